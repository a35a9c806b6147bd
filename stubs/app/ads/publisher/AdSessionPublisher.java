// Stand-in for the OMID SDK's session state publisher; it keeps the state it would send to the measurement script.
package app.ads.publisher;

import app.ads.session.AdSessionConfiguration;
import app.ads.session.AdSessionContext;
import app.ads.session.AdSessionImpl;

public abstract class AdSessionPublisher {
    AdSessionConfiguration configuration;
    AdSessionImpl session;
    float deviceVolume;
    boolean initialized, finished;

    public void initialize() {
        initialized = true;
    }

    public void setConfiguration(AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDeviceVolume(float deviceVolume) {
        this.deviceVolume = deviceVolume;
    }

    public void startSession(AdSessionImpl session, AdSessionContext context) {
        this.session = session;
    }

    public void onAdViewChanged() {
    }

    public void finishSession() {
        finished = true;
    }

    public void destroy() {
        session = null;
    }
}
