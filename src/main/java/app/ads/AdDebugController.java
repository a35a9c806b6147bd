/*
 * Declares switching debug mode and enabling single networks, plus receiving an environment.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;

public interface AdDebugController extends AdEnvironmentAware {
    void setDebugMode(boolean debug);

    void setTypeEnabled(AdNetwork adType, boolean enabled);
}
