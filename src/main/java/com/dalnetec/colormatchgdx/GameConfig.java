package com.dalnetec.colormatchgdx;

import app.ads.api.Constants;
import app.settings.AppSettings;
import locale.Language;
import util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fixed game settings: prefix, server REST paths, versions and notification ids.
 */
public class GameConfig extends AbstractGameConfig {
    /**
     * Ad networks in priority order, all enabled; list order is the priority.
     */
    static List<Pair<Constants.AdNetwork, Boolean>> adNetworkPriorities;
    static {
        adNetworkPriorities = new ArrayList<Pair<Constants.AdNetwork, Boolean>>();
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.ADMOB, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.CHARTBOOST, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.VUNGLE, Boolean.valueOf(true)));
        adNetworkPriorities.add(new Pair<Constants.AdNetwork, Boolean>(Constants.AdNetwork.UNITY, Boolean.valueOf(true)));
    }

    @Override
    public String getGamePrefix() {
        // The prefix also serves as the reported app version, so changing it changes what the
        // servers see.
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
        return "android/v1/";
    }

    @Override
    public String getAdApiVersion() {
        return "android/v1/";
    }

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
        // Channel id for inactivity notifications; changing it creates a new channel on devices.
        return "mtc_inact_ntfc_channel_id";
    }

    @Override
    public int getLogLevel() {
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
        return "srv1.gamehost.example";
    }

    public String getConfigPath() {
        return "80";
    }

    public int getConfigApiKey() {
        return 1;
    }

    public String getAdVarUrl() {
        return "srv2.gamehost.example";
    }

    public String getAdVarPath() {
        return "80";
    }

    public int getAdVarApiKey() {
        return 1;
    }

    public String getStatUrl() {
        return "srv1.gamehost.example";
    }

    public String getStatPath() {
        return "80";
    }

    public int getStatApiKey() {
        return 1;
    }

    public String getRewardUrl() {
        return "srv1.gamehost.example";
    }

    public String getRewardPath() {
        return "80";
    }

    public int getRewardApiKey() {
        return 1;
    }

    public String getAdVarStatUrl() {
        return "srv2.gamehost.example";
    }

    public String getAdVarStatPath() {
        return "80";
    }

    public int getAdVarStatApiKey() {
        return 1;
    }

    // ad config servers, main and backup
    public String getMainServerHost() {
        return "srv1.gamehost.example";
    }

    public String getMainServerPort() {
        return "80";
    }

    public String getMainServerKey() {
        return getAdVarServerPath();
    }

    public int getMainServerPath() {
        return 1;
    }

    public String getBackupServerHost() {
        return "srv2.gamehost.example";
    }

    public String getBackupServerPort() {
        return "80";
    }

    public String getBackupServerKey() {
        return getAdVarServerPath();
    }

    public int getBackupServerPath() {
        return 1;
    }

    // initial game data: AdMob publisher ids and the consent and GDPR flags
    public List<String> getLanguages() {
        return Collections.emptyList();
    }

    public Boolean isRateEnabled() {
        return false;
    }

    public Boolean isTellEnabled() {
        return false;
    }

    public Boolean isGdprEnabled() {
        return true;
    }

    public Boolean isAdsFree() {
        return true;
    }

    public boolean isZippedConfigEnabled() {
        return true;
    }

    // ad manager: zipped ad config requests, session tag
    public boolean getAdLoadTimeout() {
        return true;
    }

    public String getAdRetryDelay() {
        return getGamePrefix();
    }

    // dialogs: swap the confirm buttons
    public boolean getDialogFontName() {
        return false;
    }

    // bundled ad config (AdVarData): version, interstitial and promo limits, blank banner
    public int getPrefsMask() {
        return 1;
    }

    public Constants.CacheMode getAdVarUpdateInterval() {
        return Constants.CacheMode.WITH_PRELOAD;
    }

    public boolean getInterstitialFirstDelay() {
        return true;
    }

    public int getInterstitialLevelStep() {
        return 3;
    }

    public int getInterstitialMaxPerSession() {
        return 60;
    }

    public int getInterstitialStartLevel() {
        return 2;
    }

    public boolean getBannerRefreshInterval() {
        return true;
    }

    public boolean getBannerStartLevel() {
        return false;
    }

    public boolean getRewardedCoins() {
        return false;
    }

    public boolean getRewardedMaxPerDay() {
        return true;
    }

    public boolean getRewardedMinInterval() {
        return false;
    }

    public boolean getRewardedStartLevel() {
        return false;
    }

    public boolean getPromoFrequency() {
        return false;
    }

    public boolean getPromoMinInterval() {
        return true;
    }

    public boolean getPromoMaxPerSession() {
        return true;
    }

    public int getPromoStartLevel() {
        return 0;
    }

    public int getPromoLevelStep() {
        return 0;
    }

    public String getCrossPromoMode() {
        return null;
    }

    public String getCrossPromoLimit() {
        return null;
    }

    public boolean getAdVarFlags() {
        return false;
    }
}
