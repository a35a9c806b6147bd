package com.dalnetec.colormatchgdx;

import app.ads.api.Constants;
import config.AdUiTypes;
import util.PriorityEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed game settings: prefix, server REST paths, versions and notification ids.
 */
public class DefaultGameConfig extends GameScreen2 {
    /**
     * Ad networks in priority order, all enabled; list order is the priority.
     */
    static List<PriorityEntry<Constants.AdNetwork, Boolean>> adNetworkPriorities;
    static {
        adNetworkPriorities = new ArrayList<PriorityEntry<Constants.AdNetwork, Boolean>>();
        adNetworkPriorities.add(new PriorityEntry<Constants.AdNetwork, Boolean>(Constants.AdNetwork.ADMOB, Boolean.valueOf(true)));
        adNetworkPriorities.add(new PriorityEntry<Constants.AdNetwork, Boolean>(Constants.AdNetwork.CHARTBOOST, Boolean.valueOf(true)));
        adNetworkPriorities.add(new PriorityEntry<Constants.AdNetwork, Boolean>(Constants.AdNetwork.VUNGLE, Boolean.valueOf(true)));
        adNetworkPriorities.add(new PriorityEntry<Constants.AdNetwork, Boolean>(Constants.AdNetwork.UNITY, Boolean.valueOf(true)));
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
    public AdUiTypes.WelcomeDialogType getWelcomeDialogType() {
        return AdUiTypes.WelcomeDialogType.DIALOG_ACCEPT_ONLY;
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

    public List<PriorityEntry<Constants.AdNetwork, Boolean>> getAdNetworkPriorities() {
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
}
