/*
 * Callbacks for when an ad of a given network is requested and when it is dismissed.
 */
package app.ads;

import app.ads.api.Constants;

public interface AdEventListener {

    void onAdRequested(Constants.AdNetwork type);

    void onAdDismissed(Constants.AdNetwork type);

}
