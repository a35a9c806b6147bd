/*
 * Declares a loader that shows a rewarded part, with loaded and empty callbacks.
 */
package app.ads;

import com.jalvono.common.advar.data.AdPart;

public interface AdPartLoader {
    AdPart showRewarded(boolean showDirect, Runnable onLoaded, Runnable onEmpty);

    boolean isReady();

    void onDestroy();
}
