package app.ads3;

import adapter.AdLoadListener;

/**
 * Base of the GMA load callbacks: holds the listener told when the ad has loaded.
 */
public class AdCallbacks {
    /**
     * Null until setLoadListener is called.
     */
    protected AdLoadListener loadListener;

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
