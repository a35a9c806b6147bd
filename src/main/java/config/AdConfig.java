package config;

import app.ads.api.AdIdentifiers;
import app.settings.AppSettings;

/**
 * Base of the game configs: the values each game sets, and the endpoint keys of the servers,
 * which are the API versions put between a server's REST path and the request path.
 */
public abstract class AdConfig implements GameConfig, AdIdentifiers {

    public abstract boolean isAdTestMode();

    public abstract boolean isAdsReady();

    public abstract boolean isVideoAdsEnabled();

    public abstract boolean isOfflineMode();

    public abstract int getAdRetryCount();

    public abstract String getGamePrefix();

    public abstract String getFileExtension();

    public abstract String getWebsiteUrl();

    public abstract int getServerVersion();

    public abstract int getGameVersion();

    public abstract int getLevelsVersion();

    public abstract boolean isRewardEnabled();

    public abstract boolean isTestMode();

    public abstract String getStatPrefix();

    public abstract String getConfigRest();

    public abstract String getAdVarRest();

    public abstract String getAdVarStatRest();

    public abstract String getStatRest();

    public abstract String getRewardRest();

    public abstract String getAdVarPrefix();

    public abstract String getConfigPrefix();

    public abstract AppSettings.DialogMode getWelcomeDialogType();

    public abstract boolean isAdsEnabled();

    /**
     * The key that the config, reward and statistics servers share.
     */
    public abstract String getApiVersion();

    /**
     * The key that the ad config server and its ad images share.
     */
    public abstract String getAdApiVersion();

    // config server
    @Override
    public String getConfigApiVersion() {
        // The config, reward and statistics servers all return getApiVersion, so changing it moves
        // all three at once.
        return getApiVersion();
    }

    // reward server
    @Override
    public String getRewardApiVersion() {
        return getApiVersion();
    }

    // statistics servers
    @Override
    public String getStatsApiVersion() {
        return getApiVersion();
    }

    // ad config server
    @Override
    public String getAdConfigApiVersion() {
        // Ad config and ad images both return getAdApiVersion, so changing it moves both together.
        return getAdApiVersion();
    }

    // ad images on the ad config server
    @Override
    public String getAdImagesApiVersion() {
        return getAdApiVersion();
    }
}
