/*
 * Contract for supplying the API version strings used by the ad, stats, images, reward and config
 * requests.
 */
package app.ads.api;

public interface AdIdentifiers {
    String getAdConfigApiVersion();
    String getStatsApiVersion();
    String getAdImagesApiVersion();
    String getRewardApiVersion();
    String getConfigApiVersion();
}
