// Stand-in for the Unity Ads SCAR adapter's GMAAdsError (obfuscated: g = internal load error, a = internal show error).
package com.unity3d.scar.adapter.common;

import adapter.AdConfig;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static b_2 g(AdConfig metadata) {
        return new b_2("Missing queryInfoMetadata for ad " + metadata.getPlacementId());
    }

    public static b_2 a(AdConfig metadata) {
        return new b_2("Cannot show ad that is not loaded for placement " + metadata.getPlacementId());
    }
}
