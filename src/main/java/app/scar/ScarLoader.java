package app.scar;

import android.content.Context;

import adcache.AdCache;

import adloaders.BannerLoader;
import adloaders.InterstitialLoader;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import gma.bidding.AdapterBridge;

import adunit.AdUnitIdentity;

import adapter.AdLoadListener;
import adapter.AdConfig;

public class ScarLoader extends j_2 {

    private AdCache loader;

    public ScarLoader(d_2 apiClient, String id) {
        super(apiClient);
        loader = new AdCache(new AdUnitIdentity(id));
        a = new AdapterBridge(loader);
    }

    @Override
    public void c(Context ctx, AdConfig adRequest, g_2 listener) {
        BannerLoader banner = new BannerLoader(ctx, loader, adRequest, d, listener);
        k_2.a(new Runnable() {
            public void run() {
                banner.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarLoader.this.b.put(adRequest.getPlacementId(), banner);
                    }
                });
            }
        });
    }

    @Override
    public void d(Context ctx, AdConfig adRequest, h_2 listener) {
        InterstitialLoader interstitial = new InterstitialLoader(ctx, loader, adRequest, d, listener);
        k_2.a(new Runnable() {
            public void run() {
                interstitial.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarLoader.this.b.put(adRequest.getPlacementId(), interstitial);
                    }
                });
            }
        });
    }

}
