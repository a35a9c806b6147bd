/*
 * Supplies this game's fixed settings to the shared app code: file and prefs naming, each server's
 * host, port, REST path and weight, the ad network order, interstitial and promo limits,
 * notification ids and feature flags. Each getter returns a literal, another getter's result or
 * the static ad network list, so a value changes only by editing this class or overriding its
 * getter. The one shared state is that list, which is built once when the class loads and read by
 * every instance.
 */
package com.dalnetec.colormatchgdx;

import app.ads.api.Constants;
import app.settings.AppSettings;
import locale.Language;
import util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameConfig extends AbstractGameConfig {
    /**
     * Ad network pairs, each with a Boolean flag, kept in the order of the add calls below; the
     * field is static, so all instances read the one list.
     */
    static List<Pair<Constants.AdNetwork, Boolean>> adNetworkPriorities;
    static {
        adNetworkPriorities = new ArrayList<Pair<Constants.AdNetwork, Boolean>>();
        // All four flags are true, and moving an add line changes the order that every reader of
        // getAdNetworkPriorities sees.
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.ADMOB, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.CHARTBOOST, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.VUNGLE, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.UNITY, Boolean.valueOf(true)));
    }

    @Override
    public String getGamePrefix() {
        return "mtc";
    }

    @Override
    public String getFileExtension() {
        return ".gson";
    }

    @Override
    public String getWebsiteUrl() {
        return "http://studio.example";
    }

    @Override
    public int getServerVersion() {
        return 1;
    }

    @Override
    public int getGameVersion() {
        return 1;
    }

    @Override
    public int getLevelsVersion() {
        return 0;
    }

    @Override
    public boolean isRewardEnabled() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public String getStatPrefix() {
        return "";
    }

    @Override
    public String getConfigRest() {
        // Config and ad var requests share this REST path, while stats, ad var stats and rewards
        // each have their own.
        return "/MultyGameServer/rest/";
    }

    @Override
    public String getAdVarRest() {
        return "/MultyGameServer/rest/";
    }

    @Override
    public String getAdVarStatRest() {
        return "/AdVarStatisticServer/rest/";
    }

    @Override
    public String getStatRest() {
        return "/StatisticServer/rest/";
    }

    @Override
    public String getRewardRest() {
        return "/RewardServer/rest/";
    }

    @Override
    public String getAdVarPrefix() {
        return "";
    }

    @Override
    public String getConfigPrefix() {
        return "";
    }

    @Override
    public AppSettings.DialogMode getWelcomeDialogType() {
        return AppSettings.DialogMode.DIALOG_ACCEPT_ONLY;
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    public String getApiKey() {
        return "YOUR_API_KEY";
    }

    @Override
    public String getApiVersion() {
        // Config and ad calls get equal version strings here, but from separate getters, so either
        // can change alone.
        return "android/v1/";
    }

    @Override
    public String getAdApiVersion() {
        return "android/v1/";
    }

    /**
     * getAdVarServerPath and getAdVarServerUrlPath return equal strings but are independent; only
     * getAdVarServerPath feeds getMainServerRest and getBackupServerRest, so editing the other
     * leaves the main and backup ad config servers unchanged.
     */
    public String getAdVarServerPath() {
        return "/AdVarServer/rest/";
    }

    public String getAdVarServerUrlPath() {
        return "/AdVarServer/rest/";
    }

    public int getInitialLevel() {
        return 0;
    }

    public boolean isSoundDefault() {
        return true;
    }

    /**
     * Hands out the static list itself, not a copy, so a caller that adds, removes or reorders
     * pairs changes them for every later caller.
     */
    public List<Pair<Constants.AdNetwork, Boolean>> getAdNetworkPriorities() {
        return adNetworkPriorities;
    }

    public int getNotificationRequestCode() {
        return 12345;
    }


    public int getRewardNotificationId() {
        return 23;
    }

    public int getInactivityNotificationId() {
        return 9;
    }

    public String getInactivityChannelId() {
        return "mtc_inact_ntfc_channel_id";
    }

    @Override
    public int getLogLevel() {
        // A libGDX Application log level constant; at LOG_INFO, info and error messages are logged
        // and debug messages are not.
        return com.badlogic.gdx.Application.LOG_INFO;
    }

    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    public boolean isAnalyticsEnabled() {
        return true;
    }

    public Language getDefaultLanguage() {
        return Language.EN;
    }

    // inactivity notification, in seconds: first after 3 days, then weekly, 3 times at most
    public int getInactivityFirstDelay() {
        return 259200;
    }

    public int getInactivityRepeatDelay() {
        return 604800;
    }

    public int getInactivityMaxCount() {
        return 3;
    }

    // prefs file names: package id + code + "cmn"/"dp" + extension
    public String getGameCode() {
        return "_mtc_";
    }

    // servers: host, port, REST path and weight of each ServerInfo
    public String getConfigUrl() {
        // Config, stat and reward use one host, and ad var and ad var stat use another; ports are
        // strings, so a caller that needs a number must parse them.
        return "srv1.gamehost.example";
    }

    public String getConfigPort() {
        return "80";
    }

    public int getConfigWeight() {
        // Every weight in this class is 1, so by weight no server counts for more than another.
        return 1;
    }

    public String getAdVarUrl() {
        return "srv2.gamehost.example";
    }

    public String getAdVarPort() {
        return "80";
    }

    public int getAdVarWeight() {
        return 1;
    }

    public String getStatUrl() {
        return "srv1.gamehost.example";
    }

    public String getStatPort() {
        return "80";
    }

    public int getStatWeight() {
        return 1;
    }

    public String getRewardUrl() {
        return "srv1.gamehost.example";
    }

    public String getRewardPort() {
        return "80";
    }

    public int getRewardWeight() {
        return 1;
    }

    public String getAdVarStatUrl() {
        return "srv2.gamehost.example";
    }

    public String getAdVarStatPort() {
        return "80";
    }

    public int getAdVarStatWeight() {
        return 1;
    }

    // ad config servers, main and backup
    public String getMainServerHost() {
        // The main server shares the config host and the backup shares the ad var host, and both
        // take getAdVarServerPath as their REST path.
        return "srv1.gamehost.example";
    }

    public String getMainServerPort() {
        return "80";
    }

    public String getMainServerRest() {
        return getAdVarServerPath();
    }

    public int getMainServerWeight() {
        return 1;
    }

    public String getBackupServerHost() {
        return "srv2.gamehost.example";
    }

    public String getBackupServerPort() {
        return "80";
    }

    public String getBackupServerRest() {
        return getAdVarServerPath();
    }

    public int getBackupServerWeight() {
        return 1;
    }

    // initial game data: AdMob publisher ids and the consent and GDPR flags
    public List<String> getAmPubIds() {
        // An empty immutable list rather than null, so readers can iterate it at once, but any add
        // on it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    public Boolean isConsentFeatureEnable() {
        // This getter and the three after it return boxed Boolean; their literals are autoboxed,
        // so unboxing them never meets null.
        return false;
    }

    public Boolean isAdsFreeInConsentFeatureEnable() {
        return false;
    }

    public Boolean isStatisticsSdksUseGdpr() {
        return true;
    }

    public Boolean isAdsSdksUseGdpr() {
        return true;
    }

    public boolean isZippedConfigEnabled() {
        return true;
    }

    // ad manager: zipped ad config requests, session tag
    public boolean isAdVarZipEnabled() {
        return true;
    }

    public String getSessionTag() {
        // Delegates to getGamePrefix, so a subclass that overrides the prefix changes the session
        // tag too.
        return getGamePrefix();
    }

    // dialogs: swap the confirm buttons
    public boolean isDialogButtonsSwapped() {
        return false;
    }

    // bundled ad config (AdVarData): version, interstitial and promo limits, blank banner
    public int getAdVarVersion() {
        return 1;
    }

    public Constants.CacheMode getInterstitialMgrType() {
        return Constants.CacheMode.WITH_PRELOAD;
    }

    public boolean isCallInterstitialLimitsOn() {
        return true;
    }

    public int getCallInterstitialFromLevelNumber() {
        // The three limit numbers are plain constants with no check between them, and the ad code
        // decides how each is applied.
        return 3;
    }

    public int getCallInterstitialByTimePeriodSec() {
        return 60;
    }

    public int getCallInterstitialByEndLevelOverCount() {
        return 2;
    }

    public boolean isPromoAffectedByCallInterstitialLimits() {
        return true;
    }

    public boolean isPromoCauseCallInterstitialLimit() {
        return false;
    }

    public boolean isCallInterstitialLimitAffectAdsStatistic() {
        return false;
    }

    public boolean isPromoLimitedLikeInterstitial() {
        return true;
    }

    public boolean isPromoCauseLimitLikeInterstitial() {
        return false;
    }

    public boolean isExitPromoIgnoreInterstitialAdsOff() {
        return false;
    }

    public boolean isPrvtIntstInGp() {
        return false;
    }

    public boolean isLoadAnthrAdIfFail() {
        return true;
    }

    public boolean isLoadAnotherRewardedVideoIfFail() {
        return true;
    }

    public int getPauseShowInterstitialMin() {
        // Minimum and maximum are both 0, so together they give a range of one value.
        return 0;
    }

    public int getPauseShowInterstitialMax() {
        return 0;
    }

    public String getBlankBannerType() {
        // Both blank banner getters return null, so each reader must take null to mean that no
        // blank banner is set.
        return null;
    }

    public String getBlankBannerUrl() {
        return null;
    }

    public boolean usePcBanners() {
        return false;
    }
}
