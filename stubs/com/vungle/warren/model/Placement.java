// Stand-in for the ad SDK's placement model (Vungle Placement): its id.
package com.vungle.warren.model;

public class Placement {
    private final String id;

    public Placement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
