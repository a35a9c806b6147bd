package app.ads3;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.h_2;

public class RewardedCallbacks extends AdCallbacks {
    private final RewardedAdLoadCallback loadCallback;
    private final OnUserEarnedRewardListener rewardListener;
    private final FullScreenContentCallback fullScreenCallback;
    private final h_2 adapterListener;
    private final RewardedAdLoader loader;

    public RewardedCallbacks(h_2 adapterListener, RewardedAdLoader loader) {
        // Only onAdLoaded is overridden. A failed load leaves loader.ad unchanged.
        this.loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Writes the protected field directly so that show can use the loaded ad.
                loader.ad = rewardedAd;
                loadListener.onAdLoaded();
            }
        };

        // The body is empty, so earning a reward triggers nothing here.
        this.rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
            }
        };

        // Empty subclass: full-screen events keep the default behaviour.
        this.fullScreenCallback = new FullScreenContentCallback() {
        };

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
