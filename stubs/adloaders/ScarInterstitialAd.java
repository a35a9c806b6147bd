// Stand-in for the Unity Ads SCAR adapter (GMA 20) ScarInterstitialAd: loads and shows one GMA interstitial.
package adloaders;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

import adapter.ScarAdMetadata;
import adapter.AdLoadListener;
import adapter.FullScreenAd;
import adcache.AdRequestFactory;

public class ScarInterstitialAd implements FullScreenAd {
    private final Context context;
    private final AdRequestFactory requests;
    private final ScarAdMetadata metadata;
    private final IAdsErrorHandler errorHandler;
    private InterstitialAd ad;

    /**
     * The listener argument is dropped, unlike the SCAR adapter, which forwards the ad's show and
     * close events to it.
     */
    public ScarInterstitialAd(Context context, AdRequestFactory requests, ScarAdMetadata metadata, IAdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper listener) {
        this.context = context;
        this.requests = requests;
        this.metadata = metadata;
        this.errorHandler = errorHandler;
    }

    public void load(final AdLoadListener listener) {
        InterstitialAd.load(context, metadata.getAdUnitId(), requests.createRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ad = interstitialAd;
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        } else {
            errorHandler.handleError(GMAAdsError.internalShowError(metadata));
        }
    }
}
