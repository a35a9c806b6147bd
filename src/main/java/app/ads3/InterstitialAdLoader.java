/*
 * Interstitial form of the base loader: the constructor builds the InterstitialCallbacks that load
 * needs, startLoad sends the request through InterstitialAd.load with that object's load callback,
 * and show displays whatever ad the callback stored.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

import adapter.ScarAdMetadata;
import adapter.AdLoadListener;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAd> {

    public InterstitialAdLoader(
            Context context, QueryInfo info,
                                ScarAdMetadata adConfig,
                                IAdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper adapterListener) {
        super(context, adConfig, info, errorHandler);
        // Passing this lets the callbacks write the loaded ad into the inherited ad field.
        callbacks = new InterstitialCallbacks(adapterListener, this);
    }

    @Override
    public void show(Activity activity) {
        // Before any load succeeds, or after only failed loads, ad is null and the error handler
        // gets an internal show error instead.
        if (ad != null) {
            ad.show(activity);
        } else {
            // Send failed to show callback
            errorHandler.handleError(GMAAdsError.internalShowError(adConfig));
        }
    }

    @Override
    protected void startLoad(AdRequest request, AdLoadListener listener) {
        // Use this InterstitialAdLoadCallback to know when an ad is loaded.
        InterstitialAdLoadCallback adLoadCallback =
                ((InterstitialCallbacks) callbacks).getLoadCallback();

        InterstitialAd.load(
                context,
                adConfig.getAdUnitId(),
                request,
                adLoadCallback);
    }
}
