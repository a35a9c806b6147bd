/*
 * Declares recording ad opens and closes and reading the last open network.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;

public interface AdRecorder {
    void recordClose(AdNetwork adType, String type, String bannerId);

    AdNetwork getLastType();

    void recordOpen(AdNetwork adType);
}
