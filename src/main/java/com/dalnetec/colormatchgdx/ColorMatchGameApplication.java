/*
 * Adapts the shared game core to this game for libGDX. It builds its preference file names for
 * Android and fills its language tables on creation. It also creates the initial game data with
 * default server lists taken from the settings object passed to the constructor. Server lookups
 * prefer the lists in the active remote config and fall back to those settings defaults.
 * Settings-ready loading wires up the storages, applying a config grants starting coins, and the
 * rest forwards ad, consent and version questions to the settings or the active config.
 */
package com.dalnetec.colormatchgdx;

import app.ads.api.AdIdentifiers;
import app.base.GameCore;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.gson.reflect.TypeToken;
import com.dalnetec.colormatchgdx.persistence.GameData;
import com.dalnetec.colormatchgdx.persistence.ICommonStorageDefaultValuesProvider;
import com.jalvono.common.storage.ServerInfo;
import app.settings.AppSettings;
import app.base.consent.ConsentCallback;
import app.base.consent.ConsentFactory;
import extras.ExtraManager;
import locale.Language;
import http.RequestSender;
import http.ServerListProvider;
import http.ServerSelector;
import app.permission.api.PermissionService;
import appinfo.AppInfoSource;
import network.NetworkMonitor;
import prefs.PrefsStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ColorMatchGameApplication
        extends GameCore<GameData>{

    /**
     * On Android the name joins package id, game code, "dp" and file extension; the game prefs
     * name below uses "cmn" in the same place, so the two files never share a name. Other
     * platforms keep the base name.
     */
    @Override
    public String getLevelsPrefsName() {
        if(isAndroid()) {
            return getPackageId()
                    + gameSettings.getGameCode()
                    + "dp"
                    + gameSettings.getFileExtension();
        } else {
            return super.getLevelsPrefsName();
        }
    }
    @Override
    public String getGamePrefsName() {
        if(isAndroid()) {
            return getPackageId()
                    + gameSettings.getGameCode()
                    + "cmn"
                    + gameSettings.getFileExtension();
        } else {
            return super.getGamePrefsName();
        }
    }

    @Override
    public void onCreate() {
        // EN maps to 0 and RU to 1; movieCounts is the same map object, not a copy, so a later put
        // on either field changes both.
        commonCounts = new HashMap<Language, Integer>();
        commonCounts.put(Language.EN, 0);
        commonCounts.put(Language.RU, 1);
        movieCounts = commonCounts;

        textKeys = new HashSet<Language>();
        textKeys.add(Language.EN);
        textKeys.add(Language.RU);

        resourceKeys = new HashSet<Language>();
        resourceKeys.add(Language.EN);
        resourceKeys.add(Language.RU);

        promoKeys = new HashSet<Language>();
        promoKeys.add(Language.EN);
        promoKeys.add(Language.RU);

        // IT, DE, FR and ES point to EN; keyOverrides is filled with the same pairs but is a
        // separate map, so either can change without touching the other.
        keyAliases = new HashMap<Language, Language>();
        keyAliases.put(Language.IT, Language.EN);
        keyAliases.put(Language.DE, Language.EN);
        keyAliases.put(Language.FR, Language.EN);
        keyAliases.put(Language.ES, Language.EN);

        keyOverrides = new HashMap<Language, Language>();
        keyOverrides.put(Language.IT, Language.EN);
        keyOverrides.put(Language.DE, Language.EN);
        keyOverrides.put(Language.FR, Language.EN);
        keyOverrides.put(Language.ES, Language.EN);
    }

    /**
     * Reads Gdx.app, which the libGDX backend sets when the application starts, so calling this
     * earlier throws a NullPointerException; both prefs-name methods depend on it.
     */
    public static boolean isAndroid() {
        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns two entries in fixed order, the config server then the ad var server, each built
     * from the settings' url, port, rest path and weight; a new list is made on every call.
     */
    public List<ServerInfo> createDefaultConfigServers() {
        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        servers.add(new ServerInfo(
                getGameSettings().getConfigUrl(),
                getGameSettings().getConfigPort(),
                getGameSettings().getConfigRest(),
                getGameSettings().getConfigWeight()));
        servers.add(new ServerInfo(
                getGameSettings().getAdVarUrl(),
                getGameSettings().getAdVarPort(),
                getGameSettings().getAdVarRest(),
                getGameSettings().getAdVarWeight()));
        return servers;
    }

    /**
     * Each of these default builders returns a fresh one-entry list from the matching settings
     * fields.
     */
    private List<ServerInfo> createDefaultStatServers() {
        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        servers.add(new ServerInfo(
                getGameSettings().getStatUrl(),
                getGameSettings().getStatPort(),
                getGameSettings().getStatRest(),
                getGameSettings().getStatWeight()));
        return servers;
    }

    private List<ServerInfo> createDefaultRewardServers() {
        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        servers.add(new ServerInfo(
                getGameSettings().getRewardUrl(),
                getGameSettings().getRewardPort(),
                getGameSettings().getRewardRest(),
                getGameSettings().getRewardWeight()));
        return servers;
    }

    public List<ServerInfo> createDefaultAdVarStatServers() {
        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        servers.add(new ServerInfo(
                getGameSettings().getAdVarStatUrl(),
                getGameSettings().getAdVarStatPort(),
                getGameSettings().getAdVarStatRest(),
                getGameSettings().getAdVarStatWeight()));
        return servers;
    }

    /**
     * Assigned only in the constructor; most getters below read it.
     */
    private GameConfig gameSettings;

    public GameConfig getGameSettings() {
        return gameSettings;
    }

    /**
     * Server lists come from the default builders, and the consent, GDPR, website and
     * welcome-dialog values come from the settings. The leading numbers and the trailing flags and
     * counts are passed to createInitial as they stand.
     */
    @Override
    public GameData createGameData() {
        List<ServerInfo> configServers = createDefaultConfigServers();
        List<ServerInfo> statServers = createDefaultStatServers();
        List<ServerInfo> rewardServers = createDefaultRewardServers();

        List<String> amPubIds = getGameSettings().getAmPubIds();
        Boolean consentFeatureEnable = getGameSettings().isConsentFeatureEnable();
        Boolean adsFreeInConsentFeatureEnable = getGameSettings().isAdsFreeInConsentFeatureEnable();
        Boolean isStatisticsSdksUseGdpr = getGameSettings().isStatisticsSdksUseGdpr();
        Boolean isAdsSdksUseGdpr = getGameSettings().isAdsSdksUseGdpr();
        String websiteUrl = getGameSettings().getWebsiteUrl();
        AppSettings.DialogMode welcomeDialogType = getGameSettings().getWelcomeDialogType();
        List<Integer> likeItAfterLevels = Arrays.asList(2, 10, 30, 100);
        // Each tell level is two past a like-it level: 2→4, 10→12, 30→32, 100→102.
        List<Integer> tellAfterLevels = Arrays.asList(4, 12, 32, 102);
        return GameData.createInitial(
                0,
                250,
                1000,
                2000,
                configServers,
                statServers,
                rewardServers,
                amPubIds,
                consentFeatureEnable,
                adsFreeInConsentFeatureEnable,
                isStatisticsSdksUseGdpr,
                isAdsSdksUseGdpr,
                websiteUrl, "___support@mail.example____", welcomeDialogType,
                true, true, likeItAfterLevels,
                true, true, tellAfterLevels,
                1, 10, 3);
    }

    /**
     * Settings are stored first, then each service goes to its setter; adPolicy goes to
     * setConnectivityMonitor and notifications to setNotifications.
     */
    public ColorMatchGameApplication(
            GameConfig gameSettings,
            AppInfoSource packageInfo,
            NetworkMonitor adPolicy,
            RequestSender requestSender,
            PermissionService notifications,
            PrefsStorage prefsProvider,
            ConsentFactory consentFactory,
            ExtraManager extraManager) {
        this.gameSettings = gameSettings;
        setPackageInfo(packageInfo);
        setConnectivityMonitor(adPolicy);
        setRequestSender(requestSender);
        setPrefsProvider(prefsProvider);
        setNotifications(notifications);
        setConsentFactory(consentFactory);
        setExtraManager(extraManager);
    }

    @Override
    public Type getGameDataType() {
        // The anonymous TypeToken subclass keeps the full generic type for Gson, so GameData
        // survives as the type argument. The storage GameConfig is written fully qualified because
        // the simple name GameConfig here means the settings type.
        return new TypeToken<com.jalvono.common.storage.GameConfig<GameData>>() {}.getType();
    }

    @Override
    public ServerListProvider<ServerInfo> getServerInfoClient() {
        // The active config is read again on each getServers call. Only null falls back to the
        // defaults; an empty list from the config is returned as it is.
        return new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                // Try to retrieve servers from config
                List<ServerInfo> servers = getActiveConfig().getGameData().getConfigServers();

                // Use default config server if config doesn't provide its own config server list
                if(servers == null) {
                    servers = createDefaultConfigServers();
                }

                return servers;
            }
        };
    }

    @Override
    public ServerInfo getServerInfo() {
        // The list comes from the ad var data, not from the active config's game data. Each call
        // builds a new ServerSelector and resolves one entry, so nothing is kept between calls.
        return new ServerSelector<ServerInfo>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getAdCallbacks().getAdVarData().getAdVarStatServers();

                // Use default ad var statistic servers if config doesn't provide its own list
                if(servers == null) {
                    servers = createDefaultAdVarStatServers();
                }

                return servers;
            }
        }).resolve();
    }

    public ServerInfo getRewardServer() {
        // Same pattern for rewards: the active config's reward list, or the one-entry default when
        // it is null.
        return new ServerSelector<ServerInfo>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getActiveConfig().getGameData().getRewardServers();

                // Use default reward servers if config doesn't provide its own list
                if(servers == null) {
                    servers = createDefaultRewardServers();
                }

                return servers;
            }
        }).resolve();
    }

    public ServerInfo getStatServer() {
        return new ServerSelector<ServerInfo>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getActiveConfig().getGameData().getStatServers();

                // Use default statistic servers if config doesn't provide its own list
                if(servers == null) {
                    servers = createDefaultStatServers();
                }

                return servers;
            }
        }).resolve();
    }

    public boolean isOfflineMode() {
        return gameSettings.isOfflineMode();
    }

    @Override
    public boolean isDi() {
        return getGameSettings().isTestMode();
    }

    // Test mode (the remote config's di flag) also sends the ad statistics to the server.
    @Override
    public boolean isTestMode() {
        return isDiActive();
    }

    /**
     * Depends only on network availability, not on any config or settings flag.
     */
    public boolean isAdsAllowed() {
        return isNetworkAvailable();
    }

    @Override
    protected boolean isConfigAcceptable(String rawConfigData) {
        // The raw JSON is stored into the config storage before saving, and the save result
        // decides acceptance. Any exception, from storing or saving, yields false instead of
        // propagating.
        try {
            GameResources.gameConfigsStorage.getSto().setGameConfigJsonData(rawConfigData);
            return saveWrapper(GameResources.gameConfigsStorage);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String getDefaultConfigJson() {
        try {
            // Returns the JSON last stored in the config storage, or null if reading it throws.
            return GameResources.gameConfigsStorage.getSto().getGameConfigJsonData();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onConfigReloaded() {
    }

    @Override
    public void onFirstRun() {
    }

    @Override
    public void onConfigLoaded() {
    }

    @Override
    public void onConfigApplied() {
        int initialCoins = getActiveGameData().getInitialCoins();
        // Grants the configured starting coins only while the player has no coins and has spent
        // none, so a reapplied config leaves coins that were granted or earned as they are.
        if(initialCoins != 0 && GameResources.commonStorage.getSto().getCoins() == 0
                && GameResources.commonStorage.getSto().getCoinsSpent() == 0) {
            GameResources.commonStorage.getSto().setCoins(getActiveGameData().getInitialCoins());
            // Only reached when coins were granted, so applying a config with nothing to grant
            // saves nothing.
            saveDefault();
        }
    }

    @Override
    protected void onSettingsReady() {
        // The defaults provider hands out zero coins, so a starting balance can only come from the
        // config through onConfigApplied.
        GameResources.initStorage(new ICommonStorageDefaultValuesProvider() {
            @Override
            public int getInitialCoinsCount() {
                return 0;
            }
        });
        // The common storage is loaded on its own. The config and difficulty storages are then
        // loaded and registered with configStorage and levelsStorage.
        loadWrapper(GameResources.commonStorage);
        loadAndRegister(configStorage, GameResources.gameConfigsStorage);
        loadAndRegister(levelsStorage, GameResources.difficultyProgressStorage);
    }

    @Override
    public void onStorageReady() {

    }

    @Override
    public String getAppVersion() {
        return gameSettings.getGamePrefix();
    }

    @Override
    public int getServerVersion() {
        return getGameSettings().getServerVersion();
    }

    @Override
    public int getGameVersion() {
        return getGameSettings().getGameVersion();
    }

    @Override
    public int getLevelsVersion() {
        return getGameSettings().getLevelsVersion();
    }

    public boolean isAdsSdksUseGdpr() {
        return getActiveConfig().getGameData().getAdsSdksUseGdpr();
    }

    @Override
    public boolean useZippedConfig() {
        return gameSettings.isZippedConfigEnabled();
    }

    @Override
    public boolean isUnderAge() {
        // Answers with the active config's ads-free-in-consent flag.
        return getActiveConfig().getGameData().getAdsFreeInConsentFeatureEnable();
    }

    @Override
    public boolean isFeOffBeReEnabled() {
        // Mirrors the settings' ads-enabled flag.
        return gameSettings.isAdsEnabled();
    }

    @Override
    public boolean canShowConsent() {
        return getActiveConfig().getGameData().getConsentFeatureEnable();
    }

    public String getPrivacyUrl() {
        return getActiveConfig().getGameData().getPrivacyUrl();
    }

    public List<String> getAmPubIds() {
        return getActiveConfig().getGameData().getAmPubIds();
    }

    @Override
    public AdIdentifiers getConfigRequest() {
        // Returns the settings object itself, which therefore has to be an AdIdentifiers.
        return gameSettings;
    }

    // The services the menu starts once the game is up: the consent form, shown as soon as it is
    // ready when the config asks for it.
    public void initServices(ColorMatchGame game) {
        setConsentCallback(new ConsentCallback() {
            @Override
            public void onReady() {
                showConsentIfRequired();
            }
        });
    }

    /**
     * Shows any consent left pending; initServices registers the callback that shows consent once
     * it is ready.
     */
    public void startServices() {
        showPendingConsent();
    }

    public boolean isInitialized() {
        return isInstanceCreated();
    }

    public void requestRating() {
        getStoreLinks().openRatePage();
    }
}
