/*
 * Holds one app's ad configuration as a Gson-serializable object: server lists, interstitial and
 * promo limit flags, retry counts, delays, banner settings, per-network keys and per-placement
 * blocks. The full constructor stores enum inputs as their getValue() strings, and the keys and
 * blocks maps become string-keyed HashMaps, so the enum-based getAppKey and getAdBlock convert
 * their argument the same way before looking it up. After an instance is built or read,
 * resolveAliases copies parts into blocks that name another block. setLostValues fills the object
 * fields that are still null from an older instance. resolveAliases sees only the blocks present
 * when it is called.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants;

import com.jalvono.common.IMarkerGsonSerializable;
import com.jalvono.common.storage.ServerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// json serializable
public class AdVarData implements IMarkerGsonSerializable {

    private String appId;
    /**
     * version is a primitive, so setLostValues cannot fill it in: when the JSON lacks it, Gson
     * leaves it at 0.
     */
    private int version;

    /**
     * May be null after deserialization, in which case setLostValues can take the lists from older
     * data.
     */
    private List<ServerInfo> adVarServers;
    private List<ServerInfo> adVarStatServers;

    /**
     * Kept as the getValue() strings of CacheMode and ShowPolicy rather than as the enums, and
     * handed out as strings by their getters.
     */
    private String interstitialMgrType;
    private String interstitialCallType;

    private boolean isCallInterstitialLimitsOn;

    private int callInterstitialFromLevelNumber; // from which level to call interstitial

    private int callInterstitialByTimePeriodSec; // min time period in seconds to call interstitial

    private int callInterstitialByEndLevelOverCount;

    private boolean isPromoAffectedByCallInterstitialLimits; // if true, interstitial limitations is applied to promo

    private boolean isPromoCauseCallInterstitialLimit; // if true, interstitial limitations is changed after promo call

    private boolean isCallInterstitialLimitAffectAdsStatistic;
    private boolean isPromoLimitedLikeInterstitial;
    private boolean isPromoCauseLimitLikeInterstitial;
    private boolean isExitPromoIgnoreInterstitialAdsOff;

    private int maxAttemptsToLoadAnother;
    private int maxAttemptsToLoadAnotherRewardedVideo;

    private int minDelayFromLastAdStartMs; // milliseconds, min interval between attempts to call two or more ADs

    // milliseconds, after stop AD, min interval before start new AD
    private int minDelayFromLastAdStopMs;
    // milliseconds to wait between caching attempts
    private int minDelayBetweenCacheAttemptsMs;
    // milliseconds to wait between caching attempts for rewarded video
    private int minDelayBetweenCacheAttemptsRewardedMs;
    // milliseconds offset of the version check on network change
    private int checkVersionOffsetByNetworkChangeMs;

    private float monetaryCoeffIfWasMonetary;
    private float nonmonetaryCoeffIfWasMonetary;

    private boolean prvtIntstInGp;

    private boolean loadAnthrAdIfFail;
    private boolean loadAnotherRewardedVideoIfFail;
    private int pauseShowInterstitialMin;
    private int pauseShowInterstitialMax;

    private String blankBannerType;
    private String blankBannerUrl;
    private boolean usePcBanners; // banner:false - call banner, true - call pcBanner

    /**
     * Both maps are keyed by the getValue() string of AdNetwork or AdPlacement, never by the enum
     * itself, so any lookup must apply the same conversion.
     */
    private Map<String, AdAppKey> keys;
    private Map<String, AdBlock> blocks;

    /**
     * A null input gives null rather than an empty map, which leaves the field open for
     * setLostValues to fill; an empty input gives an empty map that will not be filled. If two
     * placements return the same getValue() string, the one iterated later overwrites the earlier.
     */
    private Map<String, AdBlock> makeBlocks(Map<Constants.AdPlacement, AdBlock> blocksByPlacements) {
        if (blocksByPlacements == null) {
            return null;
        }
        Map<String, AdBlock> blks = new HashMap<>();
        for (Map.Entry<Constants.AdPlacement, AdBlock> entry : blocksByPlacements.entrySet()) {
            blks.put(entry.getKey().getValue(), entry.getValue());
        }
        return blks;
    }

    /**
     * Same conversion as makeBlocks, for network keys, with the same null, empty and collision
     * behaviour.
     */
    private Map<String, AdAppKey> makeKeys(Map<Constants.AdNetwork, AdAppKey> keysByNetworks) {
        if (keysByNetworks == null) {
            return null;
        }
        Map<String, AdAppKey> keys = new HashMap<>();
        for (Map.Entry<Constants.AdNetwork, AdAppKey> entry : keysByNetworks.entrySet()) {
            keys.put(entry.getKey().getValue(), entry.getValue());
        }
        return keys;
    }

    /**
     * No-arg constructor that Gson can use when deserializing; every field starts at null, 0 or
     * false until the JSON sets it.
     */
    public AdVarData() {
    }

    /**
     * Null-safe: returns null for a null placement, a null blocks map, or a placement with no
     * entry.
     */
    public AdBlock getAdBlock(Constants.AdPlacement placement) {
        return blocks == null || placement == null ? null : blocks.get(placement.getValue());
    }

    public AdAppKey getAppKey(Constants.AdNetwork network) {
        return keys == null || network == null ? null : keys.get(network.getValue());
    }

    // blocks that point to another block by alias take over that block's parts
    public void resolveAliases() {
        if (blocks == null) return;

        for (Map.Entry<String, AdBlock> entry : blocks.entrySet()) {
            AdBlock currBlk = entry.getValue();
            // Only blocks that report needing resolution are touched. A null value in the map
            // would throw here, and an alias naming a missing block leaves the block unchanged.
            if (currBlk.needResolveAlias()) {
                AdBlock blk = getAdBlock(currBlk.getAlias());
                if (blk != null) {
                    // Takes whatever parts the target holds at this moment. In a chain where A
                    // names B and B names C, A receives C's parts only if B was handled first in
                    // the HashMap's iteration order; otherwise A gets B's unresolved parts.
                    currBlk.setParts(blk.getParts());
                }
            }
        }
    }

    /**
     * Converts its enum arguments to strings. A null interstitialMgrType or interstitialCallType
     * throws NullPointerException when getValue() is called on it.
     */
    public AdVarData(String appId,
                     int version,
                     List<ServerInfo> adVarServers,
                     List<ServerInfo> adVarStatServers,

                     Constants.CacheMode interstitialMgrType,
                     Constants.ShowPolicy interstitialCallType,
                     boolean isCallInterstitialLimitsOn,
                     int callInterstitialFromLevelNumber,
                     int callInterstitialByTimePeriodSec,
                     int callInterstitialByEndLevelOverCount,
                     boolean isPromoAffectedByCallInterstitialLimits,
                     boolean isPromoCauseCallInterstitialLimit,
                     boolean isCallInterstitialLimitAffectAdsStatistic,
                     boolean isPromoLimitedLikeInterstitial,
                     boolean isPromoCauseLimitLikeInterstitial,
                     boolean isExitPromoIgnoreInterstitialAdsOff,

                     int maxAttemptsToLoadAnother,
                     int maxAttemptsToLoadAnotherRewardedVideo,
                     int minDelayFromLastAdStartMs,
                     int minDelayFromLastAdStopMs,
                     int minDelayBetweenCacheAttemptsMs,
                     int minDelayBetweenCacheAttemptsRewardedMs,
                     int checkVersionOffsetByNetworkChangeMs,
                     float monetaryCoeffIfWasMonetary,
                     float nonmonetaryCoeffIfWasMonetary,

                     Map<Constants.AdNetwork, AdAppKey> keys,

                     Map<Constants.AdPlacement, AdBlock> blocks,

                     boolean prvtIntstInGp,

                     boolean loadAnthrAdIfFail,
                     boolean loadAnotherRewardedVideoIfFail,
                     int pauseShowInterstitialMin,
                     int pauseShowInterstitialMax,

                     String blankBannerType,
                     String blankBannerUrl,
                     boolean usePcBanners) {

        this.appId = appId;
        this.version = version;

        this.adVarServers = adVarServers;
        this.adVarStatServers = adVarStatServers;

        this.interstitialMgrType = interstitialMgrType.getValue();
        this.interstitialCallType = interstitialCallType.getValue();

        this.isCallInterstitialLimitsOn = isCallInterstitialLimitsOn;
        this.callInterstitialFromLevelNumber = callInterstitialFromLevelNumber;
        this.callInterstitialByTimePeriodSec = callInterstitialByTimePeriodSec;
        this.callInterstitialByEndLevelOverCount = callInterstitialByEndLevelOverCount;
        this.isPromoAffectedByCallInterstitialLimits = isPromoAffectedByCallInterstitialLimits;
        this.isPromoCauseCallInterstitialLimit = isPromoCauseCallInterstitialLimit;
        this.isCallInterstitialLimitAffectAdsStatistic = isCallInterstitialLimitAffectAdsStatistic;
        this.isPromoLimitedLikeInterstitial = isPromoLimitedLikeInterstitial;
        this.isPromoCauseLimitLikeInterstitial = isPromoCauseLimitLikeInterstitial;
        this.isExitPromoIgnoreInterstitialAdsOff = isExitPromoIgnoreInterstitialAdsOff;

        this.maxAttemptsToLoadAnother = maxAttemptsToLoadAnother;
        this.maxAttemptsToLoadAnotherRewardedVideo = maxAttemptsToLoadAnotherRewardedVideo;
        this.minDelayFromLastAdStartMs = minDelayFromLastAdStartMs;
        this.minDelayFromLastAdStopMs = minDelayFromLastAdStopMs;
        this.minDelayBetweenCacheAttemptsMs = minDelayBetweenCacheAttemptsMs;
        this.minDelayBetweenCacheAttemptsRewardedMs = minDelayBetweenCacheAttemptsRewardedMs;
        this.checkVersionOffsetByNetworkChangeMs = checkVersionOffsetByNetworkChangeMs;
        this.monetaryCoeffIfWasMonetary = monetaryCoeffIfWasMonetary;
        this.nonmonetaryCoeffIfWasMonetary = nonmonetaryCoeffIfWasMonetary;

        // makeKeys and makeBlocks build new maps, so the caller's enum-keyed maps are not kept;
        // only their AdAppKey and AdBlock values are shared.
        this.keys = makeKeys(keys);
        this.blocks = makeBlocks(blocks);

        this.prvtIntstInGp = prvtIntstInGp;

        this.loadAnthrAdIfFail = loadAnthrAdIfFail;
        this.loadAnotherRewardedVideoIfFail = loadAnotherRewardedVideoIfFail;
        this.pauseShowInterstitialMin = pauseShowInterstitialMin;
        this.pauseShowInterstitialMax = pauseShowInterstitialMax;

        this.blankBannerType = blankBannerType;
        this.blankBannerUrl = blankBannerUrl;
        this.usePcBanners = usePcBanners;
    }

    /**
     * Looks up an already-converted string key directly, without going through AdPlacement;
     * returns null when there is no blocks map.
     */
    private AdBlock getAdBlock(String placement) {
        return blocks == null ? null : blocks.get(placement);
    }

    public List<ServerInfo> getAdVarServers() {
        return adVarServers;
    }

    public List<ServerInfo> getAdVarStatServers() {
        return adVarStatServers;
    }

    public String getAppId() {
        return appId;
    }

    public String getBlankBannerType() {
        return blankBannerType;
    }

    public String getBlankBannerUrl() {
        return blankBannerUrl;
    }

    /**
     * Returns the internal string-keyed map itself, so a caller's changes to it change this
     * object's blocks.
     */
    public Map<String, AdBlock> getBlocks() {
        return blocks;
    }

    public int getCallInterstitialByEndLevelOverCount() {
        return callInterstitialByEndLevelOverCount;
    }

    public int getCallInterstitialByTimePeriodSec() {
        return callInterstitialByTimePeriodSec;
    }

    public int getCallInterstitialFromLevelNumber() {
        return callInterstitialFromLevelNumber;
    }

    public int getCheckVersionOffsetByNetworkChangeMs() {
        return checkVersionOffsetByNetworkChangeMs;
    }

    public String getInterstitialCallType() {
        return interstitialCallType;
    }

    public String getInterstitialMgrType() {
        return interstitialMgrType;
    }

    public int getMaxAttemptsToLoadAnother() {
        return maxAttemptsToLoadAnother;
    }

    public int getMaxAttemptsToLoadAnotherRewardedVideo() {
        return maxAttemptsToLoadAnotherRewardedVideo;
    }

    public int getMinDelayBetweenCacheAttemptsMs() {
        return minDelayBetweenCacheAttemptsMs;
    }

    public int getMinDelayBetweenCacheAttemptsRewardedMs() {
        return minDelayBetweenCacheAttemptsRewardedMs;
    }

    public int getMinDelayFromLastAdStartMs() {
        return minDelayFromLastAdStartMs;
    }

    public int getMinDelayFromLastAdStopMs() {
        return minDelayFromLastAdStopMs;
    }

    public float getMonetaryCoeffIfWasMonetary() {
        return monetaryCoeffIfWasMonetary;
    }

    public float getNonmonetaryCoeffIfWasMonetary() {
        return nonmonetaryCoeffIfWasMonetary;
    }

    public int getPauseShowInterstitialMax() {
        return pauseShowInterstitialMax;
    }

    public int getPauseShowInterstitialMin() {
        return pauseShowInterstitialMin;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCallInterstitialLimitAffectAdsStatistic() {
        return isCallInterstitialLimitAffectAdsStatistic;
    }

    public boolean isCallInterstitialLimitsOn() {
        return isCallInterstitialLimitsOn;
    }

    public boolean isExitPromoIgnoreInterstitialAdsOff() {
        return isExitPromoIgnoreInterstitialAdsOff;
    }

    public boolean isLoadAnotherRewardedVideoIfFail() {
        return loadAnotherRewardedVideoIfFail;
    }

    public boolean isLoadAnthrAdIfFail() {
        return loadAnthrAdIfFail;
    }

    public boolean isPromoAffectedByCallInterstitialLimits() {
        return isPromoAffectedByCallInterstitialLimits;
    }

    public boolean isPromoCauseCallInterstitialLimit() {
        return isPromoCauseCallInterstitialLimit;
    }

    public boolean isPromoCauseLimitLikeInterstitial() {
        return isPromoCauseLimitLikeInterstitial;
    }

    public boolean isPromoLimitedLikeInterstitial() {
        return isPromoLimitedLikeInterstitial;
    }

    public boolean isPrvtIntstInGp() {
        return prvtIntstInGp;
    }

    /**
     * Does nothing when oldData is null. A field taken from oldData is the same reference, so both
     * objects then share, for example, the same blocks map. Example: received JSON with no
     * "blocks" leaves blocks null, which is then replaced by oldData.blocks; received JSON with
     * "blocks": {} gives an empty map that stays empty.
     */
    public void setLostValues(AdVarData oldData) {
        if (oldData == null) return;
        // Only the object fields missing from the received data are taken from the bundled data;
        // primitives read as 0 or false cannot be told apart from real values.
        if (appId == null) appId = oldData.appId;
        if (adVarServers == null) adVarServers = oldData.adVarServers;
        if (adVarStatServers == null) adVarStatServers = oldData.adVarStatServers;
        if (interstitialMgrType == null) interstitialMgrType = oldData.interstitialMgrType;
        if (interstitialCallType == null) interstitialCallType = oldData.interstitialCallType;
        if (blankBannerType == null) blankBannerType = oldData.blankBannerType;
        if (blankBannerUrl == null) blankBannerUrl = oldData.blankBannerUrl;
        if (keys == null) keys = oldData.keys;
        if (blocks == null) blocks = oldData.blocks;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public boolean usePcBanners() {
        return usePcBanners;
    }
}
