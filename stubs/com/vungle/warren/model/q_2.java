// Stand-in for the ad SDK's ad report model (Vungle Report; a() and i(long) are its ad duration).
package com.vungle.warren.model;

public class q_2 {
    private long adDuration;

    public long a() {
        return adDuration;
    }

    public void i(long adDuration) {
        this.adDuration = adDuration;
    }
}
