/*
 * Holds one self-promotion entry for the ad system: the promoted package and store ids, a reward,
 * and locale-keyed icon, title and body maps, with the common ad settings passed up to AdPart. The
 * default title and body are read from their maps using defaultLoc, and the store id falls back to
 * the package id when none was set.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants;
import app.ads.api.PackageIdProvider;

import java.util.Map;

public class AdSelfPromoListPart extends AdPart implements PackageIdProvider {
    private String packageId;
    private String storeId;

    private String defaultLoc;

    private int reward;

    /**
     * All three maps are stored as passed in, not copied, so later changes to the caller's maps
     * show through the getters.
     */
    private Map<String, String> icon;
    private Map<String, String> title;
    private Map<String, String> body;

    public AdSelfPromoListPart(Constants.AdNetwork adType, String subType, String id, int weight, Map<String, Integer> weightC,
                             String packageId, String storeId, int reward, String defaultLoc,
                             Map<String, String> icon, Map<String, String> title, Map<String, String> body,
                             AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        super(adType, subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
        this.packageId = packageId;
        this.storeId = storeId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.icon = icon;
        this.title = title;
        this.body = body;
    }

    public Map<String, String> getBodyLoc() {
        return body;
    }

    public String getDefaultBody() {
        // Returns null both when there is no body map and when the map has no entry for
        // defaultLoc, so a caller cannot tell the two cases apart.
        return body == null ? null : body.get(defaultLoc);
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    public String getDefaultTitle() {
        // Same lookup as getDefaultBody, against the title map, with the same null outcomes.
        return title == null ? null : title.get(defaultLoc);
    }

    public Map<String, String> getIcon() {
        return icon;
    }

    @Override
    public String getPackageId() {
        // Satisfies PackageIdProvider by returning the raw package id, with no fallback to the
        // store id.
        return packageId;
    }

    public int getReward() {
        return reward;
    }

    // falls back to the package id when no store id is set
    public String getStoreId() {
        return storeId == null ? packageId : storeId;
    }

    public Map<String, String> getTitleLoc() {
        return title;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
