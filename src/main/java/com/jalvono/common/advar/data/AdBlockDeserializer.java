/*
 * Gson deserializer that turns a JSON ad block into an AdBlock, choosing a concrete AdPart
 * subclass for each part. deserialize reads probability, type, parts and alias, and returns null
 * when the type does not resolve to an AdType. Each part object goes through loadAdPart, and parts
 * that come back null are dropped from the list. loadAdPart reads the common fields with defaults
 * of 0 or null, and parses weightC and loc leniently. For SELF_GAME parts it builds a self-promo
 * subclass chosen by the parent block type. Other networks give an AdRewardedVideoPart inside
 * REWARDED_VIDEO blocks and a plain AdPart everywhere else.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdType;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvono.common.IMarkerDoNotProguarded;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBlockDeserializer implements JsonDeserializer<AdBlock>, IMarkerDoNotProguarded {

    /**
     * Returns null for an absent object. getAsInt throws on a value that is not a number, and the
     * weightC caller catches this.
     */
    private Map<String, Integer> getIntegerMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Map<String, Integer> map = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getAsInt());
        }

        return map;
    }

    /**
     * Returns null for an absent object. Exceptions raised while reading these text maps (port,
     * land, icon, title and so on) are not caught in loadAdPart, so they leave deserialize.
     */
    private Map<String, String> getStringMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getAsString());
        }

        return map;
    }

    private AdPart loadAdPart(AdType parentAdType, JsonObject adPartJsonObj) {
        // A part whose "adType" does not resolve to an AdNetwork is returned as null, and
        // deserialize then skips it.
        AdNetwork adType = AdNetwork.fromValue(adPartJsonObj.get("adType") != null ? adPartJsonObj.get("adType").getAsString() : null);
        if (adType == null) {
            return null;
        }

        String subType = adPartJsonObj.get("subType") != null ? adPartJsonObj.get("subType").getAsString() : null;
        // Missing numeric fields default to 0 and missing text fields to null. The same pattern
        // repeats for id, the SDK range and the params.
        int weight = adPartJsonObj.get("weight") != null ? adPartJsonObj.get("weight").getAsInt() : 0;
        Map<String, Integer> weightCMap;

        // If weightC is malformed, it becomes null instead of failing the part, and
        // AdPart.getWeight then falls back to the plain weight.
        try {
            weightCMap = getIntegerMap(adPartJsonObj.getAsJsonObject("weightC"));
        } catch (Exception ignored) {
            weightCMap = null;
        }

        String id = adPartJsonObj.get("id") != null ? adPartJsonObj.get("id").getAsString() : null;
        int minSdk = adPartJsonObj.get("minSdk") != null ? adPartJsonObj.get("minSdk").getAsInt() : 0;
        int maxSdk = adPartJsonObj.get("maxSdk") != null ? adPartJsonObj.get("maxSdk").getAsInt() : 0;
        String param1 = adPartJsonObj.get("param1") != null ? adPartJsonObj.get("param1").getAsString() : null;
        String param2 = adPartJsonObj.get("param2") != null ? adPartJsonObj.get("param2").getAsString() : null;

        // loc is built only when "locs" is non-empty and "locType" is present. Both are
        // lowercased: {"locType":"IN","locs":["US","De"]} becomes locs ["us","de"] with type "in".
        // Any parse error leaves loc null.
        AdPartLoc adLoc = null;
        try {
            final JsonObject locJson = adPartJsonObj.getAsJsonObject("loc");
            if (locJson != null) {
                final JsonArray locArrayJson = locJson.getAsJsonArray("locs");
                final String locType = locJson.get("locType") != null ? locJson.get("locType").getAsString().toLowerCase() : null;

                if (locArrayJson != null && locArrayJson.size() > 0 && locType != null) {
                    final List<String> locations = new ArrayList<>();

                    for (final JsonElement locationKeyJson : locArrayJson) {
                        locations.add(locationKeyJson.getAsString().toLowerCase());
                    }

                    adLoc = new AdPartLoc(locations, locType);
                }
            }
        } catch (Exception ignored) {
            adLoc = null;
        }

        switch (adType) {
            case SELF_GAME:
                String packageId = adPartJsonObj.get("packageId") != null ? adPartJsonObj.get("packageId").getAsString() : null;
                // When "storeId" is absent, it takes the value of packageId.
                String storeId = adPartJsonObj.get("storeId") != null ? adPartJsonObj.get("storeId").getAsString() : packageId;
                String defaultLoc = adPartJsonObj.get("defLocale") != null ? adPartJsonObj.get("defLocale").getAsString() : null;
                int reward = adPartJsonObj.get("reward") != null ? adPartJsonObj.get("reward").getAsInt() : 0;

                // The parent block type picks the subclass. SELF_GAME parts under any block type
                // not listed here return null and are dropped.
                switch (parentAdType) {
                    case INTERSTITIAL:
                        // An interstitial with subtype "dialog" keeps only the common fields.
                        // packageId, storeId, reward and defLocale are read but not stored for it.
                        if ("dialog".equals(subType)) {
                            return new AdSelfPromoInterstitialToDialogPart(adType, subType, id, weight, weightCMap, adLoc, minSdk, maxSdk, param1, param2);
                        } else {
                            Map<String, String> portrait = getStringMap(adPartJsonObj.getAsJsonObject("port"));
                            Map<String, String> landscape = getStringMap(adPartJsonObj.getAsJsonObject("land"));

                            return new AdSelfPromoInterstitialPart(adType, subType, id, weight, weightCMap, packageId, storeId, reward, defaultLoc, portrait, landscape, adLoc, minSdk, maxSdk, param1, param2);
                        }
                    case BANNER:
                        Map<String, String> portrait = getStringMap(adPartJsonObj.getAsJsonObject("port"));
                        Map<String, String> portraitPcScreen = getStringMap(adPartJsonObj.getAsJsonObject("portPc"));
                        Map<String, String> landscape = getStringMap(adPartJsonObj.getAsJsonObject("land"));

                        return new AdSelfPromoBannerPart(adType, subType, id, weight, weightCMap, packageId, storeId, reward, defaultLoc, portrait, portraitPcScreen, landscape, adLoc, minSdk, maxSdk, param1, param2);
                    // Reads six localized text maps. The "NR" maps are stored as the no-reward
                    // variants of the title and body.
                    case DIALOG:
                        Map<String, String> icon = getStringMap(adPartJsonObj.getAsJsonObject("icon"));
                        Map<String, String> title = getStringMap(adPartJsonObj.getAsJsonObject("title"));
                        Map<String, String> titleNR = getStringMap(adPartJsonObj.getAsJsonObject("titleNR"));
                        Map<String, String> body = getStringMap(adPartJsonObj.getAsJsonObject("body"));
                        Map<String, String> bodyNR = getStringMap(adPartJsonObj.getAsJsonObject("bodyNR"));
                        Map<String, String> name = getStringMap(adPartJsonObj.getAsJsonObject("name"));

                        return new AdSelfPromoDialogPart(adType, subType, id, weight, weightCMap, packageId, storeId, reward, defaultLoc, icon, title, body, titleNR, bodyNR, name, adLoc, minSdk, maxSdk, param1, param2);
                    case LIST:
                        // Reuses the variables declared in the DIALOG case, which share the switch
                        // scope, and reads only icon, title and body.
                        icon = getStringMap(adPartJsonObj.getAsJsonObject("icon"));
                        title = getStringMap(adPartJsonObj.getAsJsonObject("title"));
                        body = getStringMap(adPartJsonObj.getAsJsonObject("body"));

                        return new AdSelfPromoListPart(adType, subType, id, weight, weightCMap, packageId, storeId, reward, defaultLoc, icon, title, body, adLoc, minSdk, maxSdk, param1, param2);
                    default:
                        return null;
                }
            // Every network other than SELF_GAME falls through to the generic handling below.
            default:
                break;
        }

        // Reward is read again here because the earlier reward variable lives only inside the
        // SELF_GAME branch.
        if (parentAdType == AdType.REWARDED_VIDEO) {
            int reward = adPartJsonObj.get("reward") != null ? adPartJsonObj.get("reward").getAsInt() : 0;

            return new AdRewardedVideoPart(adType, subType, id, weight, weightCMap, adLoc, minSdk, maxSdk, reward, param1, param2);
        }

        return new AdPart(adType, subType, id, weight, weightCMap, adLoc, minSdk, maxSdk, param1, param2);
    }

    @Override
    public AdBlock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be a JSON object; otherwise getAsJsonObject throws.
        JsonObject jsonObject = json.getAsJsonObject();

        int probability = jsonObject.get("probability") != null ? jsonObject.get("probability").getAsInt() : 0;
        String type = jsonObject.get("type") != null ? jsonObject.get("type").getAsString() : null;
        // A missing "parts" leaves parts null, which lets AdBlock.needResolveAlias report true
        // when an alias is present.
        JsonArray partsJsonArray = jsonObject.get("parts") != null ? jsonObject.get("parts").getAsJsonArray() : null;
        String alias = jsonObject.get("alias") != null ? jsonObject.get("alias").getAsString() : null;

        // An unknown or missing type makes the whole block null, without looking at its parts.
        AdType adType = AdType.fromValue(type);
        if (adType == null) {
            return null;
        }

        List<AdPart> parts = null;

        if (partsJsonArray != null) {
            parts = new ArrayList<AdPart>();
            for (int i = 0; i < partsJsonArray.size(); i++) {
                // Each array element must be an object. Parts are passed the parsed block type so
                // that loadAdPart can choose the subclass.
                AdPart part = loadAdPart(adType, partsJsonArray.get(i).getAsJsonObject());

                if (part != null) {
                    parts.add(part);
                }
            }
        }

        return new AdBlock(probability, adType, parts, alias);
    }
}
