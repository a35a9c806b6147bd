/*
 * SELF_GAME part built for INTERSTITIAL blocks whose subtype is not "dialog". It stores package
 * and store ids, a reward, a default locale and the portrait and landscape maps. Only packageId
 * and the storeId fallback have accessors in this class.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.PackageIdProvider;

import java.util.Map;

public class AdSelfPromoInterstitialPart extends AdPart implements PackageIdProvider {
    private String packageId;
    private String storeId; // null means - not set, packageId is used instead
    private String defaultLoc;
    private int reward;
    private Map<String, String> port; // portrait ads
    private Map<String, String> land; // landscape ads

    public AdSelfPromoInterstitialPart(AdNetwork adType, String subType, String id, int weight, Map<String, Integer> weightC, String packageId, String storeId, int reward, String defaultLoc, Map<String, String> portrait, Map<String, String> landscape, AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        super(adType, subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
        this.packageId = packageId;
        this.storeId = storeId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.port = portrait;
        this.land = landscape;
    }

    @Override
    public String getPackageId() {
        return packageId;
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
