/*
 * Bridges the ads SDK's interstitial callbacks to the adapter listener and the loader. The load
 * callback, handed to InterstitialAd.load, attaches the full-screen callback to each ad that
 * arrives, stores the ad in the loader, then tells the load listener inherited from AdCallbacks;
 * the full-screen callback relays show events.
 */
package app.ads3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

public class InterstitialCallbacks extends AdCallbacks {
    private final InterstitialAdLoadCallback loadCallback;
    private final FullScreenContentCallback fullScreenCallback;
    private final IScarInterstitialAdListenerWrapper adapterListener;
    private final InterstitialAdLoader loader;

    public InterstitialCallbacks(IScarInterstitialAdListenerWrapper adapterListener, InterstitialAdLoader loader) {
        // Loads and failed loads reach the adapter listener. A failed load leaves loader.ad
        // as it was.
        this.loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adapterListener.onAdLoaded();
                // Reads the field, which the constructor has assigned by the time a load can
                // finish, since loads start only after construction.
                interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                // Stored before loadListener runs, so a show started from that listener finds a
                // non-null ad.
                loader.ad = interstitialAd;
                loadListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The SDK error's code and string form are passed on; loadListener is not called
                // here.
                adapterListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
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

        // The callbacks above capture the constructor parameters, not these fields, so assigning
        // them last changes nothing for them.
        this.adapterListener = adapterListener;
        this.loader = loader;
    }

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

}
