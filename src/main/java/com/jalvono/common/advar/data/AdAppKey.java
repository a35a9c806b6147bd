/*
 * Holds one app key record: two key strings, a type string, an SDK range, two free-form
 * parameters, a removed flag and a mediatedIn string. Values are set only through the
 * constructors, and the class exposes getters but no setters. The no-argument constructor leaves
 * every field at its Java default, so a reflective reader such as Gson can fill the fields in
 * directly.
 */
package com.jalvono.common.advar.data;

import com.jalvono.common.IMarkerGsonSerializable;

public class AdAppKey implements IMarkerGsonSerializable {
    private String key;
    private String key2;
    private String type;
    protected int minSdk;
    protected int maxSdk;
    private String param1;
    private String param2;
    protected boolean removed;
    protected String mediatedIn;

    public AdAppKey() {
    }

    public AdAppKey(final String key,
                    final String key2,
                    final String type,
                    final int minSdk,
                    final int maxSdk,
                    final String param1,
                    final String param2) {
        // Delegates to the full constructor with removed set to false and mediatedIn set to null.
        this(key, key2, type, minSdk, maxSdk, param1, param2, false, null);
    }

    public AdAppKey(final String key,
                    final String key2,
                    final String type,
                    final int minSdk,
                    final int maxSdk,
                    final String param1,
                    final String param2,
                    final boolean removed,
                    final String mediatedIn) {
        this.key = key;
        this.key2 = key2;
        this.type = type;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.param1 = param1;
        this.param2 = param2;
        this.removed = removed;
        this.mediatedIn = mediatedIn;
    }

    public String getKey() {
        return key;
    }

    public String getKey2() {
        return key2;
    }

    public int getMaxSdk() {
        return maxSdk;
    }

    public String getMediatedIn() {
        return mediatedIn;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getType() {
        return type;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Returns Object's class-name-and-hash text, so logs built from it carry none of the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
