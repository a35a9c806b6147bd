/*
 * An abstract game shell that builds on the fixed-step loop and wires in the ad, reward, promo,
 * dialog and network components passed through setComponents. create runs a fixed startup order:
 * logging and event registration, input, base create, core init, text preload, the ready callback,
 * a default language, text formatters for the ad components, then the subclass steps initAds,
 * onLoadUi, setupGame and setupUi, promo listeners, ad-id and config checks, and finally the ad
 * and extra managers. The rest covers the rate and tell dialog flows, a weighted random choice of
 * promo messages, the notification permission request, a count of open dialogs, and the overlay
 * dialog, whose UI changes are posted to the render thread. dispose undoes the registrations made
 * in create.
 */
package app.base;

import app.ads.AdDebugController;
import app.ads.AdEnvironment;
import app.ads.AdEnvironmentAware;
import app.ads.AdEventListener;
import app.ads.AdPartLoader;
import app.ads.AdRewardListener;
import ads.AdStateObserver;
import app.ads.AdTypeListener;
import app.ads.NameHolder;
import app.ads.api.Constants;
import app.dialog.Dismissable;
import app.dialog.PromoDialog;
import app.dialog.Toast;
import screens.GameEvent;

import com.badlogic.gdx.graphics.Color;
import com.jalvono.common.advar.data.AdPartLoc;
import com.jalvono.common.coins.RewardData;
import com.jalvono.common.coins.RewardListener;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.storage.IGameData;
import com.jalvono.common.storage.PromoMessage;

import events.DialogEventListener;
import events.StoreLinks;
import events.MessageSharer;
import events.MessageDisplay;
import events.ScreenStateListener;
import platform.Updater;

import locale.TextProvider;
import adcallback.TextFormatterAware;
import locale.Language;

import gameevents.GameEventListener;
import gameevents.GameEvents;

import network.NetworkMonitor;
import promo.PromoHost;
import network.NetworkChangeListener;
import promo.PromoSource;

import requests.AdLoadListener;
import requests.AdRequestListener;
import requests.AdRequestSource;

import dialog.DialogCallback;
import app.ads2.AdDialogPresenter;
import app.ads2.AdDialogView;

import config.GameConfig;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

import aurelienribon.tweenengine.Tween;

import input.PauseAware;

import com.badlogic.gdx.Gdx;

import app.permission.api.PermissionService;

import popups.ExtraDialog;

import extras.ExtraManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GameScreenBase<GD extends IGameData, GC extends GameConfig, S> extends GameLoopBase implements GameEventListener, AdDialogView, RewardListener, PromoHost,
        AdRewardListener, AdEnvironmentAware, DialogEventListener, AdTypeListener, AdEventListener, ScreenStateListener<S>, Updater, AdRequestListener, AdLoadListener, Dismissable {

    protected boolean started = false;
    protected boolean resumed = false;
    /**
     * Read through isPendingShow, which gates showPendingBanner and the banner call in
     * setEnvironment.
     */
    boolean pendingShow;
    protected boolean adStarted;
    protected boolean suspended;
    protected boolean notificationsGranted = false;
    /**
     * pendingKey and pendingAction are consumed together by onAdRequested: the message is shown,
     * the action's sound is played, and both are cleared.
     */
    private String pendingKey;
    private S pendingAction;

    protected AdPartLoader interstitialAds;
    protected RewardManager coinWallet;
    protected StoreLinks storeLinks;
    protected MessageSharer messageSharer;
    protected MessageDisplay messageDisplay;
    protected AdDebugController bannerController;
    protected NetworkMonitor.State promoState;
    protected PromoSource promoSource;
    protected Random random;

    protected Runnable onReady;
    protected GameCore<GD> app;
    private PromoDialog overlay;
    protected AdStateObserver adController;
    protected PromoDialog.AddType overlayMode;
    protected Map<String, Object> extras;
    /**
     * Listeners told by setPromoState when the connection state changes; addPromoListener keeps
     * out duplicates.
     */
    protected List<NetworkChangeListener> promoHandlers;

    public GameScreenBase(GameCore<GD> core, Runnable readyCallback, float timeStep, float swapDuration, float longPressSeconds, Color background) {
        super(timeStep, swapDuration, longPressSeconds, background);
        this.app = core;

        pendingAction = null;
        this.onReady = readyCallback;
        // Seeded from the clock; pickWeightedMessage draws from this generator.
        this.random = new Random(System.currentTimeMillis());
        this.extras = new ConcurrentHashMap<>();
        this.promoHandlers = new ArrayList<>();
        // createOverlayMode is overridable and is called from this constructor, so a subclass
        // override runs before that subclass's own fields are initialized.
        setOverlayMode(createOverlayMode());
        // Registers this screen as the stack's blocker and as the timeline's listener, so both
        // report back here from the start.
        getWorld().setBlocker(this);
        getTimeline().setListener(this);
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(getGameConfig().getLogLevel());
        GameEvents.getInstance().register(this);

        // The input processor must exist before it is installed below and before handleBack can
        // act on Back.
        this.world.createInputProcessor();

        if (this.getApp().getMediaManager() instanceof PauseAware) {
            ((PauseAware) this.getApp().getMediaManager()).activate();
        }

        initResolution();

        // Base create turns on Back-key catching and, on iOS, the refresh-after-resume flag.
        super.create();

        setEnabled(false);
        Gdx.input.setInputProcessor(world.getInputProcessor());

        // The core is initialized only if no instance exists yet, so a re-created screen reuses
        // it.
        if (!app.isInstanceCreated()) {
            this.app.init();
        }

        this.app.preloadText();
        // The ready callback runs after the text preload and before the ad components get the text
        // formatter.
        this.onReady.run();

        ensureLanguage(getTextFormatter());

        // These fields are read here, so setComponents must be called before create or the checks
        // see null and skip.
        TextFormatterAware ad = (bannerController instanceof TextFormatterAware ? (TextFormatterAware) bannerController : null);
        if (ad != null) {
            ad.setTextFormatter(this.app.getTextFormatter());
        }
        ad = (adController instanceof TextFormatterAware ? (TextFormatterAware) adController : null);
        if (ad != null) {
            ad.setTextFormatter(this.app.getTextFormatter());
        }

        // Each of the three components gets the text formatter only if it also implements
        // TextFormatterAware. Any other kind is passed over silently.
        ad = (interstitialAds instanceof TextFormatterAware ? (TextFormatterAware) interstitialAds : null);

        if (ad != null) {
            ad.setTextFormatter(this.app.getTextFormatter());
        }
        // initAds runs after all three text formatters are set.
        initAds();

        Tween.setCombinedAttributesLimit(8);
        onLoadUi();

        setupGame();

        // The current connection type is read before listeners are added, so setPromoState
        // notifies them only on later changes.
        promoState = getPromoState().getConnectionType();
        addPromoListener(this.getUserData());
        addPromoListener(getApp());

        if (getPromoSource() != null)
            getPromoSource().attach(this);

        // A missing or stale ad id is fetched again before the config version check runs.
        if (!getUserData().hasAdId() || getUserData().isAdIdMissing()) {
            getUserData().updateAdId(true);
        }

        getApp().reloadIfStale(false);
        getUserData().checkConfigVersion();

        setupUi();

        // The ad controller is started only if started is already true at this point.
        if (started && adController != null) {
            try {
                adController.onStart();
            } catch (Exception e) {
            }
        }
        // Failures in each start step are ignored, so one component failing does not stop the
        // next.
        if (this.getApp().getAdManager() != null) {
            try {
                this.getApp().getAdManager().start();
            } catch (Exception e) {
            }
        }

        if (this.getApp().getExtraManager() != null) {
            try {
                this.getApp().getExtraManager().setPaused(false);
            } catch (Exception e) {
            }
        }


    }

    /**
     * Shows the ad controller with the listener; any failure is ignored, and the listener is not
     * told.
     */
    public void forwardAdEvent(DialogEventListener listener) {
        if (adController != null) {
            try {
                adController.show(listener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exit interstitial. The app exits at once when there is no loader or no ready ad, or when the
     * shown ad's network is not SELF_GAME. For SELF_GAME the exit is left to the two runnables
     * passed in, both of which call exit.
     */
    public void showInterstitial() {
        if (interstitialAds == null) {
            Gdx.app.exit();
            return;
        }
        if (!interstitialAds.isReady()) {
            Gdx.app.exit();
            return;
        }
        if (overlay != null)
            overlay.setCloseOnDismiss(true);
        if (interstitialAds.showRewarded(true, new Runnable() {
            @Override
            public void run() {
                Gdx.app.exit();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Gdx.app.exit();
            }
        }).getAdType() != Constants.AdNetwork.SELF_GAME) {
            Gdx.app.exit();
        }

    }

    public void refreshBanner() {
        if (this.getGameConfig().isBannerEnabled()) {
            if (bannerController != null)
                bannerController.setDebugMode(true);
        }
    }

    /**
     * Tries in priority order: the rate dialog if data is given and allowed, then the tell dialog,
     * then a promo ad if canShowAd is set. Otherwise the listener goes to forwardAdEvent.
     */
    public void showPromo(boolean forced, RateDialogData rateData, TellDialogData tellData, DialogEventListener finishAction, boolean canShowAd) {
        if (rateData != null && canShowPromoDialog(forced)) {
            showPromoDialog(null, rateData, finishAction);
        } else if (tellData != null && canShowTellDialog(forced)) {
            showTellDialogFor(null, tellData, finishAction);
        } else if (canShowAd) {
            showPromoAd(finishAction);
        } else {
            forwardAdEvent(finishAction);
        }
    }

    /**
     * Clears the suspended flag set by onAdDismissed and flushes any pending message and sound.
     */
    @Override
    public void onAdRequested(Constants.AdNetwork network) {
        suspended = false;
        if (pendingKey != null) {
            getMessageDisplay().showMessage(pendingKey);
            pendingKey = null;
            S action = pendingAction;
            if (action != null) {
                try {
                    playSound(action);
                } catch (Exception e) {
                }
                pendingAction = null;
            }
        }
    }

    /**
     * The show is wrapped in queueRunnable and happens only when the controller reports an ad
     * available. Exceptions from the availability check or the show are ignored.
     */
    public void showPromoAd(final DialogEventListener listener) {
        if (adController != null) {
            try {

                if (adController.isAvailable())
                    queueRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adController.show(listener);
                            } catch (Exception e) {
                            }
                        }
                    });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same dialog choice as showPromo without the ad fallbacks; if neither dialog is allowed,
     * nothing happens and finishAction is never called.
     */
    public void showPromoIfAllowed(boolean forced, RateDialogData rateData, TellDialogData tellData, DialogEventListener finishAction) {
        if (rateData != null && canShowPromoDialog(forced)) {
            showPromoDialog(null, rateData, finishAction);
        } else if (tellData != null && canShowTellDialog(forced)) {
            showTellDialogFor(null, tellData, finishAction);
        }
    }

    @Override
    public void onRewarded(Map<String, RewardData.RewardAppData> map) {

    }

    /**
     * Both buttons log analytics with an "_exit" suffix when onFinish is set, fire
     * DIALOG_DISMISSED and then run onFinish. Yes opens the rate page and calls onRateYes only
     * while promos are active; No calls onRateLater only if canExit.
     */
    public void showRateDialog(final Runnable onFinish, boolean canExit, final RateDialogData data, final DialogEventListener event) {
        this.getApp().getDialogShower().showRewarded(data.title, data.message, new Runnable() {
            @Override
            public void run() {
                getApp().getAnalytics().track("Feedback", "Rate dialog" + (onFinish != null ? "_exit" : "_not_exit"), "yes");
                if (isPromoActive())
                    GameScreenBase.this.onRateYes();
                GameScreenBase.this.getApp().getStoreLinks().openRatePage();
                if (event != null) {
                    event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                }
                if (onFinish != null)
                    onFinish.run();
            }
        }, new Runnable() {
            @Override
            public void run() {
                getApp().getAnalytics().track("Feedback", "Rate dialog" + (onFinish != null ? "_exit" : "_not_exit"), "no");

                if (canExit) {
                    GameScreenBase.this.onRateLater();
                }
                if (event != null) {
                    event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                }
                if (onFinish != null)
                    onFinish.run();
            }
        }, data.btnPos, data.btnNeg);
        // DIALOG_APPEARED is sent right after the dialog is requested, so a listener such as
        // onDialogEvent here counts it as open.
        if (event != null) {
            event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_APPEARED);
        }
    }

    public void showPromoDialog(Runnable finish, RateDialogData data, DialogEventListener finishAction) {
        // canExit is fixed to true, so the No button always calls onRateLater.
        showRateDialog(finish, true, data, finishAction);
    }

    /**
     * Same flow as showRateDialog, but Yes shares msgTitle and msgMessage through showMessage
     * instead of opening the rate page, and the callbacks are onTellYes and onTellLater.
     */
    public void showTellDialog(final Runnable onFinish, boolean canExit, final TellDialogData data, final DialogEventListener event) {
        this.getApp().getDialogShower().showRewarded(data.title, data.message, new Runnable() {
            @Override
            public void run() {
                getApp().getAnalytics().track("Feedback", "Tell dialog" + (onFinish != null ? "_exit" : "_not_exit"), "yes");
                if (isPromoActive())
                    GameScreenBase.this.onTellYes();
                showMessage(data.msgTitle, data.msgMessage);
                if (event != null) {
                    event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                }
                if (onFinish != null)
                    onFinish.run();
            }
        }, new Runnable() {
            @Override
            public void run() {
                getApp().getAnalytics().track("Feedback", "Tell dialog" + (onFinish != null ? "_exit" : "_not_exit"), "no");

                if (canExit) {
                    GameScreenBase.this.onTellLater();
                }
                if (event != null) {
                    event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                }
                if (onFinish != null)
                    onFinish.run();
            }
        }, data.btnPos, data.btnNeg);
        if (event != null) {
            event.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_APPEARED);
        }
    }

    public void showTellDialogFor(Runnable finish, TellDialogData data, DialogEventListener finishAction) {
        showTellDialog(finish, true, data, finishAction);
    }

    /**
     * Number of dialogs open, counted from onDialogEvent; it never goes below zero, so two appears
     * followed by three dismisses leave 0.
     */
    int openDialogs = 0;

    @Override
    public void onDialogEvent(DialogEventListener.DialogEvent event) {
        switch (event) {
            case DIALOG_APPEARED: {
                openDialogs++;
            }
            break;
            case DIALOG_DISMISSED: {
                if (openDialogs > 0) openDialogs--;
            }
            break;
        }
    }


    /**
     * If the extra manager is an ExtraDialog, that dialog is shown instead. Otherwise
     * POST_NOTIFICATIONS is checked: if granted, the flag is set. If not granted, a rationale
     * dialog is shown when required and its Ok button requests the permission with code 100.
     * Failing that, the permission is requested directly when no request is pending, and the flag
     * is set when one is pending.
     */
    public void requestNotificationPermission(String description) {
        ExtraManager manager = this.getApp().getExtraManager();

        if (manager != null && manager instanceof ExtraDialog) {
            ((ExtraDialog) manager).show();
        } else {

            final PermissionService checker = this.getApp().getNotifications();

            final Constants.Feature permission = Constants.Feature.POST_NOTIFICATIONS;
            if (!checker.isPermissionGranted(permission)) {
                if (checker.shouldShowRationale(permission)) {
                    this.getApp().getDialogShower().showInterstitial(getString("notifications_rationale_dialog_title"),
                            getString("notifications_rationale_dialog_message_prefix") + description, new Runnable() {
                                @Override
                                public void run() {
                                    checker.requestPermission(permission, 100, true);
                                }
                            }, "Ok");
                } else if (!checker.hasPendingRequestCount(permission)) {
                    checker.requestPermission(permission, 100, true);
                } else {
                    setNotificationsGranted(true);
                }

            } else {
                setNotificationsGranted(true);
            }
        }

    }

    @Override
    public void showDialog(final String title, final String message, final int amount, final AdDialogPresenter presenter) {
        // Without an overlay, created only by createOverlay, the request is dropped.
        if (overlay == null)
            return;
        // The presenter is attached at once, while content and display are posted to the render
        // thread.
        overlay.setCallback(presenter);
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        overlay.setContent(title, message, amount, getString("yes"), getString("no"));
                        overlay.showIn(overlayMode);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    // Weight of a message for this location; packages that cannot reward are weighted by the split mode.
    private int promoWeight(PromoMessage message, Constants.SplitMode fill, Language defaultLocation) {
        // A null message weighs 0 and is never picked.
        if (message == null)
            return 0;
        AdPartLoc loc = message.getLoc();
        if (loc != null) {
            try {
                // "in" keeps the message only if the lowercased default language name is in the
                // list; "out" drops it if the name is listed. A failure in this check leaves the
                // weight unfiltered.
                if (loc.getLocType().equalsIgnoreCase("in")) {
                    if (!loc.getLocs().contains(defaultLocation.getName().toLowerCase())) {
                        return 0;
                    }
                } else if (loc.getLocType().equalsIgnoreCase("out")) {
                    if (loc.getLocs().contains(defaultLocation.getName().toLowerCase())) {
                        return 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        String promoPackage = message.getPackageId();
        if (promoPackage != null && !promoPackage.isEmpty()) {
            // A package whose name is already cached weighs 0.
            if (getApp().hasCachedName(promoPackage))
                return 0;
            try {
                if (!getApp().getAdCallbacks().getCoins().canReward(promoPackage)) {
                    // A package that cannot reward is weighted by the split mode: USE_AS_IS keeps
                    // it, SKIP gives 0, and DEVIDE or any other mode uses integer sixths, so 20
                    // becomes 3 and 5 becomes 0.
                    switch (fill) {
                        case USE_AS_IS:
                            return message.getWeight();
                        case SKIP:
                            return 0;
                        case DEVIDE:
                        default:
                            return message.getWeight() / 6;
                    }
                }
            } catch (Exception e) {
            }
        }
        return message.getWeight();
    }

    /**
     * Roulette choice: weights 3, 0 and 5 give a total of 8, and a draw of 0–2 picks the first
     * message while 3–7 picks the third. A zero-weight message is never chosen. Returns null for a
     * null list or a total of 0.
     */
    public PromoMessage pickWeightedMessage(List<PromoMessage> messages, Constants.SplitMode fill, Language defaultLocation) {
        if (messages == null)
            return null;
        int totalWeight = 0;
        for (PromoMessage message : messages) {
            totalWeight += promoWeight(message, fill, defaultLocation);
        }
        if (totalWeight <= 0)
            return null;
        int randomValue = Math.abs(random.nextInt()) % totalWeight;
        int currentSum = 0;
        for (PromoMessage message : messages) {
            // Weights are recomputed in this second pass with the same arguments, so the sums line
            // up with the total from the first loop.
            currentSum += promoWeight(message, fill, defaultLocation);
            if (randomValue < currentSum) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void onAdRequest(AdRequestSource.AdRequest request, boolean success, boolean isPreload) {
        // For a preload, runAfterAd is posted to the render thread through getUpdater, which is
        // this class's post. Otherwise the ad callbacks are enabled or disabled to match success.
        if (isPreload) {
            this.getUpdater().post(new Runnable() {
                @Override
                public void run() {
                    runAfterAd();
                }
            });
        } else {
            try {
                this.getApp().getAdCallbacks().setEnabled(success);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showMessage(String title, String message) {
        if (this.messageSharer != null)
            this.messageSharer.share(title, message);
    }


    protected abstract void runAfterAd();

    public void removePromoListener(NetworkChangeListener listener) {
        promoHandlers.remove(listener);
    }

    public boolean hasAdsDisabled() {
        return getApp().saveDefault();
    }

    public void setNotificationsGranted(boolean granted) {
        this.notificationsGranted = granted;
    }

    public void setOverlayMode(PromoDialog.AddType addType) {
        // A null mode is ignored and the previous mode stays.
        if (addType == null)
            return;
        this.overlayMode = addType;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void onRewardGranted(int rewardAmount, Constants.AdPlacement adPlacement) {

    }

    public abstract void setupGame();

    public abstract boolean isOverlayReady();

    public void queueRunnable(Runnable runnable) {

    }

    public abstract void setupUi();

    @Override
    public void onResumed() {
        setResumed(true);
    }

    public abstract GC getGameConfig();

    @Override
    public void onAdStarted(Constants.AdNetwork network) {
        adStarted = true;
    }

    public AdEnvironment getUserData() {
        return getApp().getAdCallbacks();
    }

    @Override
    public void onAdDismissed(Constants.AdNetwork adNetwork) {
        suspended = true;
    }

    protected PromoDialog.AddType createOverlayMode() {
        return PromoDialog.AddType.ADD_TYPE_OVERLAY_SCREEN_MANAGER;
    }

    /**
     * Stores the platform components; must be called before create, which reads them to set text
     * formatters and start the ad controller.
     */
    public void setComponents(StoreLinks storeLinks, MessageSharer messageSharer, AdStateObserver adController, AdDebugController bannerController,
                              AdPartLoader interstitialAds, MessageDisplay messageDisplay, RewardManager coinWallet, PromoSource promoSource) {
        this.storeLinks = storeLinks;
        this.messageSharer = messageSharer;
        this.adController = adController;
        this.bannerController = bannerController;
        this.interstitialAds = interstitialAds;
        this.messageDisplay = messageDisplay;
        this.coinWallet = coinWallet;
        this.promoSource = promoSource;
    }

    public void createOverlay(String icon, Color itemColor) {
        // An overlay is built once, and only when the interstitial loader also implements
        // DialogCallback; if construction throws, overlay stays null and showDialog does nothing.
        if (interstitialAds != null && interstitialAds instanceof DialogCallback && overlay == null)
            try {
                overlay = new PromoDialog(this, isOverlayReady(), icon, itemColor);
            } catch (Exception e) {
            }

    }

    public GameCore getApp() {
        return app;
    }

    public void showRewarded(int rewardId) {
        if (adController != null) {
            try {
                adController.showRewarded(rewardId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void pause() {
        // The base pause runs first, then the extra manager is paused; resume mirrors this order.
        super.pause();
        if (this.getApp().getExtraManager() != null) {
            try {
                this.getApp().getExtraManager().setPaused(true);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void resume() {
        super.resume();
        if (this.getApp().getExtraManager() != null) {
            try {
                this.getApp().getExtraManager().setPaused(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setPromoState(NetworkMonitor.State state) {
        // Listeners are called only when the state actually differs, so repeated reports of the
        // same state are silent.
        if (state != promoState) {
            promoState = state;
            for (NetworkChangeListener listener : promoHandlers) {
                listener.onNetworkChanged(promoState);
            }
        }
    }

    @Override
    public void onAdStopped(Constants.AdNetwork network) {
        adStarted = false;
    }

    public PromoSource getPromoSource() {
        return promoSource;
    }

    /**
     * Returns true and tags warn with "fo_egd" or "fo_mmm" when the placement's promo is not
     * allowed. Otherwise only the four listed placements can return true, through canRequestAds2,
     * and then warn gets "laf". The exit dialog returns false when the ad-variant flag says to
     * ignore interstitials.
     */
    public boolean shouldShowExitPromo(Constants.AdPlacement adPlacement, NameHolder warn) {
        if (adPlacement == Constants.AdPlacement.EXIT_GAME_TEXT_DIALOG && !isPromoAllowed(Constants.PromoPlacement.EXIT_GAME_PROMO_DIALOG)) {
            if (warn != null)
                warn.setName("fo_egd");

            return true;
        } else if (adPlacement == Constants.AdPlacement.MAIN_MENU_NOTICE && !isPromoAllowed(Constants.PromoPlacement.MAIN_MENU_PROMO_MESSAGE)) {
            if (warn != null)
                warn.setName("fo_mmm");
            return true;
        } else {
            boolean laf = false;
            switch (adPlacement) {
                case GAME_WIN_SCREEN_INTERSTITIAL:
                case IN_GAME_TEXT_DIALOG:
                case END_PACK_TEXT_DIALOG:
                case EXIT_GAME_TEXT_DIALOG:

                    if (adPlacement == Constants.AdPlacement.EXIT_GAME_TEXT_DIALOG && getUserData().getAdVarData().isExitPromoIgnoreInterstitialAdsOff()) {
                        laf = false;
                    } else
                        laf = canRequestAds2();

                    break;
            }
            if (laf) {

                if (warn != null)
                    warn.setName("laf");
            }
            return laf;
        }
    }

    @Override
    public void post(Runnable runnable) {
        // Updater implementation: the runnable runs later on the libGDX render thread.
        Gdx.app.postRunnable(runnable);
    }

    public PromoDialog.AddType getOverlayMode() {
        return overlayMode;
    }

    public NetworkMonitor getPromoState() {
        return getApp().getAdsPolicy();
    }

    public void showPendingBanner() {
        // Requires pendingShow and banners enabled in the config before the banner controller is
        // told to show.
        if (!isPendingShow())
            return;
        if (this.getGameConfig().isBannerEnabled()) {
            if (bannerController != null)
                bannerController.setTypeEnabled(null, true);

        }
    }

    public abstract void onTellYes();

    public abstract void onTellLater();

    public abstract void onRateYes();

    public abstract void onRateLater();

    public String getString(String key) {
        return this.app.formatText(key);
    }

    public String formatString(String key, Object... args) {
        return this.app.formatTextArgs(key, args);
    }

    public MessageDisplay getMessageDisplay() {
        return messageDisplay;
    }

    public RewardManager getCoinWallet() {
        return coinWallet;
    }

    @Override
    public void setIconImage(final Texture texture) {
        try {
            // The icon is swapped on the render thread; if there is no overlay, nothing changes.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (overlay != null)
                            overlay.getItemIcon().setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new TextureRegion(texture)));
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }

    }

    public Updater getUpdater() {
        return this;
    }

    public GameEvents getEventQueue() {
        return GameEvents.getInstance();
    }

    @Override
    public void onGameEvent(GameEvent<?> event) {
        // Only events named "toast" are handled; their data is cast to String and queued on the
        // timeline as a Toast.
        if ("toast".equals(event.getName())) {
            getTimeline().enqueue(new Toast<>(this, "toast", (String) event.getData()));
        }
    }

    @Override
    public TextProvider getTextFormatter() {
        return this.app.getTextFormatter();
    }

    public boolean isPendingShow() {
        return pendingShow;
    }

    public abstract boolean isPromoAllowed(Constants.PromoPlacement randomEndStar);

    public abstract void initAds();

    @Override
    public void setEnvironment(AdEnvironment environment) {
        // The environment argument is not used; the call only flushes a pending banner.
        if (isPendingShow()) {
            this.showPendingBanner();
        }
    }

    public abstract void onLoadUi();

    public void addPromoListener(NetworkChangeListener handler) {
        if (!promoHandlers.contains(handler))
            promoHandlers.add(handler);
    }

    public abstract void initResolution();

    public boolean isRateRequested() {
        return notificationsGranted;
    }

    public abstract boolean canShowPromoDialog(boolean forced);

    public abstract boolean canShowTellDialog(boolean forced);

    public abstract boolean canRequestAds2();

    public boolean isPromoActive() {
        return this.getApp().canRequestAds();
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void dispose() {
        // A failing base dispose is swallowed, so the unregistration steps below still run.
        try {
            super.dispose();
        } catch (Exception e) {

        }
        GameEvents.getInstance().unregister(this);
        // Removes the same two listeners that create added.
        removePromoListener(getUserData());
        removePromoListener(getApp());

        if (getPromoSource() != null)
            getPromoSource().detach(this);


        try {
            app.clearInstance();
        } catch (Exception e) {

        }
    }

    /**
     * Text for the tell dialog; msgTitle and msgMessage are what the Yes button shares.
     */
    public static class TellDialogData {
        String title, message, btnPos, btnNeg, msgTitle, msgMessage;

        public TellDialogData(String title, String message, String btnPos, String btnNeg, String msgTitle, String msgMessage) {
            this.title = title;
            this.message = message;
            this.btnPos = btnPos;
            this.btnNeg = btnNeg;
            this.msgTitle = msgTitle;
            this.msgMessage = msgMessage;
        }
    }

    /**
     * Title, message and button labels for the rate dialog.
     */
    public static class RateDialogData {
        String title, message, btnPos, btnNeg;

        public RateDialogData(String title, String message, String btnPos, String btnNeg) {
            this.title = title;
            this.message = message;
            this.btnPos = btnPos;
            this.btnNeg = btnNeg;
        }
    }

    /**
     * A language is set only if none is chosen. If there is no default language, it stays null.
     */
    private void ensureLanguage(TextProvider texts) {
        if (texts.getChosenLanguage() == null) {
            Language language = texts.getDefaultLanguage();
            if (language != null) {
                texts.setLanguage(language);
            }
        }
    }

}
