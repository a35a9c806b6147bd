// Stand-in for the Vungle 6 SDK's PlayAdCallback.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdRewarded(String placementId);

    void onAdViewed(String placementId);

    void onError(String placementId, VungleException exception);

    void onAdEnd(String placementId);

    void c(String placementId);

    void d(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void g(String placementId);

    void onAdStart(String placementId);
}
