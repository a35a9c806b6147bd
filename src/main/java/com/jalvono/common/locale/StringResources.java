/*
 * Pairs a key-to-string map with a LocaleInfo. Lookups return null when no map is set or the key
 * is absent.
 */
package com.jalvono.common.locale;

import com.jalvono.common.IMarkerGsonSerializable;

import localization.LocaleInfo;

import java.util.Map;

public class StringResources implements IMarkerGsonSerializable {

    /**
     * Null until it is set; StringResourcesDeserializer always sets a non-null map.
     */
    private Map<String, String> data;
    private LocaleInfo locale;

    public String getString(String key) {
        if (data != null) {
            return data.get(key);
        }
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public LocaleInfo getLocale() {
        return locale;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setLocale(LocaleInfo locale) {
        this.locale = locale;
    }
}
