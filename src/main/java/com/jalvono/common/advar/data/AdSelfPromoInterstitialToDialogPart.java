/*
 * SELF_GAME part built for INTERSTITIAL blocks with subtype "dialog". It carries only the common
 * AdPart fields.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;

import java.util.Map;

public class AdSelfPromoInterstitialToDialogPart extends AdPart {
    public AdSelfPromoInterstitialToDialogPart(AdNetwork adType, String subType, String id, int weight,
                                               Map<String, Integer> weightC, AdPartLoc adLoc, int minSdk, int maxSdk, String param1, String param2) {
        super(adType, subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
    }

    /**
     * Reads the inherited id as an AdPlacement value, converted on each call.
     */
    public AdPlacement getWhere() {
        return AdPlacement.fromValue(id);
    }
}
