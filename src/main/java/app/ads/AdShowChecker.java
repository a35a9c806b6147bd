/*
 * Declares a check on whether an ad may show for a placement.
 */
package app.ads;

import app.ads.api.Constants.AdPlacement;

public interface AdShowChecker {
    boolean isAllowed(AdPlacement sessionType, NameHolder holder);
}
