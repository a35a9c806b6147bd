package app.ads;

import app.ads.api.Constants.AdNetwork;

/**
 * Called when a type becomes ready and when it is dismissed.
 */
public interface AdTypeListener {
    void onTypeReady(AdNetwork adType);

    void onTypeDismissed(AdNetwork adType);
}
