/*
 * Loads interstitial and rewarded ads for placements using query signals gathered earlier. The
 * constructor hands one SignalCache to a QueryInfoSignalProvider, which fills it. Each load call
 * reads that cache by placement id, builds a loader around the stored QueryInfo, runs the load on
 * the UI thread and, once the ad has loaded, records the loader in the inherited loadedAds under
 * the placement id. Signals for a placement therefore have to be collected before its ad is
 * loaded.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;

import adapter.AdLoadListener;
import adapter.ScarAdMetadata;

import app.signals.SignalCache;

import app.ads.query.QueryInfoSignalProvider;

import app.ads3.InterstitialAdLoader;
import app.ads3.RewardedAdLoader;

public class AdLoaderAdapter  extends ScarAdapterBase {

    /**
     * Shared cache: the signal provider writes to it, and both load methods read from it with the
     * placement id as key.
     */
    private SignalCache<QueryInfo> queryStore = new SignalCache<>();

    public AdLoaderAdapter(IAdsErrorHandler config) {
        super(config);
        signalCollector = new QueryInfoSignalProvider(queryStore);
    }

    @Override
    public void loadInterstitialAd(Context context, final ScarAdMetadata request, final com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper listener) {
        final InterstitialAdLoader loader = new InterstitialAdLoader(context, queryStore.get(request.getPlacementId()), request, adsErrorHandler, listener);
        // Loading is posted through Utils.runOnUiThread rather than run inline.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // A later successful load for the same placement id replaces the earlier
                        // loader in loadedAds.
                        AdLoaderAdapter.this.loadedAds.put(request.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context context, final ScarAdMetadata request, final IScarRewardedAdListenerWrapper listener) {
        final RewardedAdLoader loader= new RewardedAdLoader(context, queryStore.get(request.getPlacementId()), request, adsErrorHandler, listener);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Registered the same way as on the interstitial path, so rewarded and
                        // interstitial loaders share loadedAds, keyed by placement id.
                        AdLoaderAdapter.this.loadedAds.put(request.getPlacementId(), loader);
                    }
                });
            }
        });
    }
}
