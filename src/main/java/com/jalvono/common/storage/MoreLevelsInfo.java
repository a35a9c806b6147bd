/*
 * Read-only record of a package id, a text map and an optional store id.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.Map;

public class MoreLevelsInfo implements IMarkerGsonSerializable {
    private String      packageId;
    private Map<String, String> text;
    private String storeId;

    public String getPackageId() {
        return packageId;
    }

    /**
     * Falls back to packageId when no store id is set, so callers get a store id whenever
     * packageId is present.
     */
    public String getStoreId() {
        return storeId == null ? packageId : storeId;
    }

    public Map<String, String> getText() {
        return text;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
