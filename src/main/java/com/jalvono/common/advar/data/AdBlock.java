/*
 * Groups the ad parts of one block type with a probability and an alias, and selects parts from
 * that group. findAdParts filters parts by network, by a subtype rule, by a minimum weight for a
 * given country or variant key, and optionally by a non-blank id. findAdPart returns the first
 * part that passes. A block whose parts is null but whose alias is set reports needResolveAlias,
 * and setParts lets a caller supply the parts afterwards.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdType;
import app.ads.api.Constants.CreativeType;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class AdBlock implements IMarkerGsonSerializable {
    private int probability;
    private String type; // see Constants.AdType

    /**
     * May be null, for example when the JSON had no "parts" array. Both finders then return null.
     */
    private List<AdPart> parts;
    private String alias;

    public AdBlock() {
    }

    /**
     * Uses Integer.MIN_VALUE as the threshold, so every part passes the weight check and only
     * network, subtype and id decide the match.
     */
    public AdPart findAdPart(final AdNetwork adType, final String adSubtype, final boolean requireAdId, final String countryOrVariantId) {
        return findAdPart(adType, adSubtype, Integer.MIN_VALUE, requireAdId, countryOrVariantId);
    }

    /**
     * Returns null, not an empty list, both when parts is null and when nothing matches. Matches
     * keep the order of parts. Only parts whose network equals adType are considered.
     */
    public List<AdPart> findAdParts(final AdNetwork adType, final String adSubtype, final int minMandatoryWeight, final boolean requireAdId, final String countryOrVariantId) {
        if (parts == null) {
            return null;
        }

        List<AdPart> matchedAdParts = null;
        for (final AdPart adPart : parts) {
            if (adPart.getAdType() == adType) {

                final String subtypeName = adPart.getSubTypeId();
                boolean isSubtypeSuitable = true;
                // Subtype rule: null or ANY accepts every subtype, and NULL_OR_EMPTY accepts only
                // null or whitespace-only subtypes. Any other value needs an exact, case-sensitive
                // match, so "Video" does not match a part subtype of "video".
                if (adSubtype == null) {
                    isSubtypeSuitable = true;
                } else if (adSubtype.equals(CreativeType.ANY.getValue())) {
                    isSubtypeSuitable = true;
                } else if (adSubtype.equals(CreativeType.NULL_OR_EMPTY.getValue())) {
                    isSubtypeSuitable = subtypeName == null || subtypeName.trim().isEmpty();
                } else {
                    isSubtypeSuitable = adSubtype.equals(subtypeName);
                }

                // The weight check runs only when the subtype already fits, because of
                // short-circuit evaluation.
                boolean isWeightSuitable = isSubtypeSuitable && checkWeight(adPart, minMandatoryWeight, countryOrVariantId);

                boolean isIdSuitable;
                // When requireAdId is set, an id of "   " counts as missing, because it is trimmed
                // before the emptiness test.
                if (isWeightSuitable && requireAdId) {
                    isIdSuitable = adPart.getId() != null && !adPart.getId().trim().isEmpty();
                } else {
                    isIdSuitable = true;
                }

                if (isIdSuitable && isWeightSuitable) {
                    if (matchedAdParts == null) {
                        matchedAdParts = new ArrayList<>();
                    }
                    matchedAdParts.add(adPart);
                }
            }
        }

        return matchedAdParts;
    }

    /**
     * Stores the enum's string value, and getTypeE converts it back to the enum.
     */
    public AdBlock(int probability, AdType type, List<AdPart> parts, String alias) {
        this(probability, type.getValue(), parts, alias);
    }

    /**
     * Picks the first match in list order, so the order of parts in the JSON decides which part
     * wins when several qualify.
     */
    public AdPart findAdPart(final AdNetwork adType, final String adSubtype, final int minMandatoryWeight, final boolean requireAdId, final String countryOrVariantId) {
        final List<AdPart> adParts = findAdParts(adType, adSubtype, minMandatoryWeight, requireAdId, countryOrVariantId);
        try {
            if (adParts != null && !adParts.isEmpty()) {
                return adParts.get(0);
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    private AdBlock(int probability, String type, List<AdPart> parts, String alias) {
        this.probability = probability;
        this.type = type;
        this.parts = parts;
        this.alias = alias;
    }

    /**
     * Compares the part's weight for the given key, not its base weight. Example: with weight 5,
     * weightC {"us": 0}, key "US" and a minimum of 1, getWeight falls back to "us" and returns 0,
     * so the part is rejected.
     */
    private boolean checkWeight(final AdPart adPart, final int minMandatoryWeight, final String countryOrVariantId) {
        return adPart.getWeight(countryOrVariantId) >= minMandatoryWeight;
    }

    public String getAlias() {
        return alias;
    }

    public List<AdPart> getParts() {
        return parts;
    }

    public int getProbability() {
        return probability;
    }

    public String getType() {
        return type;
    }

    /**
     * Converts the stored string again on each call.
     */
    public AdType getTypeE() {
        return AdType.fromValue(type);
    }

    /**
     * True only when no part list has been set and an alias names another source for the parts.
     */
    public boolean needResolveAlias() {
        return parts == null && alias != null;
    }

    public void setParts(List<AdPart> parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
