// Stand-in for Google Mobile Ads' AdRequest and its Builder (legacy network extras and the new AdInfo).
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.query.AdInfo;

public class AdRequest {
    public static class Builder {
        /**
         * Drops the bundle; the real builder adds it to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            return this;
        }

        public Builder setAdInfo(AdInfo adInfo) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
