/*
 * Read-only record for one promotional message: a weight, package and store ids, a text map, a
 * link, a color and an AdPartLoc value. Only getters are exposed. GameConfig holds a list of
 * these, and its equality compares those lists element by element through the equals defined here.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;
import com.jalvono.common.advar.data.AdPartLoc;

import java.util.Map;

public class PromoMessage implements IMarkerGsonSerializable {
    private int    weight;
    private String packageId;
    private String storeId;
    private Map<String, String> text;
    private String              link;
    private String              color;
    private AdPartLoc           loc;


    public int getWeight() {
        return weight;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Returns packageId only when storeId is null; an empty store id is returned as is.
     */
    public String getStoreId() {
        return storeId == null ? packageId : storeId;
    }

    public Map<String, String> getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getColor() {
        return color;
    }

    public AdPartLoc getLoc() {
        return loc;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromoMessage that = (PromoMessage) o;

        if (weight != that.weight) return false;
        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        if (packageId != null ? !packageId.equals(that.packageId) : that.packageId != null) return false;
        // Compares the raw storeId field rather than getStoreId, so a message with a null storeId
        // and one whose storeId equals its packageId are unequal.
        if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return loc != null ? loc.equals(that.loc) : that.loc == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field, keeping hashes consistent with it.
        int result = weight;
        result = 31 * result + (packageId != null ? packageId.hashCode() : 0);
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (loc != null ? loc.hashCode() : 0);
        return result;
    }
}
