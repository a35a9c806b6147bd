/*
 * Base description of one ad candidate: a network id, a subtype, an ad id, a base weight with
 * per-key weight overrides, an optional location rule, an SDK range and two free-form params. The
 * network is stored as its string value and converted to AdNetwork on demand. AdBlock uses
 * getWeight and getId to decide whether a part matches.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.CreativeType;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.Map;

public class AdPart implements IMarkerGsonSerializable {
    protected String adType;
    protected String subType;
    protected String id;
    protected int weight;
    /**
     * Per-key weight overrides, keyed by country or variant id. It may be null, for example when
     * the JSON value was malformed.
     */
    protected Map<String, Integer> weightC;
    protected AdPartLoc loc;
    protected int minSdk;
    protected int maxSdk;
    private String param1;
    private String param2;

    public AdPart() {
    }

    /**
     * Lookup order is exact key, then lowercased key, then base weight. Example with weight 10 and
     * weightC {"de": 3}: "DE" gives 3, "fr" gives 10, and null gives 10. A stored value of 0 is
     * returned as 0, not replaced by the base weight.
     */
    public int getWeight(final String countryOrVariantId) {
        if (countryOrVariantId != null && weightC != null) {
            Integer weightC = this.weightC.get(countryOrVariantId);
            if (weightC == null) {
                weightC = this.weightC.get(countryOrVariantId.toLowerCase());
            }
            if (weightC != null) {
                return weightC;
            }
        }

        return weight;
    }

    /**
     * Shorter form without overrides, with the SDK range left at 0 and 0.
     */
    public AdPart(AdNetwork adType, String subType, String id, int weight, AdPartLoc adLoc, String param1, String param2) {
        this(adType.getValue(), subType, id, weight, null, adLoc, 0, 0, param1, param2);
    }

    public AdPart(AdNetwork adType, String subType, String id, int weight, Map<String, Integer> weightC, AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        this(adType.getValue(), subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
    }

    /**
     * Takes the network as a raw string. The public constructors pass adType.getValue(), which
     * needs a non-null adType.
     */
    private AdPart(String adType, String subType, String id, int weight, Map<String, Integer> weightC, AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        this.adType = adType;
        this.subType = subType;
        this.id = id;
        this.weight = weight;
        this.weightC = weightC;
        this.loc = adLoc;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.param1 = param1;
        this.param2 = param2;
    }

    /**
     * Converts the stored string on each call. getAdTypeId returns the raw string.
     */
    public AdNetwork getAdType() {
        return AdNetwork.fromValue(adType);
    }

    public String getAdTypeId() {
        return adType;
    }

    public String getId() {
        return id;
    }

    public AdPartLoc getLoc() {
        return loc;
    }

    public int getMaxSdk() {
        return maxSdk;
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

    public String getSubTypeId() {
        return subType;
    }


    /**
     * getSubTypeId returns the raw string, and this method maps it to a CreativeType.
     */
    public CreativeType getSubtype() {
        return CreativeType.fromValue(subType);
    }

    public Map<String, Integer> getWeightC() {
        return weightC;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
