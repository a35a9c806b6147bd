/*
 * Declares the host that owns per-network ad state: initialized and pending flags, the current
 * placements, the recorders, the event sink and the environment, plus the show, close and failure
 * callbacks.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;

import java.util.List;

/**
 * The manager forwards most of its calls to this host, under the manager's own method names.
 */
public interface AdHost {
    void clearRewardedInitialized(AdNetwork adType);

    AdRewardedVideoPart getRewardedPart();

    boolean isInterstitialInitialized(AdNetwork adType);

    void markRewardedInitialized(AdNetwork adType);

    /**
     * reportAdEvent uses this placement for every event it sends.
     */
    AdPlacement getRewardedPlacement();

    void onInterstitialFailed(AdNetwork adType);

    /**
     * BaseAdManager calls this only with a non-empty list and returns the chosen part as it is.
     */
    AdPart selectPart(List<AdPart> parts);

    AdRecorder getInterstitialRecorder();

    boolean isRewardedShowPending(AdNetwork adType);

    boolean isInterstitialShowPending(AdNetwork adType);

    AdPlacement getInterstitialPlacement();

    void requestInterstitialCache(AdNetwork adType);

    void onRewardedShown(AdNetwork adType);

    void onRewardedClosed(AdNetwork adType);

    /**
     * Sent with each reported event as its reward id.
     */
    int getRewardId();

    void onInterstitialShown(AdNetwork adType);

    AdEventSink getEventSink();

    void onInterstitialShowStarted(AdNetwork adType);

    void onInterstitialClosed(AdNetwork adType);

    boolean isRewardedInitialized(AdNetwork adType);

    void requestRewardedCache(AdNetwork adType);

    AdEnvironment getEnvironment();

    void onRewardedFailed(AdNetwork adType);

    AdRecorder getRewardedRecorder();

    void clearInterstitialInitialized(AdNetwork adType);

    void onRewardedShowStarted(AdNetwork adType);

    void markInterstitialInitialized(AdNetwork adType);
}
