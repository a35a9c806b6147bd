/*
 * Bridges the ads SDK's rewarded-ad callbacks to the adapter listener and the loader. The load
 * callback goes to RewardedAd.load; when an ad arrives it attaches the full-screen callback,
 * stores the ad in the loader and then notifies the load listener inherited from AdCallbacks. The
 * reward listener is handed out separately because the SDK takes it at show time, not on the ad.
 */
package app.ads3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

public class RewardedCallbacks extends AdCallbacks {
    private final RewardedAdLoadCallback loadCallback;
    private final OnUserEarnedRewardListener rewardListener;
    private final FullScreenContentCallback fullScreenCallback;
    private final IScarRewardedAdListenerWrapper adapterListener;
    private final RewardedAdLoader loader;

    public RewardedCallbacks(IScarRewardedAdListenerWrapper adapterListener, RewardedAdLoader loader) {
        // Loads and failed loads reach the adapter listener. A failed load leaves loader.ad
        // unchanged.
        this.loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                adapterListener.onAdLoaded();
                // The field is read only when a load finishes, after the constructor has assigned
                // it.
                rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                // Stored before loadListener runs, so a show started from that listener finds a
                // non-null ad.
                loader.ad = rewardedAd;
                loadListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only the adapter listener hears of the failure; loadListener is not called.
                adapterListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
            }
        };

        // The earned reward reaches the adapter listener.
        this.rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The RewardItem's type and amount are not passed on; the adapter listener only
                // learns that a reward was earned.
                adapterListener.onUserEarnedReward();
            }
        };

        // Attached to each loaded ad: its opening, closing and failure to show reach the adapter
        // listener.
        this.fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adapterListener.onAdOpened();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                adapterListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adapterListener.onAdFailedToShow(adError.getCode(), adError.toString());
            }
        };

        // The anonymous callbacks capture the constructor parameters, so assigning these fields
        // last does not affect them.
        this.adapterListener = adapterListener;
        this.loader = loader;

    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }

}
