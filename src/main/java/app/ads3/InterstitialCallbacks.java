package app.ads3;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.g_2;

public class InterstitialCallbacks extends AdCallbacks {
    private final InterstitialAdLoadCallback loadCallback;
    private final FullScreenContentCallback fullScreenCallback;
    private final g_2 adapterListener;
    private final InterstitialAdLoader loader;

    public InterstitialCallbacks(g_2 adapterListener, InterstitialAdLoader loader) {
        // Only onAdLoaded is overridden. A failed load leaves loader.ad as it was.
        this.loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Writes the protected field directly from the same package so that show can find
                // the ad.
                loader.ad = interstitialAd;
                loadListener.onAdLoaded();
            }
        };
        // Empty subclass: every full-screen event keeps the default behaviour.
        this.fullScreenCallback = new FullScreenContentCallback() {
        };

        this.adapterListener = adapterListener;
        this.loader = loader;
    }

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

}
