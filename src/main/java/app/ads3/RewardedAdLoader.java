/*
 * Rewarded form of the base loader: the constructor builds the RewardedCallbacks, startLoad sends
 * the request through RewardedAd.load with their load callback, and show displays the stored ad
 * with their reward listener so an earned reward reaches the adapter listener.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import adapter.ScarAdMetadata;
import adapter.AdLoadListener;

public class RewardedAdLoader extends BaseAdLoader<RewardedAd> {

    public RewardedAdLoader(
            Context context, QueryInfo info,
                            ScarAdMetadata adConfig, IAdsErrorHandler errorHandler,
                            IScarRewardedAdListenerWrapper adapterListener) {
        super(context, adConfig, info, errorHandler);
        // Passing this lets the callbacks store the loaded ad in the inherited ad field.
        callbacks = new RewardedCallbacks(adapterListener, this);
    }

    @Override
    public void show(Activity activity) {
        // ad is null until a load succeeds; before that the error handler gets an internal show
        // error instead.
        if (ad != null) {
            ad.show(
                    activity,
                    ((RewardedCallbacks) callbacks).getRewardListener());
        } else {
            // Send failed to show callback.
            errorHandler.handleError(GMAAdsError.internalShowError(adConfig));
        }
    }

    @Override
    protected void startLoad(AdRequest adRequest, AdLoadListener listener) {
        // Use this RewardedAdLoadCallback to know when an ad is loaded.
        RewardedAdLoadCallback adLoadCallback =
                ((RewardedCallbacks) callbacks).getLoadCallback();

        RewardedAd.load(
                context,
                adConfig.getAdUnitId(),
                adRequest,
                adLoadCallback);
    }
}
