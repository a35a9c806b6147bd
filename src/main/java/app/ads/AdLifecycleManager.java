package app.ads;

import app.ads.api.Constants.AdNetwork;

import java.util.Set;

/**
 * The lifecycle calls go to every adapter; showAd and hideAd return a ResultCode.
 */
public interface AdLifecycleManager {
    void setMuted(boolean muted);

    boolean getRecorder();

    void play(AdNetwork adType);

    ResultCode showAd(AdNetwork adType, String tag);

    boolean notifyLoaded(AdNetwork adType);

    ResultCode hideAd(AdNetwork adType, String placement);

    void notifyDismissed(AdNetwork adType);

    void resetAds();

    Set<AdNetwork> getSdkVersion();

    boolean notifyError(AdNetwork adType);

    Set<AdNetwork> getEventSink();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    /**
     * NOT_SUPPORTED means the type is not active or loaded; NOT_IMPLEMENTED means it has no
     * adapter.
     */
    enum ResultCode {
        OK, NOT_SUPPORTED, NOT_IMPLEMENTED
    }
}
