/*
 * Acts as the game's single libGDX activity. onCreate binds the shared game application's platform
 * services (permissions, dialogs, analytics, toasts, store links) to this activity, builds
 * ColorMatchGame and hands it to libGDX through initialize. The reward, ad and banner objects are
 * built in a completion runnable given to the ColorMatchGame constructor, so they exist only after
 * the game runs it, and lifecycle methods null-check them. The class also implements analytics
 * logging, connectivity listener registration, toast display, the ad manager's configuration and
 * promo host attachment. Analytics calls run only when the config flag is on and swallow
 * exceptions.
 */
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

import app.ads.handler.AdHandlerConfig;
import app.base.consent.ConsentForm;
import app.base.consent.ConsentListener;
import app.ads.AdConfig;
import app.ads.advar.AdvarPrefsHandler;
import app.ads.AdNetworkAdapter;
import app.ads.AdAdapterFactory;
import app.ads.NameHolder;
import app.ads.AdStatTracker;
import app.ads.AdPartLoader;
import app.ui.ActivityHost;

import app.ads.api.Constants;

import app.ads2.AdBannerPresenter;
import app.ads2.AdDialogPresenter;

import app.permission.PermissionRequester;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.ColorMatchGameApplication;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.GameConfig;
import com.jalvono.android.impl.network.NetworkChangeReceiver;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdVarData;
import com.jalvono.common.coins.RewardListener;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.coins.ServerRewardManager;
import com.jalvono.common.coins.ServerInfoProvider;
import com.jalvono.common.storage.ServerInfo;

import network.NetworkChangeListener;
import network.NetworkMonitor;
import network.ConnectivityRegistry;

import core.AnalyticsLogger;
import analytics.AnalyticsAgent;
import appinfo.AppInfoSource;
import events.MessageDisplay;
import prefs.PrefsStorage;
import events.StoreLinks;
import events.DialogEventListener;
import platform.Updater;

import display.Insets;
import display.InsetsProvider;

import device.DeviceInfo;

import lifecycle.LifecycleListener;

import logging.Logger;

import app.dialog.DialogFactory;
import app.dialog.PromoDialog;

import app.dialog.AlertDialogPresenter;

import app.ads.advar.AdMobHandler;
import app.ads.advar.ChartboostAdapter;
import app.ads.advar.UnityAdapter;
import app.ads.advar.VungleAdapter;

import platform.ActivityPlatformServices;

import providers.ActivityProvider;
import providers.ContextProvider;

import screens.GameEvent;

import promo.PromoHost;
import promo.PromoSource;

import store.StoreLauncher;

import com.dalnetec.colormatchgdx.GameContract;

import http.RequestSender;

import app.permission.api.PermissionService;

import util.Pair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class MainActivity extends AndroidApplication implements AnalyticsLogger, ConnectivityRegistry, MessageDisplay, AdConfig, PromoSource {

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
    /**
     * Taken from the game application in onCreate; read by nearly every other method, so those
     * methods expect onCreate to have run.
     */
    GameConfig gameSettings;
    /**
     * Stays null unless banners are enabled; cleared in onDestroy.
     */
    AdBannerPresenter bannerAd;
    /**
     * Carries the win-screen interstitial and, when video ads are enabled, the rewarded video
     * placement too.
     */
    ActivityHost interstitialAd;
    AdPartLoader exitDialogAd;
    AdvarPrefsHandler adManager;
    ConsentListener consentListener;
    RewardManager coinsManager;
    /**
     * Each lifecycle method forwards to this listener only when it is non-null.
     */
    LifecycleListener lifecycleListener;
    /**
     * Created in onCreate; showMessage sends through it.
     */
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

    private AdConfig getAdConfig() {
        return this;
    }

    private StoreLinks getStoreLinks() {
        return getGameApplication().getStoreLinks();
    }

    private AppInfoSource getAppInfo() {
        return getGameApplication().getPackageInfo();
    }

    private PrefsStorage getPrefsStorage() {
        return getGameApplication().getPrefsProvider();
    }

    private RequestSender getRequestSender() {
        return getGameApplication().getRequestSender();
    }

    private RewardManager getCoinsManager() {
        return coinsManager;
    }

    private RewardListener getCoinsHost() {
        // Null until onCreate has constructed the game.
        return game;
    }

    /**
     * This cast only works while the application's connectivity monitor is a DeviceInfo; any other
     * type throws ClassCastException.
     */
    private DeviceInfo getDeviceInfo() {
        return (DeviceInfo) getGameApplication().getConnectivityMonitor();
    }

    public PermissionService getNotifications() {
        return getGameApplication().getNotifications();
    }

    /**
     * Builds the mediation controller for the given host. The factory maps each known network to
     * its adapter and returns null for any other network.
     */
    private AdHandlerConfig createAdController(ActivityHost host) {
        AdHandlerConfig controller = new AdHandlerConfig(host, gameSettings.getAdNetworkPriorities());
        controller.setAdapterFactory(new AdAdapterFactory() {
            @Override
            public AdNetworkAdapter createAdapter(Constants.AdNetwork network) {
                switch (network) {
                    case ADMOB:
                        return new AdMobHandler(controller);
                    case CHARTBOOST:
                        return new ChartboostAdapter(controller);
                    case VUNGLE:
                        return new VungleAdapter(controller);
                    case UNITY:
                        return new UnityAdapter(controller);
                }
                return null;
            }
        });

        // The full set of configured services is collected first, so every tryActivate call sees
        // all networks and not only those added before it.
        Set<Constants.AdNetwork> addedAdServices = new HashSet<>();
        for (Pair<Constants.AdNetwork, Boolean> entry : gameSettings.getAdNetworkPriorities()) {
            addedAdServices.add(entry.first);
        }
        // Networks are activated in list order with the boolean paired to each one in the priority
        // list.
        for (Pair<Constants.AdNetwork, Boolean> entry : gameSettings.getAdNetworkPriorities()) {
            controller.tryActivate(entry.first, entry.second, addedAdServices);
        }
        return controller;
    }
    // endregion

    private final class MessageHandler extends Handler {
        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                Toast.makeText(MainActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The game gets the first chance at back; only an unconsumed press falls through to the
        // default behaviour, which finishes the activity.
        if (!game.handleBack()) {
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

        final ColorMatchGameApplication gameApp = getGameApplication();
        // Notification permission requests from the shared application are now issued through this
        // activity.
        getGameApplication().getNotifications().setRequestHandler(new PermissionRequester(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return MainActivity.this;
            }
        }));
        gameApp.setActivityHolder(new ContextProvider() {
            @Override
            public Context getContext() {
                return MainActivity.this;
            }
        });

        gameSettings = ColorMatchAndroidApplication.getInstance().getGame().getGameSettings();

        // Window features must be requested before content is set, so this runs early in onCreate,
        // before initialize() installs the view.
        if (gameSettings.isBannerEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // The analytics agent is built with the application context and configured key; a failure
        // is printed and the activity continues.
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                new AnalyticsAgent.Builder()
                        .build(appContext.getContext(), gameSettings.getApiKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        messageHandler = new MessageHandler();
        pendingObjects = new ArrayList<>();

        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Under NATIVE, dialogs use platform alerts: the first Updater posts to the UI thread, the
        // second to the libGDX render thread. Dialog events reach the game only once the game
        // field is assigned further down.
        if (gameSettings.getAdDisplayType() == Constants.EngineType.NATIVE) {
            AlertDialogPresenter dialogPresenter = new AlertDialogPresenter(new Updater() {
                @Override
                public void post(Runnable runnable) {
                    getApplicationInstance().runOnUi(runnable);
                }
            }, activityContext, true, new Updater() {
                @Override
                public void post(Runnable runnable) {
                    Gdx.app.postRunnable(runnable);
                }
            }, new DialogEventListener() {
                @Override
                public void onDialogEvent(DialogEventListener.DialogEvent event) {
                    Logger.getInstance().log("onScreenEvent onScreenEventType:" + event + " game:"+String.valueOf(game));
                    if (game != null) {
                        game.onDialogEvent(event);
                    }
                }
            });
            gameApp.setDialogShower(dialogPresenter);
        }

        gameApp.setAnalytics(this);

        // This sink is handed both to the game application and, later, to the game components, so
        // both routes queue a "toast" game event.
        MessageDisplay toastMessageSink = new MessageDisplay() {
            @Override
            public void showMessage(final String message) {
                // Toasts are posted as game events through Gdx.app so the game queue is touched on
                // its own thread and not the caller's.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        game.getEventQueue().post(new GameEvent<>(game, "toast", message));
                    }
                });
            }
        };
        gameApp.setForwardListener(toastMessageSink);

        // Store links are built before the completion runnable, which passes them to several ad
        // presenters.
        gameApp.setStoreLinks(new StoreLauncher(getAppInfo().getPackageId(), activityContext));

        // Runs whenever ColorMatchGame decides and reads the game field, so it relies on that
        // field being assigned first. It also builds objects in dependency order: rewards, ad
        // manager, consent wiring, banner, interstitial, mediation controller, exit dialog, then
        // game components.
        Runnable completion = new Runnable() {
            @Override
            public void run() {
                // Created first because the ad manager below receives it through getCoinsManager.
                coinsManager = new ServerRewardManager(
                        null, "advar_reward_prefs", getPrefsStorage(), getCoinsHost(),
                        getAppInfo(), MainActivity.this, getRequestSender(),
                        null, new ServerInfoProvider() {
                    @Override
                    public ServerInfo getServerInfo() {
                        return getGameApplication().getRewardServer();
                    }
                }, getConnectivityMonitor(), gameSettings);

                // The personal-ads flag is passed inverted, the same sense the consent listener
                // uses. UI-side callbacks are posted through the application's runOnUi.
                adManager = new AdvarPrefsHandler(appContext, getAdConfig(),
                        getDeviceInfo(), getPrefsStorage(), getCoinsManager(), getRequestSender(),
                        true, gameSettings.isAdVarZipEnabled(), gameSettings.getSessionTag(), gameSettings,
                        null, gameSettings.getInterstitialMode(), !getGameApplication().isPersonalAdsOn(),
                        getGameApplication().isAdsAllowed(), new Updater() {
                    @Override
                    public void post(Runnable runnable) {
                        getApplicationInstance().runOnUi(runnable);
                    }
                });

                gameApp.setAdCallbacks(adManager);
                // The consent form's answer reaches every network; the ad manager takes true for
                // "no personalised ads", as above. onDestroy removes the listener again.
                consentListener = new ConsentListener() {
                    @Override
                    public void onConsentFormClosed(ConsentForm.Status status, boolean consent, boolean adfree) {
                        adManager.setEnabled(!consent);
                    }
                };
                gameApp.addConsentListener(consentListener);

                // Back-reference that closes the cycle between coins and ads. Coins managers other
                // than ServerRewardManager do not get it.
                if (coinsManager instanceof ServerRewardManager) {
                    ((ServerRewardManager) coinsManager).setIdSource(adManager);
                }

                // Reset explicitly so a rerun with banners disabled does not keep an old
                // presenter.
                bannerAd = null;
                if (gameSettings.isBannerEnabled()) {
                    bannerAd = new AdBannerPresenter(adManager,
                            Constants.AdPlacement.GAME_DEFAULT_BANNER,
                            Constants.AdPlacement.GAME_DEFAULT_BANNER, RewardManager.RewardType.NOTHING,
                            getStoreLinks(), "data/promo/",
                            gameSettings, false, game, Constants.SplitMode.SKIP);
                }

                // The two trackers differ only in the final flag: false for this default tracker,
                // true for the rewarded tracker below.
                AdStatTracker trackerDefault = new AdStatTracker(getPackageId(),
                        getRequestSender(), getGameApplication(), MainActivity.this, gameSettings, false);
                interstitialAd = new ActivityHost(
                        Constants.AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL,
                        adManager, gameSettings,
                        getStoreLinks(), trackerDefault, MainActivity.this, game,
                        true, true, "data/promo/",
                        game, true, game, Constants.SplitMode.SKIP, game, game.getOverlayMode() != PromoDialog.AddType.ADD_TYPE_OVERLAY_SCREEN_MANAGER,
                        MainActivity.this);
                if (gameSettings.isVideoAdsEnabled()) {
                    AdStatTracker trackerReward = new AdStatTracker(getPackageId(),
                            getRequestSender(), getGameApplication(), MainActivity.this, gameSettings, true);
                    interstitialAd.initRewarded(Constants.AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, game, trackerReward, game);
                }
                AdHandlerConfig controller;
                // A mediation controller is built only when canRequestAds2 is false; otherwise
                // null goes to both setHandler and setLifecycleManager.
                if (!game.canRequestAds2()) {
                    controller = createAdController(interstitialAd);
                    adManager.addSubscriber(controller);
                } else {
                    controller = null;
                }
                interstitialAd.setHandler(controller);
                adManager.setLifecycleManager(controller);

                // Listeners are added in the order banner (if enabled), interstitial, game.
                if (gameSettings.isBannerEnabled()) {
                    adManager.addListener(bannerAd);
                }
                adManager.addListener(interstitialAd);
                adManager.addListener(game);

                // The exit-game dialog rewards COINS, unlike the banner, which uses NOTHING.
                exitDialogAd = new AdDialogPresenter(Constants.AdPlacement.EXIT_GAME_TEXT_DIALOG, adManager, RewardManager.RewardType.COINS, getStoreLinks(),
                        "data/promo/", game, gameSettings, true, game,
                        Constants.SplitMode.SKIP, true, true);

                // The game receives its platform pieces only here, so anything in the game that
                // uses them must wait until the completion has run.
                game.setComponents(getStoreLinks(),
                        new ActivityPlatformServices(activityContext), interstitialAd, bannerAd, exitDialogAd,
                        toastMessageSink, coinsManager, MainActivity.this);

                // Under GDX, in-engine dialogs replace the shower; the NATIVE branch above already
                // set one, and other display types set neither.
                if (gameSettings.getAdDisplayType() == Constants.EngineType.GDX) {
                    DialogFactory dialogFactory = new DialogFactory(game,
                            "data/white_square_10x10.png",
                            GameContract.dimColor, "confirm_dialog", "info_dialog",
                            gameSettings.isDialogButtonsSwapped(),
                            GameResources.getInstance().getTransparentSkin());
                    gameApp.setDialogShower(dialogFactory);
                }
            }
        };
        // Assigned only after the completion runnable is defined; callbacks that read game before
        // this point see null.
        game = new ColorMatchGame(gameApp, completion);

        // Fixed zero insets are returned for every query instead of being measured from the
        // display.
        final Insets insets = new Insets(new Vector2(0f,0f), new Vector2(0f,0f), 3d);
        game.setInsetsProvider(new InsetsProvider() {
            @Override
            public Insets getInsets() {
                return insets;
            }
        });

        // Forwarded after the game exists, so a listener may rely on it.
        if (lifecycleListener != null) {
            lifecycleListener.onCreate();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // initialize installs the game view; the keep-screen-on flag is applied after it.
        initialize(game, config);
        // Keeps the screen awake for the whole life of this activity window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The listener is told first, then the consent listener is removed and both ad presenters are
     * destroyed and cleared, so later lifecycle calls skip them.
     */
    @Override
    public void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
        // The application outlives this activity, so the listener added in onCreate goes with it.
        getGameApplication().removeConsentListener(consentListener);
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
        // super runs before the listener and the interstitial are paused, the reverse of onStop's
        // order.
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
        // Only request code 100 is handled here; results for any other code are ignored.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
            game.setNotificationsGranted(true);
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

        // The session started here is ended in onStop under the same flag.
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                AnalyticsAgent.onStartSession(this);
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
        // The listener and the analytics session are closed before super.onStop, mirroring
        // onStart.
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                AnalyticsAgent.onEndSession(this);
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
    public AnalyticsLogger.Result logEvent(String eventName) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                AnalyticsAgent.logEvent(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AnalyticsLogger.Result.SUCCESS;
    }

    /**
     * Names and values are paired by index; for example, names {"a","b"} with values {"1","2"} log
     * {a=1, b=2}, while values {"1"} return INVALID_ARGS. A repeated name keeps its last value.
     * With analytics disabled, SUCCESS is returned without any checks.
     */
    public AnalyticsLogger.Result logEventWithParams(String eventName, String[] dataNames, String[] dataVals) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                if (dataNames.length == dataVals.length) {
                    Map<String, String> eventData = new HashMap<String, String>();
                    for (int i = 0; i < dataNames.length; i++) {
                        eventData.put(dataNames[i], dataVals[i]);
                    }
                    AnalyticsAgent.logEvent(eventName, eventData);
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
    public AnalyticsLogger.Result track(String eventName, String dataName, String dataVal) {
        if (gameSettings.isAnalyticsEnabled()) {
            try {
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put(dataName, dataVal);
                AnalyticsAgent.logEvent(eventName, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AnalyticsLogger.Result.SUCCESS;
    }

    public Set<String> getOwnedItems() {
        return getGameApplication().getCachedNames();
    }

    @Override
    public void reportSettings(String eventName, String[] parameters, String[] parValues) {
        logEventWithParams(eventName, parameters, parValues);
    }

    @Override
    public void recordEvent(String eventName, String parameter, String parValue) {
        track(eventName, parameter, parValue);
    }

    @Override
    public void showMessage(String text) {
        // Message code 1 matches MessageHandler, so a toast requested from any thread is shown on
        // the main thread.
        Message msg = messageHandler.obtainMessage(1);
        msg.obj = text;
        messageHandler.sendMessage(msg);
    }

    /**
     * The listener goes to the static receiver and, from API level N upward, also to the
     * connectivity monitor; a failure in the second step is ignored.
     */
    @Override
    public void addConnectivityListener(NetworkChangeListener listener) {
        NetworkChangeReceiver.setListener(listener);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                getConnectivityMonitor().addListener(listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void removeConnectivityListener(NetworkChangeListener listener) {
        // Mirrors addConnectivityListener, removing from both places with the same API-level
        // check.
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
        return getAppInfo().getPackageId();
    }

    @Override
    public ServerInfo getServerInfo() {
        return getGameApplication().getServerInfo();
    }

    @Override
    public NetworkMonitor getConnectivityMonitor() {
        return getGameApplication().getConnectivityMonitor();
    }

    @Override
    public boolean isDebugBuild() {
        return game.canRequestAds2();
    }

    public String getLocalizedString(String key) {
        return game.getString(key);
    }

    @Override
    public String formatTime(long timestamp) {
        // Formats with the default locale's date-time style.
        return DateFormat.getDateTimeInstance().format(new Date(timestamp));
    }

    @Override
    public boolean isFeatureEnabled(String key) {
        // A feature counts as enabled when its key is among the application's cached names.
        return getGameApplication().hasCachedName(key);
    }

    @Override
    public int getLevel() {
        // Returns the game's count for the true argument.
        return game.getWinOrPlayCount(true);
    }

    @Override
    public boolean isSandbox() {
        // Returns the application's network availability; if that check throws, true is returned.
        boolean connected = true;
        try {
            connected = getGameApplication().isNetworkAvailable();
        } catch (Exception e) {
            connected = true;
        }
        return connected;
    }

    @Override
    public boolean isAllowed(Constants.AdPlacement placement, NameHolder callback) {
        return game.shouldShowExitPromo(placement, callback);
    }

    @Override
    public boolean isPlaying() {
        return getGameApplication().isGameActive();
    }

    @Override
    public List<ServerInfo> getStatsServers() {
        return getGameApplication().createDefaultAdVarStatServers();
    }

    @Override
    public DeviceInfo getStatsTarget() {
        return getDeviceInfo();
    }

    /**
     * Remembers each host's listener so detach can unregister the same instance.
     */
    private final Map<PromoHost, NetworkChangeListener> promoHosts = new HashMap<>();

    /**
     * Keeps the host told of the connection state, the current one first.
     */
    @Override
    public void attach(final PromoHost host) {
        // Each host gets its own listener so the state reaches only that host.
        NetworkChangeListener listener = new NetworkChangeListener() {
            @Override
            public void onNetworkChanged(NetworkMonitor.State state) {
                host.setPromoState(state);
            }
        };
        promoHosts.put(host, listener);
        // The host gets the current connection type before the listener is registered, so it
        // starts with a value.
        host.setPromoState(getConnectivityMonitor().getConnectionType());
        addConnectivityListener(listener);
    }

    @Override
    public void detach(PromoHost host) {
        // Detaching a host that was never attached finds no listener and does nothing.
        NetworkChangeListener listener = promoHosts.remove(host);
        if (listener != null) {
            removeConnectivityListener(listener);
        }
    }

    @Override
    public AdVarData getAdVarData() {
        // Builds the ad configuration from the game settings. It lists the main and backup servers
        // in that order, an empty app-key map, and blocks for the win-screen interstitial and
        // banner with empty part lists.
        String packageId = getPackageId();

        int adVarVersion = gameSettings.getAdVarVersion();
        List<ServerInfo> serverInfos = new ArrayList<>();
        serverInfos.add(new ServerInfo(gameSettings.getMainServerHost(), gameSettings.getMainServerPort(),
                gameSettings.getMainServerRest(), gameSettings.getMainServerWeight()));
        serverInfos.add(new ServerInfo(gameSettings.getBackupServerHost(), gameSettings.getBackupServerPort(),
                gameSettings.getBackupServerRest(), gameSettings.getBackupServerWeight()));

        Map<Constants.AdNetwork, AdAppKey> adAppKeys = new HashMap<>();

        Map<Constants.AdPlacement, AdBlock> adBlocks = new HashMap<>();
        {
            List<AdPart> adPartList = new ArrayList<AdPart>();
            adBlocks.put(Constants.AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL,
                    new AdBlock(100, Constants.AdType.INTERSTITIAL, adPartList, null));
        }
        {
            List<AdPart> adPartList = new ArrayList<AdPart>();
            adBlocks.put(Constants.AdPlacement.GAME_WIN_SCREEN_BANNER,
                    new AdBlock(100, Constants.AdType.BANNER, adPartList, null));
        }

        return new AdVarData(packageId, adVarVersion, serverInfos,
                getStatsServers(),
                gameSettings.getInterstitialMgrType(),
                gameSettings.getInterstitialMode(), gameSettings.isCallInterstitialLimitsOn(), gameSettings.getCallInterstitialFromLevelNumber(),
                gameSettings.getCallInterstitialByTimePeriodSec(), gameSettings.getCallInterstitialByEndLevelOverCount(),
                gameSettings.isPromoAffectedByCallInterstitialLimits(), gameSettings.isPromoCauseCallInterstitialLimit(), gameSettings.isCallInterstitialLimitAffectAdsStatistic(),
                gameSettings.isPromoLimitedLikeInterstitial(), gameSettings.isPromoCauseLimitLikeInterstitial(), gameSettings.isExitPromoIgnoreInterstitialAdsOff(),
                5, 5,
                30000, 20000,
                15000,
                15000, 30000,
                10f, 1f,
                adAppKeys, adBlocks,
                gameSettings.isPrvtIntstInGp(),
                gameSettings.isLoadAnthrAdIfFail(), gameSettings.isLoadAnotherRewardedVideoIfFail(), gameSettings.getPauseShowInterstitialMin(),
                gameSettings.getPauseShowInterstitialMax(),
                gameSettings.getBlankBannerType(),
                gameSettings.getBlankBannerUrl(),
                gameSettings.usePcBanners());
    }

}
