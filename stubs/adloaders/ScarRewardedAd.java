// Stand-in for the Unity Ads SCAR adapter (GMA 20) ScarRewardedAd: loads and shows one GMA rewarded ad.
package adloaders;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import adapter.ScarAdMetadata;
import adapter.AdLoadListener;
import adapter.FullScreenAd;
import adcache.AdRequestFactory;

/**
 * Ignores its listener wrapper and gives the load callback no failure override, so rewards, show
 * events and failed loads reach no one, unlike the Unity adapter, which passes them on.
 */
public class ScarRewardedAd implements FullScreenAd {
    private final Context context;
    private final AdRequestFactory requests;
    private final ScarAdMetadata metadata;
    private final IAdsErrorHandler errorHandler;
    private RewardedAd ad;

    public ScarRewardedAd(Context context, AdRequestFactory requests, ScarAdMetadata metadata, IAdsErrorHandler errorHandler, IScarRewardedAdListenerWrapper listener) {
        this.context = context;
        this.requests = requests;
        this.metadata = metadata;
        this.errorHandler = errorHandler;
    }

    public void load(final AdLoadListener listener) {
        RewardedAd.load(context, metadata.getAdUnitId(), requests.createRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                ad = rewardedAd;
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity, rewardItem -> { });
        } else {
            errorHandler.handleError(GMAAdsError.internalShowError(metadata));
        }
    }
}
