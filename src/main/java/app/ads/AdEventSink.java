/*
 * Declares a sink for placement, network, reward, session-end and reward-id events.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;

public interface AdEventSink {
    void reportEvent(AdPlacement sessionType, AdNetwork adType, int reward, boolean sessionEnded, int rewardId);
}
