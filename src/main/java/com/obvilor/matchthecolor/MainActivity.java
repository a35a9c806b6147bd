package com.obvilor.matchthecolor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import ads.AdController;
import app.ads.AdHost;
import ads.AdManager;
import app.ads.AdNetworkAdapter;
import ads.AdNetworkAdapterFactory;
import ads.AdShowCallback;
import ads.AdTracker;
import ads.DialogAdUnit;
import ads.LifecycleAdUnit;

import adconfig.AdConstants;

import adunits.BannerAdUnit;
import adunits.TextDialogAdUnit;

import androidtracking.ActivityTrackerPlugin;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.ColorMatchGameApplication;
import com.dalnetec.colormatchgdx.GameAssets;
import com.dalnetec.colormatchgdx.GameConfig;
import com.jalvono.android.impl.network.NetworkChangeReceiver;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdVarData;
import com.jalvono.common.coins.CoinsHost;
import com.jalvono.common.coins.CoinsManager;
import com.jalvono.common.coins.DefaultCoinsManager;
import com.jalvono.common.coins.ServerInfoProvider;
import com.jalvono.common.storage.ServerInfo;

import connectivity.ConnectivityListener;
import connectivity.ConnectivityMonitor;
import connectivity.ConnectivityRegistry;

import core.AnalyticsLogger;
import core.AppInfo;
import core.MessageSink;
import core.PrefsStorage;
import core.ResourceProvider;
import core.ScreenEventListener;
import core.TaskRunner;

import effects.MotionSettings;
import effects.MotionSettingsProvider;

import interstitial.InterstitialAdUnit;

import lifecycle.LifecycleListener;

import mediation.MediationController;
import mediation.MediationHost;

import nativeui.NativeDialogManager;

import net.NetClient;

import networks.AdMobAdapter;
import networks.ChartboostAdapter;
import networks.DefaultAdManager;
import networks.UnityAdsAdapter;
import networks.VungleAdapter;

import platform.ActivityPlatformServices;

import providers.ActivityProvider;
import providers.ContextProvider;

import screens.GameEvent;
import screens.GdxDialogManager;
import screens.ScreenHost;

import store.StoreLauncher;

import theme.UiColors;

import time.TimeProvider;

import tracking.Tracker;

import util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r1.m_2;

import v0.h_2;

/**
 * Main game screen. It wires analytics, dialogs, ads and coins into the game, and forwards
 * lifecycle and platform queries to it.
 */
public class MainActivity extends a1.a_2 implements AnalyticsLogger, ConnectivityRegistry, MessageSink, AdHost {

    private static String[] encodedStrings = {
            "^ZZQZyR]Qtxb{xzT*d#", 
            "QRBVURR\\PRB+R^ZZQPt", 
            "]UWGSWqfw$\"oZ`waAaA@]D", 
            "%[ay]>|\\}FrAfL\\_S%D&{", 
            "C^ O&$ygFrapwEqo`Y&bS", 
            "%fn;VxUvLWMWn]wvq~!B", 
            "c\u007fGNbLu%P@\"eS!_$&[P=\u007fs", 
            "Z_WnYrAC.!&%X^s&aD~tW&", 
            "X^LbZ\"vXfRR#M\"cpDsl;", 
            "F%\\^\"kjiUi'+KVw}yc$", 
            "y`pgne~ E#Y_P'lRpEWRb\"", 
            "fSsv'Pdaw\u007f\"F%pQ@xZ[zt", 
            ",dLQx|~amwaM$P]]WGs f", 
            "ldq9'~ /uP]pwg|\"|O[lP\u007f", 
            "M_xyWsyVXVW{'-R^X;@\"", 
            "X$E]$g^s&CW.{w|az@'sdA", 
            "dItVjIzb*wEQ'a`KcbB", 
            "w<$^@<kB|]p#Y]pbjiv", 
            "Z\"sZ-@ Pnx~Y}Dc]PUEU", 
            "C"
    };

    // region Fields
    private ColorMatchGame game;
    GameConfig gameSettings;
    BannerAdUnit bannerAd;
    LifecycleAdUnit interstitialAd;
    DialogAdUnit exitDialogAd;
    AdManager adManager;
    CoinsManager coinsManager;
    LifecycleListener lifecycleListener;
    MessageHandler messageHandler;
    private List<Object> pendingObjects;
    // endregion

    // region Helpers
    private ColorMatchAndroidApplication getApplicationInstance() {
        return ColorMatchAndroidApplication.getInstance();
    }

    private ColorMatchGameApplication getGameApplication() {
        return getApplicationInstance().getGame();
    }

    private AdHost getAdHost() {
        return this;
    }

    private ResourceProvider getResourceProvider() {
        return getGameApplication().getResourceProvider();
    }

    private AppInfo getAppInfo() {
        return getGameApplication().getAppInfo();
    }

    private PrefsStorage getPrefsStorage() {
        return getGameApplication().getPrefsStorage();
    }

    private TimeProvider getTimeProvider() {
        return getGameApplication().getTimeProvider();
    }

    private CoinsManager getCoinsManager() {
        return coinsManager;
    }

    private CoinsHost getCoinsHost() {
        // Returns game as is; this is null until onCreate has constructed it.
        return game == null ? null : game;
    }

    private NetClient getNetClient() {
        return getGameApplication().getNetClient();
    }

    public Tracker getTracker() {
        return getGameApplication().getTracker();
    }

    /**
     * Builds mediation with a factory mapping each configured service to its adapter; services
     * outside the four cases get null.
     */
    private AdController createAdController(MediationHost adServiceProvider) {
        MediationController controller = new MediationController(adServiceProvider, gameSettings.getAdNetworks());
        controller.setAdapterFactory(new AdNetworkAdapterFactory() {
            @Override
            public AdNetworkAdapter create(AdConstants.AdService adServiceType) {
                switch (adServiceType) {
                    case ADMOB:
                        return new AdMobAdapter(controller);
                    case CHARTBOOST:
                        return new ChartboostAdapter(controller);
                    case VUNGLE:
                        return new VungleAdapter(controller);
                    case UNITY:
                        return new UnityAdsAdapter(controller);
                }
                return null;
            }
        });

        // The full set of configured services is collected first, so every addNetwork call sees
        // all networks and not only those added before it.
        Set<AdConstants.AdService> addedAdServices = new HashSet<>();
        for (Pair e : gameSettings.getAdNetworks()) {
            addedAdServices.add((AdConstants.AdService) e.first);
        }
        for (Pair e : gameSettings.getAdNetworks()) {
            controller.addNetwork((AdConstants.AdService) e.first, (Boolean) e.second, addedAdServices);
        }
        return controller;
    }
    // endregion

    private final class MessageHandler extends Handler {
        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            // Only message code 1, which showMessage sends, shows a toast. Any other code is
            // ignored.
            if (message.what == 1) {
                Toast.makeText(MainActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The game gets the first chance at back; the system back runs only when the game does not
        // consume it.
        if (!game.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ContextProvider appContext = getApplicationInstance();

        final ContextProvider activityContext = new ContextProvider() {
            @Override
            public Context getContext() {
                return MainActivity.this;
            }
        };

        // The application and its game exist before any activity, because
        // ColorMatchAndroidApplication.onCreate builds them.
        final ColorMatchGameApplication gameApp = getGameApplication();
        getGameApplication().getTracker().addPlugin(new ActivityTrackerPlugin(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return MainActivity.this;
            }
        }));
        gameApp.setActivityContextProvider(new ContextProvider() {
            @Override
            public Context getContext() {
                return MainActivity.this;
            }
        });

        gameSettings = (GameConfig) ColorMatchAndroidApplication.getInstance().getGame().getConfig();

        // Window features must be requested before content is set, so this runs early in onCreate,
        // before Y() installs the view.
        if (gameSettings.isBannerEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (gameSettings.isAnalyticsEnabled()) {
            try {
                new a2.b_2.a_2()
                        .a(appContext.getContext(), gameSettings.getAnalyticsApiKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        messageHandler = new MessageHandler();
        pendingObjects = new ArrayList<>();

        final a1.c_2 utils = new a1.c_2();
        // NATIVE mode installs the dialog manager here. GDX mode installs one later inside
        // completion, because it needs game assets.
        if (gameSettings.getDialogMode() == AdConstants.UiMode.NATIVE) {
            NativeDialogManager messageToUiConverter = new NativeDialogManager(new TaskRunner() {
                @Override
                public void post(Runnable runnable) {
                    getApplicationInstance().runOnUi(runnable);
                }
            }, activityContext, true, new TaskRunner() {
                @Override
                public void post(Runnable runnable) {
                    h_2.a.b(runnable);
                }
            }, new ScreenEventListener() {
                @Override
                public void onScreenEvent(ScreenEventListener.ScreenEventType screenEventType) {
                    Logger.getInstance().log("onScreenEvent onScreenEventType:" + screenEventType + " game:"+String.valueOf(game));
                    // Screen events may arrive before game is assigned further down in onCreate;
                    // those events are logged and dropped.
                    if (game != null) {
                        game.onScreenEvent(screenEventType);
                    }
                }
            });
            gameApp.setDialogManager(messageToUiConverter);
        }

        gameApp.setPlatformHost(this);

        MessageSink toastMessageSink = new MessageSink() {
            @Override
            public void showMessage(final String message) {
                // Toasts are posted as game events through h_2.a so the game queue is touched on
                // its own thread and not the caller's.
                h_2.a.b(new Runnable() {
                    @Override
                    public void run() {
                        game.getEventQueue().post(new GameEvent<>(game, "toast", message));
                    }
                });
            }
        };
        gameApp.setMessageSink(toastMessageSink);

        gameApp.setStoreLauncher(new StoreLauncher(getAppInfo().getPackageId(), activityContext));

        // Runs later, when ColorMatchGame invokes it, so game is assigned by then. Coins are
        // created before ads because the ad manager takes the coins manager, and the coins manager
        // then gets the ad manager back.
        Runnable completion = new Runnable() {
            @Override
            public void run() {
                coinsManager = new DefaultCoinsManager(
                        null, "advar_reward_prefs", getPrefsStorage(), getCoinsHost(),
                        getAppInfo(), MainActivity.this, getTimeProvider(),
                        null, new ServerInfoProvider() {
                    @Override
                    public ServerInfo getServerInfo() {
                        return getGameApplication().getCoinsServerInfo();
                    }
                }, getConnectivityMonitor(), gameSettings);

                adManager = new DefaultAdManager(appContext, getAdHost(),
                        getNetClient(), getPrefsStorage(), getCoinsManager(), getTimeProvider(),
                        true, gameSettings.getAdLoadTimeout(), gameSettings.getAdRetryDelay(), gameSettings,
                        getTracker(), gameSettings.getInterstitialMinInterval(), getGameApplication().getConsentProvider(),
                        getGameApplication().getPurchaseProvider(), getApplicationInstance());

                gameApp.setAdManager(adManager);

                // Back-reference that closes the cycle between coins and ads. Coins managers other
                // than DefaultCoinsManager do not get it.
                if (coinsManager instanceof DefaultCoinsManager) {
                    ((DefaultCoinsManager) coinsManager).setAdManager(adManager);
                }

                // Left null when banners are disabled. onDestroy and the listener registration
                // below both check for that.
                bannerAd = null;
                if (gameSettings.isBannerEnabled()) {
                    bannerAd = new BannerAdUnit(adManager,
                            AdConstants.AdPlacement.GAME_DEFAULT_BANNER,
                            AdConstants.AdPlacement.GAME_DEFAULT_BANNER, CoinsManager.RewardType.NOTHING,
                            getResourceProvider(), "data/promo/",
                            gameSettings, false, game, AdConstants.FallbackAction.SKIP);
                }

                AdTracker trackerDefault = new AdTracker(getPackageId(),
                        getTimeProvider(), getGameApplication(), MainActivity.this, gameSettings, false);
                interstitialAd = new InterstitialAdUnit(
                        AdConstants.AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL,
                        adManager, gameSettings,
                        getResourceProvider(), trackerDefault, MainActivity.this, game,
                        true, true, "data/promo/",
                        game, true, game, AdConstants.FallbackAction.SKIP, game, game.getAddType() != ScreenHost.AddType.ADD_TYPE_OVERLAY_SCREEN_MANAGER,
                        MainActivity.this);
                if (gameSettings.isRewardedVideoEnabled()) {
                    AdTracker trackerReward = new AdTracker(getPackageId(),
                            getTimeProvider(), getGameApplication(), MainActivity.this, gameSettings, true);
                    interstitialAd.addRewardedPlacement(AdConstants.AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, game, trackerReward, game);
                }
                // Ad-free games get a null controller, so no mediation networks are created or
                // registered.
                AdController controller;
                if (!game.isAdFree()) {
                    controller = createAdController((MediationHost) interstitialAd);
                    adManager.registerController(controller);
                } else {
                    controller = null;
                }
                interstitialAd.setController(controller);
                adManager.setController(controller);

                if (gameSettings.isBannerEnabled()) {
                    adManager.addAdListener(bannerAd);
                }
                adManager.addAdListener(interstitialAd);
                adManager.addAdListener(game);

                exitDialogAd = new TextDialogAdUnit(AdConstants.AdPlacement.EXIT_GAME_TEXT_DIALOG, adManager, CoinsManager.RewardType.COINS, getResourceProvider(),
                        "data/promo/", game, gameSettings, true, game,
                        AdConstants.FallbackAction.SKIP, true, true);

                game.setupAds(getResourceProvider(),
                        new ActivityPlatformServices(activityContext), interstitialAd, bannerAd, exitDialogAd,
                        toastMessageSink, coinsManager, MainActivity.this);

                // The GDX dialog manager needs the dialog skin from loaded assets, hence its place
                // inside completion.
                if (gameSettings.getDialogMode() == AdConstants.UiMode.GDX) {
                    GdxDialogManager screenManager = new GdxDialogManager(game,
                            "data/white_square_10x10.png",
                            UiColors.DIALOG_BACKGROUND, "confirm_dialog", "info_dialog",
                            gameSettings.getDialogFontName(),
                            GameAssets.getInstance().getDialogSkin());
                    gameApp.setDialogManager(screenManager);
                }
            }
        };
        game = new ColorMatchGame(gameApp, completion);

        // Fixed motion settings: zero offsets and 3 as the last value, handed out as one shared
        // instance.
        final MotionSettings sp = new MotionSettings(new m_2(0f,0f), new m_2(0f,0f), 3d);
        game.setMotionSettingsProvider(new MotionSettingsProvider() {
            @Override
            public MotionSettings get() {
                return sp;
            }
        });

        // lifecycleListener is never assigned in this class, so these forwards run only when
        // something else sets it.
        if (lifecycleListener != null) {
            lifecycleListener.onCreate();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Y installs the game view; the keep-screen-on flag is applied after it.
        Y(game, utils);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Ad units are destroyed before super.onDestroy() and nulled, so later lifecycle guards skip
     * them.
     */
    @Override
    public void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
        bannerAd = null;
        interstitialAd = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
        if (interstitialAd != null) {
            interstitialAd.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 100 the game is always told true, whatever the grant results say.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
            game.onPermissionsResult(true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (lifecycleListener != null) {
            lifecycleListener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }

        // Analytics session start and stop pair with onStart and onStop. Errors are printed and
        // never passed on.
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                a2.b_2.g(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (interstitialAd != null) {
            interstitialAd.onStart();
        }
    }

    @Override
    public void onStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                a2.b_2.e(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (interstitialAd != null) {
            interstitialAd.onStop();
        }
        super.onStop();
    }

    @Override
    public AnalyticsLogger.Result logEvent(String text) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                a2.b_2.c(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AnalyticsLogger.Result.SUCCESS;
    }

    /**
     * The names and values arrays must have equal length, paired by index; otherwise INVALID_ARGS
     * is returned and nothing is logged. Duplicate names keep the last value. SUCCESS is also
     * returned when analytics is off or logging throws.
     */
    public AnalyticsLogger.Result logEventWithParams(String activityName, String[] dataNames, String[] dataVals) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                if (dataNames.length == dataVals.length) {
                    Map<String, String> eventData = new HashMap<String, String>();
                    for (int i = 0; i < dataNames.length; i++) {
                        eventData.put(dataNames[i], dataVals[i]);
                    }
                    a2.b_2.d(activityName, eventData);
                } else {
                    return AnalyticsLogger.Result.INVALID_ARGS;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AnalyticsLogger.Result.SUCCESS;
    }

    @Override
    public AnalyticsLogger.Result logEventWithParam(String activityName, String dataName, String dataVal) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put(dataName, dataVal);
                a2.b_2.d(activityName, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AnalyticsLogger.Result.SUCCESS;
    }

    @Override
    public Set<String> getOwnedItems() {
        return game.getPlatform().getOwnedItems();
    }

    @Override
    public void logEventParams(String activityName, String[] parameters, String[] parValues) {
        logEventWithParams(activityName, parameters, parValues);
    }

    @Override
    public void logEventParam(String activityName, String parameter, String parValue) {
        logEventWithParam(activityName, parameter, parValue);
    }

    @Override
    public void showMessage(String text) {
        // Goes through the main-looper handler so callers on any thread can show a toast.
        Message msg = messageHandler.obtainMessage(1);
        msg.obj = text;
        messageHandler.sendMessage(msg);
    }

    /**
     * The broadcast receiver always gets the listener. API 24 and up also register with the
     * connectivity monitor, and failures there are ignored.
     */
    @Override
    public void addConnectivityListener(ConnectivityListener listener) {
        NetworkChangeReceiver.addListener(listener);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                getConnectivityMonitor().addListener(listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void removeConnectivityListener(ConnectivityListener listener) {
        NetworkChangeReceiver.removeListener(listener);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                getConnectivityMonitor().removeListener(listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getPackageId() {
        return game.getPlatform().getPackageId();
    }

    @Override
    public ServerInfo getServerInfo() {
        return game.getPlatform().getServerInfo();
    }

    @Override
    public ConnectivityMonitor getConnectivityMonitor() {
        return getGameApplication().getConnectivityMonitor();
    }

    @Override
    public boolean isPremium() {
        return game.getPlatform().isPremium();
    }

    @Override
    public String getLocalizedString(String t) {
        return game.getPlatform().getLocalizedString(t);
    }

    @Override
    public String formatTime(long timestamp) {
        return game.getPlatform().formatTime(timestamp);
    }

    @Override
    public boolean isItemOwned(String info) {
        return game.getPlatform().isItemOwned(info);
    }

    @Override
    public int getCoinBalance() {
        return game.getCoins(true);
    }

    /**
     * Defaults to connected when the check throws, so connectivity errors never block callers.
     */
    @Override
    public boolean isConnected() {
        boolean enabled = true;
        try {
            enabled = getGameApplication().isConnected();
        } catch (Exception e) {
            enabled = true;
        }
        return enabled;
    }

    @Override
    public boolean tryShowAd(AdConstants.AdPlacement placement, AdShowCallback callback) {
        return game.tryShowAd(placement, callback);
    }

    @Override
    public boolean isGameActive() {
        return game.isGameActive();
    }

    /**
     * Builds ad settings with main and backup servers in that order. The app keys stay empty, and
     * both win-screen blocks carry weight 100 with no parts.
     */
    @Override
    public AdVarData getAdVarData() {
        String packageId = getPackageId();

        int prefsMask = gameSettings.getPrefsMask();
        List<ServerInfo> serverInfos = new ArrayList<>();
        serverInfos.add(new ServerInfo(gameSettings.getMainServerHost(), gameSettings.getMainServerPort(),
                gameSettings.getMainServerKey(), gameSettings.getMainServerPath()));
        serverInfos.add(new ServerInfo(gameSettings.getBackupServerHost(), gameSettings.getBackupServerPort(),
                gameSettings.getBackupServerKey(), gameSettings.getBackupServerPath()));

        Map<AdConstants.AdService, AdAppKey> adAppKeys = new HashMap<>();

        Map<AdConstants.AdPlacement, AdBlock> adBlocks = new HashMap<>();
        {
            List<AdPart> adPartList = new ArrayList<AdPart>();
            adBlocks.put(AdConstants.AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL,
                    new AdBlock(100, AdConstants.AdFormat.INTERSTITIAL, adPartList, null));
        }
        {
            List<AdPart> adPartList = new ArrayList<AdPart>();
            adBlocks.put(AdConstants.AdPlacement.GAME_WIN_SCREEN_BANNER,
                    new AdBlock(100, AdConstants.AdFormat.BANNER, adPartList, null));
        }

        AdVarData data = new AdVarData(packageId, prefsMask, serverInfos,
                game.getPlatform().getAdVarConfig(),
                gameSettings.getAdVarUpdateInterval(),
                gameSettings.getInterstitialMinInterval(), gameSettings.getInterstitialFirstDelay(), gameSettings.getInterstitialLevelStep(),
                gameSettings.getInterstitialMaxPerSession(), gameSettings.getInterstitialStartLevel(),
                gameSettings.getBannerRefreshInterval(), gameSettings.getBannerStartLevel(), gameSettings.getRewardedCoins(),
                gameSettings.getRewardedMaxPerDay(), gameSettings.getRewardedMinInterval(), gameSettings.getRewardedStartLevel(),
                5, 5,
                30000, 20000,
                15000,
                15000, 30000,
                10f, 1f,
                adAppKeys, adBlocks,
                gameSettings.getPromoFrequency(),
                gameSettings.getPromoMinInterval(), gameSettings.getPromoMaxPerSession(), gameSettings.getPromoStartLevel(),
                gameSettings.getPromoLevelStep(),
                gameSettings.getCrossPromoMode(),
                gameSettings.getCrossPromoLimit(),
                gameSettings.getAdVarFlags());
        return data;
    }

}
