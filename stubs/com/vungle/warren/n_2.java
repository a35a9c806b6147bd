// Stand-in for the Vungle 6 SDK's InitCallback (obfuscated: a = onError, b = onAutoCacheAdAvailable).
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface n_2 {
    void onSuccess();

    void a(a_2 exception);

    void b(String placementId);
}
