// Stand-in for Google Mobile Ads' AdRequest and its Builder (legacy network extras and the new AdInfo).
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.query.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> extras;
    private final AdInfo adInfo;

    private AdRequest(Builder builder) {
        extras = builder.extras;
        adInfo = builder.adInfo;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private AdInfo adInfo;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
