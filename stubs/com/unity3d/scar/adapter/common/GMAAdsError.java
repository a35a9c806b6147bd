// Stand-in for the Unity Ads SCAR adapter's GMAAdsError: the internal load and show errors.
package com.unity3d.scar.adapter.common;

import adapter.ScarAdMetadata;

public class GMAAdsError {
    private final String message;

    public GMAAdsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static GMAAdsError internalLoadError(ScarAdMetadata metadata) {
        return new GMAAdsError("Missing queryInfoMetadata for ad " + metadata.getPlacementId());
    }

    public static GMAAdsError internalShowError(ScarAdMetadata metadata) {
        return new GMAAdsError("Cannot show ad that is not loaded for placement " + metadata.getPlacementId());
    }
}
