// Stand-in for the ad SDK's ad report model (Vungle Report): its ad duration.
package com.vungle.warren.model;

public class Report {
    private long adDuration;

    public long getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(long adDuration) {
        this.adDuration = adDuration;
    }
}
