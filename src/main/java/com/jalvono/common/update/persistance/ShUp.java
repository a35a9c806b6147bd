/*
 * Wraps a single string-to-string map that starts empty; getUp returns the live map, so changes
 * made through it stay in this object.
 */
package com.jalvono.common.update.persistance;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.HashMap;
import java.util.Map;

public class ShUp implements IMarkerGsonSerializable {


    private Map<String, String> up = new HashMap<>();


    public Map<String, String> getUp() {
        return up;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
