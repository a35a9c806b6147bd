/*
 * Declares a filter that accepts or rejects a network for a placement.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;

public interface AdFilter {
    boolean accepts(AdPlacement sessionType, AdNetwork adType);
}
