// Stand-in for the Vungle 6 SDK's AdConfig (play options).
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private boolean backButtonImmediately;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediately) {
        this.backButtonImmediately = backButtonImmediately;
    }
}
