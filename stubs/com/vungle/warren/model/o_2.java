// Stand-in for the ad SDK's placement model (Vungle Placement; c() is its id).
package com.vungle.warren.model;

public class o_2 {
    private final String id;

    public o_2(String id) {
        this.id = id;
    }

    public String c() {
        return id;
    }
}
