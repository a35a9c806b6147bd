/*
 * Holds the game's configuration: coin and wild-card prices, server lists, consent and GDPR flags,
 * the privacy and contact strings, welcome-dialog and rate/tell prompt settings, and wild-card
 * counts. createInitial builds a reference instance flagged as initial. An instance created
 * through the no-argument constructor can later receive that reference through setLostValues,
 * which fills its missing nullable fields and keeps the reference. Getters for nullable values
 * resolve in three steps: the object's own value, then the stored reference's getter, then a
 * hardcoded default. Several feature flags and thresholds are constants that no field can change.
 */
package com.dalnetec.colormatchgdx.persistence;

import com.jalvono.common.IMarkerGsonSerializable;
import com.jalvono.common.storage.IGameData;
import com.jalvono.common.storage.ServerInfo;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;

public class GameData implements IGameData<GameData>, IMarkerGsonSerializable {

    /**
     * Passed as the second argument to DialogMode.fromCode in getWelcomeDialogType, alongside the
     * stored int code.
     */
    private static final transient AppSettings.DialogMode DEFAULT_welcomeDialogType = AppSettings.DialogMode.DIALOG_ACCEPT_ONLY;
    private static final int DEFAULT_wildCardsRecoveryCountByRewardedVideo = 1;
    private static final int DEFAULT_wildCardsPurchaseCount = 10;
    private static final int DEFAULT_wildCardsByPurchaseFullVersionCount = 3;
    /**
     * A single static list shared by every instance and handed out directly by
     * getCallNotificationOffAlertAfterAttempts, so anything a caller adds to it is seen
     * everywhere.
     */
    private static final List<Integer> DEFAULT_callNotificationOffAlertAfterAttempts = new ArrayList<>();

    /**
     * Gson skips transient fields by default, so this flag is never written to or read from JSON;
     * only the private constructor sets it to true.
     */
    private transient boolean isInitial = false;

    private int initialCoins;
    private int wildCardPrice;
    private int speedupWildCardPrice;
    private int fullVersionPrice;
    private List<ServerInfo> configServers;
    private List<ServerInfo> statServers;
    private List<ServerInfo> rewardServers;
    private List<String> amPubIds;
    /**
     * Boxed fields use null to mean "value absent", which sends the getters and setLostValues to
     * the fallback; primitive fields such as the prices cannot express absence.
     */
    private Boolean consentFeatureEnable;
    private Boolean adsFreeInConsentFeatureEnable;
    private Boolean isStatisticsSdksUseGdpr;
    private Boolean isAdsSdksUseGdpr;
    private String privacyUrl;
    private String concernEmail;
    /**
     * Kept as an int code rather than the enum and converted on each call to getWelcomeDialogType.
     */
    private int welcomeDialogType;
    private Boolean isLikeItRateItAvailable;
    private boolean isLikeItRateItAvailableInGameplay;
    private List<Integer> callLikeItRateItAfterLevels;
    private Boolean isTellAvailable;
    private boolean isTellAvailableInGameplay;
    private List<Integer> callTellAfterLevels;
    private Integer wildCardsRecoveryCountByRewardedVideo;
    private Integer wildCardsPurchaseCount;
    private Integer wildCardsByPurchaseFullVersionCount;

    /**
     * Transient, so it is never serialized; only setLostValues assigns it, and the fallback
     * getters use it after that call.
     */
    private transient GameData initialGameData;

    /**
     * Leaves isInitial false and every field at its Java default (null, 0 or false) until
     * something else populates it.
     */
    public GameData() {
    }

    /**
     * welcomeDialogType must not be null because getCode is called on it. The rate/tell flags and
     * the three wild-card counts arrive as primitives and are boxed, so in an instance built here
     * those fields are never null.
     */
    public static GameData createInitial(int initialCoins, int wildCardPrice, int speedupWildCardPrice, int fullVersionPrice,
                                         List<ServerInfo> configServers,
                                         List<ServerInfo> statServers,
                                         List<ServerInfo> rewardServers,
                                         List<String> amPubIds,
                                         Boolean consentFeatureEnable,
                                         Boolean adsFreeInConsentFeatureEnable,
                                         Boolean isStatisticsSdksUseGdpr,
                                         Boolean isAdsSdksUseGdpr, String privacyUrl,
                                         String concernEmail,
                                         AppSettings.DialogMode welcomeDialogType,
                                         boolean isLikeItRateItAvailable, boolean isLikeItRateItAvailableInGameplay, List<Integer> callLikeItRateItAfterLevels,
                                         boolean isTellAvailable, boolean isTellAvailableInGameplay, List<Integer> callTellAfterLevels,
                                         int wildCardsRecoveryCountByRewardedVideo,
                                         int wildCardsPurchaseCount,
                                         int wildCardsByPurchaseFullVersionCount)
    {
        return new GameData(initialCoins, wildCardPrice, speedupWildCardPrice, fullVersionPrice,
                configServers, statServers, rewardServers, amPubIds,
                consentFeatureEnable, adsFreeInConsentFeatureEnable, isStatisticsSdksUseGdpr,
                isAdsSdksUseGdpr, privacyUrl, concernEmail, welcomeDialogType.getCode(),
                isLikeItRateItAvailable, isLikeItRateItAvailableInGameplay, callLikeItRateItAfterLevels,
                isTellAvailable, isTellAvailableInGameplay, callTellAfterLevels,
                wildCardsRecoveryCountByRewardedVideo, wildCardsPurchaseCount, wildCardsByPurchaseFullVersionCount);
    }

    public boolean getAdsFreeInConsentFeatureEnable() {
        // Example: if the field is null and no usable reference is stored, the result is true; if
        // the reference's field is false, that false is returned instead.
        return adsFreeInConsentFeatureEnable != null ? adsFreeInConsentFeatureEnable :
                isInitialDataValid() ? initialGameData.getAdsFreeInConsentFeatureEnable() : true;
    }

    public boolean getAdsSdksUseGdpr() {
        return isAdsSdksUseGdpr != null ? isAdsSdksUseGdpr :
                isInitialDataValid() ? initialGameData.getAdsSdksUseGdpr() : true;
    }

    public boolean getConsentFeatureEnable() {
        return consentFeatureEnable != null ? consentFeatureEnable :
                isInitialDataValid() ? initialGameData.getConsentFeatureEnable() : true;
    }

    public boolean getStatisticsSdksUseGdpr() {
        return isStatisticsSdksUseGdpr != null ? isStatisticsSdksUseGdpr :
                isInitialDataValid() ? initialGameData.getStatisticsSdksUseGdpr() : true;
    }

    public int getWildCardsByPurchaseFullVersionCount() {
        // Example: with the field null and no reference, the result is 3; if the reference holds
        // 5, the result is 5.
        return wildCardsByPurchaseFullVersionCount != null ? wildCardsByPurchaseFullVersionCount :
                isInitialDataValid() ? initialGameData.getWildCardsByPurchaseFullVersionCount() : DEFAULT_wildCardsByPurchaseFullVersionCount;
    }

    public int getWildCardsPurchaseCount() {
        return wildCardsPurchaseCount != null ? wildCardsPurchaseCount :
                isInitialDataValid() ? initialGameData.getWildCardsPurchaseCount() : DEFAULT_wildCardsPurchaseCount;
    }

    public int getWildCardsRecoveryCountByRewardedVideo() {
        return wildCardsRecoveryCountByRewardedVideo != null ? wildCardsRecoveryCountByRewardedVideo :
                isInitialDataValid() ? initialGameData.getWildCardsRecoveryCountByRewardedVideo() : DEFAULT_wildCardsRecoveryCountByRewardedVideo;
    }

    public Boolean isLikeItRateItAvailable() {
        return isLikeItRateItAvailable != null ? isLikeItRateItAvailable :
                isInitialDataValid() ? initialGameData.isLikeItRateItAvailable() : true;
    }

    public Boolean isTellAvailable() {
        return isTellAvailable != null ? isTellAvailable :
                isInitialDataValid() ? initialGameData.isTellAvailable() : true;
    }

    @Override
    public boolean isInitial() {
        return isInitial;
    }

    @Override
    public void postProcess() {
        // NOP
    }

    @Override
    public void setLostValues(GameData initialGameData) {
        // A null argument returns before anything is stored, so the getters keep using only their
        // own values and the defaults.
        if (initialGameData == null) return;

        // Stored before any copying so the fallback getters can still reach the reference later,
        // for example for fields it cannot restore here.
        this.initialGameData = initialGameData;

        // Lists are copied by reference, so after this both instances share the same list object
        // and a change made through one is visible through the other.
        if (configServers == null) configServers = initialGameData.getConfigServers();
        if (rewardServers == null) rewardServers = initialGameData.getRewardServers();
        if (statServers == null) statServers = initialGameData.getStatServers();
        if (amPubIds == null) amPubIds = initialGameData.getAmPubIds();
        // Filled from the reference's getter, which applies its own fallback chain, so these flags
        // end up non-null even when the reference lacks them.
        if (consentFeatureEnable == null) consentFeatureEnable = initialGameData.getConsentFeatureEnable();
        if (adsFreeInConsentFeatureEnable == null) adsFreeInConsentFeatureEnable = initialGameData.getAdsFreeInConsentFeatureEnable();
        if (isStatisticsSdksUseGdpr == null) isStatisticsSdksUseGdpr = initialGameData.getStatisticsSdksUseGdpr();
        if (isAdsSdksUseGdpr == null) isAdsSdksUseGdpr = initialGameData.getAdsSdksUseGdpr();
        if (privacyUrl == null) privacyUrl = initialGameData.getPrivacyUrl();
        if (concernEmail == null) concernEmail = initialGameData.getConcernEmail();
        if (isLikeItRateItAvailable == null) isLikeItRateItAvailable = initialGameData.isLikeItRateItAvailable();
        if (callLikeItRateItAfterLevels == null) callLikeItRateItAfterLevels = initialGameData.getCallLikeItRateItAfterLevels();
        if (isTellAvailable == null) isTellAvailable = initialGameData.isTellAvailable();
        if (callTellAfterLevels == null) callTellAfterLevels = initialGameData.getCallTellAfterLevels();
        // Only boxed fields are restored here. Primitive fields such as initialCoins, the prices
        // and welcomeDialogType keep whatever value they already had, which is 0 after the
        // no-argument constructor.
        if (wildCardsRecoveryCountByRewardedVideo == null) wildCardsRecoveryCountByRewardedVideo = initialGameData.getWildCardsRecoveryCountByRewardedVideo();
        if (wildCardsPurchaseCount == null) wildCardsPurchaseCount = initialGameData.getWildCardsPurchaseCount();
        if (wildCardsByPurchaseFullVersionCount == null) wildCardsByPurchaseFullVersionCount = initialGameData.getWildCardsByPurchaseFullVersionCount();
    }

    private GameData(int initialCoins, int wildCardPrice, int speedupWildCardPrice, int fullVersionPrice,
                     List<ServerInfo> configServers,
                     List<ServerInfo> statServers,
                     List<ServerInfo> rewardServers,
                     List<String> amPubIds,
                     Boolean consentFeatureEnable,
                     Boolean adsFreeInConsentFeatureEnable,
                     Boolean isStatisticsSdksUseGdpr,
                     Boolean isAdsSdksUseGdpr,
                     String privacyUrl,
                     String concernEmail,
                     int welcomeDialogType,
                     Boolean isLikeItRateItAvailable, boolean isLikeItRateItAvailableInGameplay, List<Integer> callLikeItRateItAfterLevels,
                     Boolean isTellAvailable, boolean isTellAvailableInGameplay, List<Integer> callTellAfterLevels,
                     int wildCardsRecoveryCountByRewardedVideo,
                     int wildCardsPurchaseCount,
                     int wildCardsByPurchaseFullVersionCount)
    {
        // The only place isInitial becomes true, which is how isInitial() tells instances from
        // createInitial apart from all others.
        this.isInitial = true;
        this.initialCoins = initialCoins;
        this.wildCardPrice = wildCardPrice;
        this.speedupWildCardPrice = speedupWildCardPrice;
        this.fullVersionPrice = fullVersionPrice;
        this.configServers = configServers;
        this.statServers = statServers;
        this.rewardServers = rewardServers;
        this.amPubIds = amPubIds;
        this.consentFeatureEnable = consentFeatureEnable;
        this.adsFreeInConsentFeatureEnable = adsFreeInConsentFeatureEnable;
        this.isStatisticsSdksUseGdpr = isStatisticsSdksUseGdpr;
        this.isAdsSdksUseGdpr = isAdsSdksUseGdpr;
        this.privacyUrl = privacyUrl;
        this.concernEmail = concernEmail;
        this.welcomeDialogType = welcomeDialogType;
        this.isLikeItRateItAvailable = isLikeItRateItAvailable;
        this.isLikeItRateItAvailableInGameplay = isLikeItRateItAvailableInGameplay;
        this.callLikeItRateItAfterLevels = callLikeItRateItAfterLevels;
        this.isTellAvailable = isTellAvailable;
        this.isTellAvailableInGameplay = isTellAvailableInGameplay;
        this.callTellAfterLevels = callTellAfterLevels;
        this.wildCardsRecoveryCountByRewardedVideo = wildCardsRecoveryCountByRewardedVideo;
        this.wildCardsPurchaseCount = wildCardsPurchaseCount;
        this.wildCardsByPurchaseFullVersionCount = wildCardsByPurchaseFullVersionCount;
    }

    // Fallback source is usable only when it was set and is not this object itself
    private boolean isInitialDataValid() {
        // Without the self-check, calling setLostValues(this) would make each fallback getter call
        // itself on a null field and recurse until the stack overflows.
        return initialGameData != null && initialGameData != this;
    }

    public List<String> getAmPubIds() {
        return amPubIds;
    }

    public List<Integer> getCallLikeItRateItAfterLevels() {
        return callLikeItRateItAfterLevels;
    }

    /**
     * Always returns the shared empty default list; no field feeds this value.
     */
    public List<Integer> getCallNotificationOffAlertAfterAttempts() {
        return DEFAULT_callNotificationOffAlertAfterAttempts;
    }

    public List<Integer> getCallTellAfterLevels() {
        return callTellAfterLevels;
    }

    public String getConcernEmail() {
        return concernEmail;
    }

    public List<ServerInfo> getConfigServers() {
        return configServers;
    }

    public int getFullVersionPrice() {
        return fullVersionPrice;
    }

    /**
     * Fixed thresholds that are not stored or read from any field, so the data cannot change them.
     */
    public int getGameFeatureReviewOnHomeScreenPlayedLevelsThreshold() {
        return 10;
    }

    public int getGameFeatureTellOnHomeScreenPlayedLevelsThreshold() {
        return 5;
    }

    public int getInitialCoins() {
        return initialCoins;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<ServerInfo> getRewardServers() {
        return rewardServers;
    }

    public int getSpeedupWildCardPrice() {
        return speedupWildCardPrice;
    }

    public List<ServerInfo> getStatServers() {
        return statServers;
    }

    public AppSettings.DialogMode getWelcomeDialogType() {
        // Resolves the mode on every call from the stored int code, passing DIALOG_ACCEPT_ONLY as
        // fromCode's second argument.
        return AppSettings.DialogMode.fromCode(welcomeDialogType, DEFAULT_welcomeDialogType);
    }

    public int getWildCardPrice() {
        return wildCardPrice;
    }

    /**
     * These feature switches are constants: exit promo, main-menu promo and update notice are
     * always off, while the rewarded-video recovery, review and tell features are always on.
     */
    public boolean isGameFeatureExitPromoOn() {
        return false;
    }

    public boolean isGameFeatureMainMenuPromoMessageOn() {
        return false;
    }

    public boolean isGameFeatureMainMenuUpdateNoticeOn() {
        return false;
    }

    public boolean isGameFeatureRecoveryWildCardsByRewardedVideoOn() {
        return true;
    }

    public boolean isGameFeatureReviewOnHomeScreenOn() {
        return true;
    }

    public boolean isGameFeatureTellOnHomeScreenOn() {
        return true;
    }

    public boolean isLikeItRateItAvailableInGameplay() {
        return isLikeItRateItAvailableInGameplay;
    }

    public boolean isTellAvailableInGameplay() {
        return isTellAvailableInGameplay;
    }
}
