/*
 * Location rule for a part: a list of location keys and a type string that can be compared with
 * LOC_TYPE_IN or LOC_TYPE_OUT. The deserializer lowercases both. The constants are static, so Gson
 * neither reads nor writes them.
 */
package com.jalvono.common.advar.data;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.List;

public class AdPartLoc implements IMarkerGsonSerializable {
    public static final transient String LOC_TYPE_IN = "in";
    public static final transient String LOC_TYPE_OUT = "out";

    private List<String> locs;
    private String locType;

    public AdPartLoc() {
    }

    public AdPartLoc(final List<String> locationKeys, final String locType) {
        this.locs = locationKeys;
        this.locType = locType;
    }

    public String getLocType() {
        return locType;
    }

    public List<String> getLocs() {
        return locs;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
