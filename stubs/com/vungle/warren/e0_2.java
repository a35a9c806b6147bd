// Stand-in for the Vungle 6 SDK's VungleSettings and its Builder (obfuscated names).
package com.vungle.warren;

public class e0_2 {
    private final boolean androidIdOptOut;

    e0_2(boolean androidIdOptOut) {
        this.androidIdOptOut = androidIdOptOut;
    }

    public static class b_2 {
        private boolean androidIdOptOut;

        public b_2 h(boolean androidIdOptOut) {
            this.androidIdOptOut = androidIdOptOut;
            return this;
        }

        public e0_2 g() {
            return new e0_2(androidIdOptOut);
        }
    }
}
