// Stand-in for the Vungle 6 SDK's VungleSettings and its Builder.
package com.vungle.warren;

public class VungleSettings {
    private final boolean androidIdOptOut;

    VungleSettings(boolean androidIdOptOut) {
        this.androidIdOptOut = androidIdOptOut;
    }

    /**
     * Carries only the Android ID opt-out, unlike the SDK's builder, which has more settings.
     */
    public static class Builder {
        private boolean androidIdOptOut;

        public Builder setAndroidIdOptOut(boolean androidIdOptOut) {
            this.androidIdOptOut = androidIdOptOut;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(androidIdOptOut);
        }
    }
}
