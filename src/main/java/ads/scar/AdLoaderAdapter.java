package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import adapter.AdLoadListener;
import adapter.AdConfig;

import app.signals.SignalCache;

import app.ads.query.QueryInfoSignalProvider;

import app.ads3.InterstitialAdLoader;
import app.ads3.RewardedAdLoader;

/**
 * Loaded ads are stored in the base map keyed by placement id, and only after a load succeeds.
 */
public class AdLoaderAdapter  extends j_2 {

    private SignalCache<QueryInfo> queryStore = new SignalCache<>();

    public AdLoaderAdapter(d_2 config) {
        super(config);
        // The collector shares this query cache, so signals it gathers are what the loaders below
        // read per placement.
        a = new QueryInfoSignalProvider(queryStore);
    }

    @Override
    public void c(Context context, final AdConfig request, final com.unity3d.scar.adapter.common.g_2 listener) {
        // The query info comes from the cache by placement id and may be absent if no signals were
        // gathered for that placement.
        final InterstitialAdLoader loader = new InterstitialAdLoader(context, queryStore.get(request.getPlacementId()), request, d, listener);
        // Loading is posted through k_2 rather than run inline.
        k_2.a(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // A later successful load for the same placement replaces the earlier
                        // loader.
                        AdLoaderAdapter.this.b.put(request.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void d(Context context, final AdConfig request, final h_2 listener) {
        // Same flow as the interstitial path, with a rewarded loader.
        final RewardedAdLoader loader= new RewardedAdLoader(context, queryStore.get(request.getPlacementId()), request, d, listener);
        k_2.a(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        AdLoaderAdapter.this.b.put(request.getPlacementId(), loader);
                    }
                });
            }
        });
    }
}
