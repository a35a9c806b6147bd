// Stand-in for the Vungle 6 SDK's PlayAdCallback (obfuscated: b = start, h = viewed, f = rewarded, i = end, a = error).
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface u_2 {
    void f(String placementId);

    void h(String placementId);

    void a(String placementId, a_2 exception);

    void i(String placementId);

    void c(String placementId);

    void d(String placementId);

    void e(String placementId, boolean completed, boolean clicked);

    void g(String placementId);

    void b(String placementId);
}
