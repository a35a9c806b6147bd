package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;

import java.util.List;

/**
 * The manager forwards most of its calls to this host; method names do not match the manager's own
 * names.
 */
public interface AdHost {
    void notifyShown(AdNetwork adType);

    AdRewardedVideoPart getRewardedPart();

    boolean isTypeSupported(AdNetwork adType);

    void notifyHidden(AdNetwork adType);

    AdPlacement getSession();

    void notifyClicked(AdNetwork adType);

    /**
     * Gets only non-empty lists from the manager.
     */
    AdPart selectPart(List<AdPart> parts);

    AdRecorder getRecorder();

    boolean isTypeVisible(AdNetwork adType);

    boolean isTypeAllowed(AdNetwork adType);

    AdPlacement getBlockSession();

    void notifyLoaded(AdNetwork adType);

    void notifyRequested(AdNetwork adType);

    void notifyDismissed(AdNetwork adType);

    int getSdkVersion();

    void notifyError(AdNetwork adType);

    AdEventSink getEventSink();

    void notifyStarted(AdNetwork adType);

    void notifyResumed(AdNetwork adType);

    boolean isPreloaded(AdNetwork adType);

    void notifyCompleted(AdNetwork adType);

    /**
     * The manager fetches this on every call and keeps no copy.
     */
    AdEnvironment getEnvironment();

    void notifySkipped(AdNetwork adType);

    AdRecorder getFallbackRecorder();

    void notifyExpired(AdNetwork adType);

    void notifyPaused(AdNetwork adType);

    void notifyDisplayed(AdNetwork adType);
}
