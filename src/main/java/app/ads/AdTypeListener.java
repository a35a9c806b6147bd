package app.ads;

import app.ads.api.Constants.AdNetwork;

/**
 * Called when an ad of a network starts showing and when it stops.
 */
public interface AdTypeListener {
    void onAdStarted(AdNetwork adType);

    void onAdStopped(AdNetwork adType);
}
