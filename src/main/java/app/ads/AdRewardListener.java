/*
 * Declares a callback that receives a granted reward with its placement.
 */
package app.ads;

import app.ads.api.Constants.AdPlacement;

public interface AdRewardListener {
    void onRewardGranted(int reward, AdPlacement sessionType);
}
