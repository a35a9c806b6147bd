// Stand-in for the Vungle 6 SDK's LoadAdCallback (obfuscated: c = onAdLoad, a = onError).
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface p_2 {
    void c(String placementId);

    void a(String placementId, a_2 exception);
}
