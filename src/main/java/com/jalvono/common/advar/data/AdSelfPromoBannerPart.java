/*
 * SELF_GAME part built for BANNER blocks. It holds the promoted package and store ids, a reward, a
 * default locale, and three string maps for portrait, "portPc" and landscape, each taken from the
 * JSON object of the same key. Gson deserialization always passes storeId already defaulted to
 * packageId, while getStoreId also covers direct construction with a null storeId.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.PackageIdProvider;

import java.util.Map;

public class AdSelfPromoBannerPart extends AdPart implements PackageIdProvider {
    private String packageId;
    private String storeId; // null means - not set, packageId is used instead
    private String defaultLoc;
    private int reward;
    private Map<String, String> port;
    /**
     * Filled from the "portPc" JSON object. It may be null when that key is absent.
     */
    private Map<String, String> portPc;
    private Map<String, String> land;

    public AdSelfPromoBannerPart(AdNetwork adType, String subType, String id, int weight, Map<String, Integer> weightC, String packageId, String storeId, int reward, String defaultLoc, Map<String, String> portrait, Map<String, String> portraitPcScreen, Map<String, String> landscape, AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        super(adType, subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
        this.packageId = packageId;
        this.storeId = storeId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.port = portrait;
        this.portPc = portraitPcScreen;
        this.land = landscape;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    public Map<String, String> getLand() {
        return land;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public Map<String, String> getPort() {
        return port;
    }

    public Map<String, String> getPortPc() {
        return portPc;
    }

    public int getReward() {
        return reward;
    }

    /**
     * Returns packageId whenever storeId is null.
     */
    public String getStoreId() {
        return storeId == null ? packageId : storeId;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
