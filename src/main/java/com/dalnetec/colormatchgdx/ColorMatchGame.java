/*
 * Runs the game on top of GameScreenBase. At start it picks the render resolution and scale. It
 * answers ad events with slow motion, turns rewarded-video results and confirmed app rewards into
 * stored coins or wild-card time, and gates purchases and promo prompts. The rate and tell prompts
 * follow one scheme: a list of play-count thresholds from the active game data, a shown count in
 * common storage that indexes into that list, and the list size as the cap. onRateYes and
 * onTellYes jump the count to the cap, while the Later handlers move it past every threshold
 * already reached. Each handler that changes common storage ends with getApp().saveDefault().
 */
package com.dalnetec.colormatchgdx;

import app.ads.AdEventSink;
import app.ads.AdPartListener;
import app.ads.api.Constants;
import app.base.GameScreenBase;
import com.dalnetec.colormatchgdx.persistence.DifPro;
import com.dalnetec.colormatchgdx.persistence.GameData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.coins.RewardData;
import com.jalvono.common.coins.RewardManager;
import app.settings.AppSettings;
import billing.BillingService;
import app.dialog.ScreenStack;
import display.ScreenSize;
import layout.ScreenSetup;
import network.NetworkChangeListener;
import network.NetworkMonitor;
import session.GameSession;

import java.util.List;
import java.util.Map;

import screens.ProcessScreen;
import screens.SplashScreen;

/**
 * The game: ad callbacks, purchase checks, and the rate and tell prompt schedule kept in
 * common storage.
 */
public class ColorMatchGame extends GameScreenBase<GameData, GameConfig, Integer>
        implements NetworkChangeListener, AdEventSink, AdPartListener {
    /**
     * When set, initResolution takes this resolution and scaleOverride exactly as they are,
     * skipping the platform and width checks.
     */
    protected AppSettings.ScreenResolution sizeOverride;
    protected float scaleOverride;
    private BillingService billingService = new BillingService();

    public ColorMatchGame(ColorMatchGameApplication app, Runnable notification) {
        super(app, notification, 1f / 60f,
                0.3f, 0.5f, GameContract.whiteColor);
    }

    @Override
    public void initResolution() {
        int screenW = Gdx.graphics.getWidth();
        int screenH = Gdx.graphics.getHeight();

        AppSettings.ScreenResolution resolution;
        float scale;
        if (sizeOverride != null) {
            resolution = sizeOverride;
            scale = scaleOverride;
        } else {
            // On iOS and Android the resolution is always FHD. Elsewhere it is chosen by width
            // band: a 1024-wide window gets HD_1280x720, but 854 is the one exception in that band
            // and gets WVGA_800x480.
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                resolution = AppSettings.ScreenResolution.FHD_1920x1080;
            } else {
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    resolution = AppSettings.ScreenResolution.FHD_1920x1080;
                } else {
                    if (screenW > 1280) {
                        resolution = AppSettings.ScreenResolution.FHD_1920x1080;
                    } else if (screenW > 800) {
                        if(screenW == 854) {
                            resolution = AppSettings.ScreenResolution.WVGA_800x480;
                        } else {
                            resolution = AppSettings.ScreenResolution.HD_1280x720;
                        }
                    } else if (screenW > 480) {
                        resolution = AppSettings.ScreenResolution.WVGA_800x480;
                    } else if (screenW > 320) {
                        resolution = AppSettings.ScreenResolution.HVGA_480x320;
                    } else {
                        resolution = AppSettings.ScreenResolution.QVGA_320x240;
                    }
                }
            }
            // The scale relates the chosen resolution's size to the real width. For example, if
            // getSize(true) gives 1920 on a 1080-wide screen, the scale is 1920/1080, about 1.78.
            scale = resolution.getSize(true) / (float) screenW;
        }

        // GameResources and LayoutMetrics are initialised first, because ScreenSetup and the
        // ScreenSize lines below read their instances.
        GameResources.init(resolution, this);
        LayoutMetrics.init(resolution, screenW, screenH, true, scale);
        ScreenSetup.apply(GameResources.getInstance(), resolution);
        // ScreenSize holds the board size taken from the layout, not the window size.
        ScreenSize.width = LayoutMetrics.getInstance().getBoardWidth(false);
        ScreenSize.height = LayoutMetrics.getInstance().getBoardHeight(false);
    }

    @Override
    public boolean onBack() {
        // The Back key goes to the top screen on the game loop.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Sends a full press, down then up, to the world on the game thread. The method
                // returns true at once, before these events have run.
                getWorld().keyDown(Input.Keys.BACK);
                getWorld().keyUp(Input.Keys.BACK);
            }
        });
        return true;
    }

    @Override
    public GameConfig getGameConfig() {
        return getApp().getGameSettings();
    }

    public boolean isBannerHidden() {
        return false;
    }

    @Override
    public boolean isOverlayReady() {
        // Ad readiness is whatever the current game config reports, so nothing is cached here.
        return getGameConfig().isAdsReady();
    }

    public boolean isSoundOn() {
        return GameResources.commonStorage.getSto().isSoundOn();
    }

    public boolean isFullVersion2() {
        return GameResources.commonStorage.getSto().isFullVersion();
    }

    public boolean isInterstitialOff2() {
        return GameResources.commonStorage.getSto().isInterstitialOff();
    }

    /**
     * Looks up the stored progress for the current session's difficulty and stage index; the
     * session must have a current game.
     */
    public DifPro getCurrentDifPro() {
        return GameResources.difficultyProgressStorage.getSto().getDifPro(GameSession.getInstance().getCurrent().getDifficulty(), GameSession.getInstance().getStageIndex());
    }


    /**
     * Due when wins plus losses have reached the threshold at index likeItShownCount. With
     * thresholds [5, 20], a shown count of 1 and 22 games played, it is due; with 12 games it is
     * not. A count at or past the list size is never due, and any exception, such as a null list,
     * counts as not due.
     */
    public boolean isLikeItRateItDue(int likeItShownCount) {
        if(likeItShownCount >= getLikeItThresholdCount()) {
            return false;
        }
        try {
            boolean retVal = false;
            int winOrPlayCount = getWinOrPlayCount(false);
            if (winOrPlayCount >= getLikeItRateItAfterLevels().get(likeItShownCount)) {
                retVal = true;
            }
            return retVal;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the stored shown count; an exception while reading counts as not due.
     */
    public boolean isLikeItRateItDueNow() {
        try {
            return isLikeItRateItDue(GameResources.commonStorage.getSto().getLikeItRateItShownCount());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same rule as isLikeItRateItDue, applied to the tell thresholds and the tell shown count.
     */
    public boolean isTellDue(int tellShownCount) {
        if(tellShownCount >= getTellThresholdCount()) {
            return false;
        }
        try {
            boolean retVal = false;
            int winOrPlayCount = getWinOrPlayCount(false);
            if (winOrPlayCount >= getTellAfterLevels().get(tellShownCount)) {
                retVal = true;
            }
            return retVal;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isTellDueNow() {
        try {
            return isTellDue(GameResources.commonStorage.getSto().getTellShownCount());
        } catch (Exception e) {
            return false;
        }
    }

    public AppSettings.DialogMode getWelcomeDialogType() {
        return getGameData().getWelcomeDialogType();
    }

    public boolean isLikeItRateItAvailable() {
        return getGameData().isLikeItRateItAvailable();
    }

    public boolean isLikeItRateItAvailableInGameplay() {
        return getGameData().isLikeItRateItAvailableInGameplay();
    }

    public List<Integer> getLikeItRateItAfterLevels() {
        return getGameData().getCallLikeItRateItAfterLevels();
    }

    public boolean isTellAvailable() {
        return getGameData().isTellAvailable();
    }

    public boolean isTellAvailableInGameplay() {
        return getGameData().isTellAvailableInGameplay();
    }

    public List<Integer> getTellAfterLevels() {
        return getGameData().getCallTellAfterLevels();
    }

    @Override
    public void dispose() {
        try {
            super.dispose();
        } catch (Exception e) { }
        try {
            GameResources.getInstance().disposeGameAtlases();
            GameResources.getInstance().dispose();
        } catch (Exception e) { }
    }

    @Override
    public void onLoadUi() {
        GameResources.getInstance().loadSplash();
    }

    @Override
    public boolean isPromoAllowed(Constants.PromoPlacement placement) {
        // The exit and main-menu promo placements are refused outright while isFeOffBeReActive is
        // true. Each other listed placement depends only on its own game-data switch, and any
        // placement not listed is allowed.
        switch (placement) {
            case EXIT_GAME_PROMO_DIALOG:
                if (getApp().isFeOffBeReActive()) {
                    return false;
                } else {
                    if (!getGameData().isGameFeatureExitPromoOn()) {
                        return false;
                    }
                }
                break;
            case MAIN_MENU_PROMO_MESSAGE:
                if (getApp().isFeOffBeReActive()) {
                    return false;
                } else {
                    if (!getGameData().isGameFeatureMainMenuPromoMessageOn()) {
                        return false;
                    }
                }
                break;
            case MAIN_MENU_UPDATE_NOTICE:
                if (!getGameData().isGameFeatureMainMenuUpdateNoticeOn()) {
                    return false;
                }
                break;
            case HOME_SCREEN_REVIEW:
                if (!getGameData().isGameFeatureReviewOnHomeScreenOn()) {
                    return false;
                }
                break;
            case HOME_SCREEN_TELL:
                if (!getGameData().isGameFeatureTellOnHomeScreenOn()) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean canShowPromoDialog(boolean inGameplay) {
        // The in-gameplay switch only matters when inGameplay is true. Outside gameplay, only the
        // general switch, isPromoActive and the due check apply.
        boolean gameplayAllowed = inGameplay ? isLikeItRateItAvailableInGameplay() : true;
        return isLikeItRateItAvailable() && gameplayAllowed && isPromoActive() && isLikeItRateItDueNow();
    }

    @Override
    public boolean canShowTellDialog(boolean inGameplay) {
        boolean gameplayAllowed = inGameplay ? isTellAvailableInGameplay() : true;
        return isTellAvailable() && gameplayAllowed && isPromoActive() && isTellDueNow();
    }

    /**
     * Only FULL_VERSION and NO_INTERSTITIAL are read from storage; any other purchase, WILD_CARDS
     * included, reports false.
     */
    private boolean isPurchaseOwned(GameContract.Purchase p) {
        if (p == null) {
            return false;
        }
        switch (p) {
            case FULL_VERSION:
                return isFullVersion2();
            case NO_INTERSTITIAL:
                return isInterstitialOff2();
        }
        return false;
    }

    public boolean isProductEnabled(GameContract.Purchase p) {
        if (p == null) {
            return false;
        }
        // FULL_VERSION is enabled only by itself, NO_INTERSTITIAL by either of the two purchases,
        // and any other product never.
        switch (p) {
            case FULL_VERSION:
                return isPurchaseOwned(p);
            case NO_INTERSTITIAL:
                // The full version also removes interstitials
                return isPurchaseOwned(p) || isPurchaseOwned(GameContract.Purchase.FULL_VERSION);
            default:
                return false;
        }
    }

    @Override
    public void onAdRequested(Constants.AdNetwork network) {
        super.onAdRequested(network);
        // A request and a dismissal both call setSlowMotion with the same arguments, 2.0 and a
        // 1/60 step.
        setSlowMotion(2.0f, 1.0f/60.0f);
    }

    @Override
    public void onAdDismissed(Constants.AdNetwork network) {
        super.onAdDismissed(network);
        setSlowMotion(2.0f, 1.0f/60.0f);
    }

    @Override
    public void onAdStarted(Constants.AdNetwork network) {
        super.onAdStarted(network);
    }

    @Override
    public void onAdStopped(Constants.AdNetwork network) {
        super.onAdStopped(network);
    }

    @Override
    public void onRateYes() {
        // Setting the count to the list size makes isLikeItRateItDue false from then on, as long
        // as the threshold list keeps its size. The change is saved at once.
        GameResources.commonStorage.getSto().setLikeItRateItShownCount(getLikeItThresholdCount());
        getApp().saveDefault();
    }

    @Override
    public void onRateLater() {
        // Moves the count one step, then past every further threshold already reached, so the
        // prompt doesn't come back at the very next check. Example: thresholds [5, 10, 20], count
        // 0 and 12 games played. The count becomes 1; index 1 (10) is due, so it becomes 2; index
        // 2 (20) is not due, so it stops at 2.
        GameResources.commonStorage.getSto().setLikeItRateItShownCount(GameResources.commonStorage.getSto().getLikeItRateItShownCount() + 1);
        for(int i = GameResources.commonStorage.getSto().getLikeItRateItShownCount(); i < getLikeItThresholdCount(); i++) {
            if(isLikeItRateItDue(i)) {
                GameResources.commonStorage.getSto().setLikeItRateItShownCount(GameResources.commonStorage.getSto().getLikeItRateItShownCount() + 1);
            } else {
                break;
            }
        }
        getApp().saveDefault();
    }

    @Override
    public void onTellYes() {
        GameResources.commonStorage.getSto().setTellShownCount(getTellThresholdCount());
        getApp().saveDefault();
    }

    @Override
    public void onTellLater() {
        // Same skip-ahead as onRateLater, over the tell thresholds and the tell count.
        GameResources.commonStorage.getSto().setTellShownCount(GameResources.commonStorage.getSto().getTellShownCount() + 1);
        for(int i = GameResources.commonStorage.getSto().getTellShownCount(); i < getTellThresholdCount(); i++) {
            if(isTellDue(i)) {
                GameResources.commonStorage.getSto().setTellShownCount(GameResources.commonStorage.getSto().getTellShownCount() + 1);
            } else {
                break;
            }
        }
        getApp().saveDefault();
    }

    @Override
    public void setupGame() {
        // The splash screen replaces whatever holds the regular layer, using the SNAP transition.
        getWorld().swap(new SplashScreen(this), ScreenStack.Layer.REGULAR, "splash_screen", ScreenStack.TransitionType.SNAP);
    }

    @Override
    public void setupUi() {

    }


    @Override
    public void create() {
        super.create();
    }

    @Override
    public void reportEvent(Constants.AdPlacement placement, Constants.AdNetwork type, int retries, boolean isSuccess, int rewardId) {
        // These four analytics events are sent for every result, success or not. Only a success
        // whose reward id maps to a Recovery value goes on to change game state.
        getApp().getAnalytics().track("rewardedVideo", "success", ""+isSuccess);
        getApp().getAnalytics().track("rewardedVideo", "success-" + isSuccess, type.getValue());
        getApp().getAnalytics().track("rewardedVideo", "where", ""+placement.getValue());
        getApp().getAnalytics().track("rewardedVideo", "adType", ""+ type.getValue());
        if(isSuccess) {
            // Reward ids that map to no Recovery value give null and are not tracked further. Of
            // the values handled, only RECOVERY_WILD_CARD has an effect: it shifts the wild-card
            // recovery time by the count from game data, then saves.
            GameContract.Recovery forWhat = GameContract.Recovery.fromValueOrDefault(rewardId, null);
            if(forWhat != null) {
                getApp().getAnalytics().track("rewardedVideo", "forWhatReward", ""+ forWhat);
                switch (forWhat) {
                    case RECOVERY_WILD_CARD:
                        int count = getGameData().getWildCardsRecoveryCountByRewardedVideo();
                        GameResources.commonStorage.getSto().shiftTimeToRecoverWildCards(count);
                        getApp().saveDefault();
                        break;
                }
            }
        }
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void onNetworkChanged(NetworkMonitor.State state) {

    }

    /**
     * With isWin false it returns games played, wins plus losses. Both due checks always call it
     * that way.
     */
    public int getWinOrPlayCount(boolean isWin) {
        if(isWin) {
            return GameResources.commonStorage.getSto().getWinCount();
        } else {
            return GameResources.commonStorage.getSto().getWinCount() + GameResources.commonStorage.getSto().getLostCount();
        }
    }

    @Override
    public boolean canRequestAds2() {
        return isInterstitialOff2() || isFullVersion2();
    }

    @Override
    public ColorMatchGameApplication getApp() {
        return (ColorMatchGameApplication) super.getApp();
    }

    public BillingService getBillingService() {
        return billingService;
    }

    /**
     * Maps each purchase to its store product key; a null purchase or an unlisted one gives null.
     */
    public String getProductKey(GameContract.Purchase p) {
        if(p == null) {
            return null;
        } else {
            switch (p) {
                case WILD_CARDS:
                    return "wild_card";
                case FULL_VERSION:
                    return "full_version";
                case NO_INTERSTITIAL:
                    return "interstitial_off";
            }
            return null;
        }
    }

    public GameData getGameData() {
        // Read through the application on every call, so all the getters above follow whichever
        // game data is active at that moment.
        return getApp().getActiveGameData();
    }

    public int getLikeItThresholdCount() {
        try {
            // The cap is the size of the threshold list. If reading the list throws, the cap falls
            // back to 1; count 0 then passes the cap check, but the list lookup in
            // isLikeItRateItDue throws, so nothing is ever due.
            return getLikeItRateItAfterLevels().size();
        } catch (Exception e) {
            return 1;
        }
    }

    public int getTellThresholdCount() {
        try {
            return getTellAfterLevels().size();
        } catch (Exception e) {
            return 1;
        }
    }

    public void purchase(String productKey) {
        // Without a network, only a message is shown. Otherwise a process overlay named
        // id_process_screen is pushed and handed to the billing service, and stopBackgroundTasks
        // can later dismiss it by that name.
        if (getApp().isNetworkAvailable()) {
            ProcessScreen process = new ProcessScreen(this);
            getWorld().push(process,
                    ScreenStack.Layer.OVERLAY, "id_process_screen", true);
            getBillingService().purchase(productKey, process);
        } else {
            getMessageDisplay().showMessage(getString("no_internet_connection"));
        }
    }

    public void restorePurchases() {
        // Same network check and overlay as purchase, but the billing service is asked to restore
        // instead of buy.
        if (getApp().isNetworkAvailable()) {
            ProcessScreen process = new ProcessScreen(this);
            getWorld().push(process,
                    ScreenStack.Layer.OVERLAY, "id_process_screen", true);
            getBillingService().restore(process);
        } else {
            getMessageDisplay().showMessage(getString("no_internet_connection"));
        }
    }

    @Override
    public BitmapFont getFont() {
        return GameResources.getInstance().getDefaultBitmapFont();
    }

    @Override
    public void playSound(Integer sound) {
        // The Integer is turned into a SoundEffect by its value before it is played.
        GameResources.playSoundStatic(GameContract.SoundEffect.fromValue(sound));
    }

    public void stopBackgroundTasks() {
        try {
            // Removes the purchase or restore overlay by its name; any failure is only printed.
            getWorld().dismissNamed("id_process_screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAds() {

    }

    // Back in the game, e.g. from the store: the server is asked which promoted installs it
    // confirmed, and onRewarded hands out their coins.
    @Override
    public void resume() {
        super.resume();
        // There may be no wallet, in which case the reward check is skipped.
        if (getCoinWallet() != null) {
            getCoinWallet().checkRewards();
        }
    }

    @Override
    public void onRewarded(Map<String, RewardData.RewardAppData> map) {
        // Only entries whose reward type is COINS add coins, and an entry with no readable type
        // falls back to NOTHING. Storage is saved once, after all entries.
        for (RewardData.RewardAppData app : map.values()) {
            if (app.getRewardTypeE(RewardManager.RewardType.NOTHING) == RewardManager.RewardType.COINS) {
                GameResources.commonStorage.getSto().changeCoins(app.getReward());
            }
        }
        getApp().saveDefault();
    }

    // Queued ad work runs on the game loop; a preloaded ad shows the banner held back for it.
    @Override
    public void queueRunnable(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    @Override
    protected void runAfterAd() {
        showPendingBanner();
    }

    @Override
    public void render() {
        // Separate try blocks keep queued sounds playing even when a frame's render throws. Errors
        // are printed and the loop carries on.
        try {
            super.render();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GameResources.getInstance().playQueuedSounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // A change of screens leaves the game's timeline as it is: its toasts time out by
        // themselves (a toast posted as a dialog closes must still be seen), and the modal
        // welcome dialog waits for its answer.
    }

    @Override
    public void onPartDisplayed(AdPart part, int number, int duration, int reward) {
        // On desktop the part counts as a successful rewarded video at the default placement, with
        // 0 retries and the part's reward id. On other platforms only a message is shown.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
            reportEvent(Constants.AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, Constants.AdNetwork.SITE, 0, true, reward);
        } else {
            getMessageDisplay().showMessage(getApp().formatText("no_video_available_try_later"));
        }
    }

}
