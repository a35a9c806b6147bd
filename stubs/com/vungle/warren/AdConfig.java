// Stand-in for the Vungle 6 SDK's AdConfig (play options).
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private boolean backButtonImmediately;

    public void g(boolean muted) {
        this.muted = muted;
    }

    public void d(boolean backButtonImmediately) {
        this.backButtonImmediately = backButtonImmediately;
    }
}
