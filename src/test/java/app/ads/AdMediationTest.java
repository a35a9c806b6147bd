package app.ads;

import static com.obvilor.matchthecolor.StartRun.frames;
import static org.junit.Assert.assertEquals;


import analytics.AnalyticsAgent;
import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import app.base.GameCore;
import app.base.consent.ConsentForm;
import app.dialog.DialogManager;
import app.dialog.ScreenStack;
import app.ui.ActivityHost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.ColorMatchGameApplication;
import com.dalnetec.colormatchgdx.GameConfig;
import com.dalnetec.colormatchgdx.GameContract.Difficulty;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.persistence.CommonSTO;
import com.google.android.gms.ads.MobileAds;
import com.obvilor.matchthecolor.ColorMatchAndroidApplication;
import com.obvilor.matchthecolor.MainActivity;
import com.obvilor.matchthecolor.StartRun;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import game.dialog.RecoveryWildCardDialog;
import gameevents.GameEventListener;
import gameevents.GameEvents;
import movie.stage.GroupWidget;
import screens.DifficultyScreen;
import screens.GameEvent;
import screens.GameScreen;
import screens.MenuScreen;
import server.GameServer;
import session.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The ads of the started game on the SDK stand-ins, with the ad config that the stand-in server
 * sends: interstitials after won levels by the config's rules and through the networks in their
 * order, consent reaching the networks, and the rewarded video of the out-of-wild-cards dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    // From the 2nd won level, every second level, 500 ms apart; admob first, then chartboost, unity.
    static final String CONFIG = ("{'appId':'com.obvilor.matchthecolor','version':9,'interstitialMgrType':'withPreload',"
            + "'interstitialCallType':'byEndLevel','isCallInterstitialLimitsOn':true,'callInterstitialFromLevelNumber':2,"
            + "'callInterstitialByEndLevelOverCount':1,'minDelayFromLastAdStartMs':500,'maxAttemptsToLoadAnother':3,"
            + "'maxAttemptsToLoadAnotherRewardedVideo':3,'loadAnthrAdIfFail':true,'loadAnotherRewardedVideoIfFail':true,"
            + "'keys':{'t_admob':{'key':'am'},'t_chartboost':{'key':'cb','key2':'cb2'},'t_unity':{'key':'un'},'t_vungle':{'key':'vu'}},"
            + "'blocks':{'t_game_win_screen_interstitial':{'type':'interstitial','probability':100,'parts':[{'adType':'t_admob',"
            + "'weight':1,'id':'am'},{'adType':'t_chartboost','weight':1,'id':'cb'},{'adType':'t_unity','weight':1,'id':'un'}]},"
            + "'t_game_default_rewarded_video':{'type':'rewarded_video','probability':100,'parts':[{'adType':'t_admob','weight':1,"
            + "'id':'rv'}]}}}").replace('\'', '"');

    GameServer server;
    ActivityController<MainActivity> activity;

    @Before
    public void setUp() throws Exception {
        // Constants keeps its ids hidden; the test gives the ones it uses ids of its own.
        ids(true);
        // Drops the core an earlier test left, so start() builds a fresh one.
        if (GameCore.getInstance() != null) {
            GameCore.getInstance().clearInstance();
        }
        server = GameServer.start(0);
        // The config start() waits for; its version 9 shows that it has arrived.
        server.adConfig = CONFIG;
        // no rate and tell dialogs in the way of the ads after a level
        server.gameConfig = server.gameConfig.replace("Available\": true", "Available\": false");
        StartRun.network(true);
        // Cleared so closed() counts only this test's closes.
        AnalyticsAgent.events.clear();
    }

    @After
    public void tearDown() throws Exception {
        // activity is set only by start(), so every test must call it.
        activity.pause().stop().destroy();
        server.stop();
        // Writes empty ids back into the enum constants, which every test in the JVM shares.
        ids(false);
    }

    static void ids(boolean set) throws Exception {
        for (Enum<?> e : new Enum<?>[]{AdNetwork.ADMOB, AdNetwork.CHARTBOOST, AdNetwork.UNITY, AdNetwork.VUNGLE,
                AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL, AdPlacement.GAME_DEFAULT_REWARDED_VIDEO}) {
            Field f = e.getClass().getDeclaredField("value");
            f.setAccessible(true);
            // For example, AdNetwork.ADMOB gets t_admob, matching the keys and adType names in
            // CONFIG.
            f.set(e, set ? "t_" + e.name().toLowerCase() : "");
        }
    }

    /** Starts the game, waits for the menu and the server's ad config, and makes each pick the first part. */
    void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 2000 rounds of one frame and 5 ms, waiting for both the version 9 config and the
        // menu.
        for (int i = 0; i < 2000 && (adManager().getAdVarData().getVersion() != 9 || !(StartRun.top().screen instanceof MenuScreen)); i++) {
            frames(1);
            Thread.sleep(5);
        }
        // Only nextInt() is pinned to 0; a pick through another Random method would stay random.
        Random first = new Random() {
            @Override
            public int nextInt() {
                return 0;
            }
        };
        // The manager and the activity's interstitial host each pick parts, so both get the pinned
        // Random.
        adManager().random = first;
        ((ActivityHost) get(activity.get(), "interstitialAd")).random = first;
        // Selects a mode so the session's level and star lookups, which read the mode, do not
        // throw.
        GameSession.getInstance().select(DifficultyScreen.createDifficultyMode(Difficulty.EASY), 0);
    }

    static AdVarManager<?> adManager() {
        return (AdVarManager<?>) GameCore.getInstance().getAdCallbacks();
    }

    static ColorMatchGame game() {
        return (ColorMatchGame) Gdx.app.getApplicationListener();
    }

    static CommonSTO common() {
        return GameResources.commonStorage.getSto();
    }

    static Object get(Object o, String name) throws Exception {
        // Walks up the class chain. A name found nowhere ends in a NullPointerException once c
        // goes past Object to null.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
    }

    /** How often an ad of the network was closed, as the ad statistics report it. */
    static int closed(String network) {
        int n = 0;
        // Held while iterating, so code locking the same list cannot change it under the loop.
        synchronized (AnalyticsAgent.events) {
            for (Object[] e : AnalyticsAgent.events) {
                // Counts AdVarStat events whose close entry names the network.
                n += "AdVarStat".equals(e[0]) && network.equals(((Map<?, ?>) e[1]).get("close")) ? 1 : 0;
            }
        }
        return n;
    }

    /** Wins a level and stays on its end screen until its rate timer has handed on to the ads. */
    static int winLevel(long sleepMs) throws Exception {
        // The minimum interval is measured on the wall clock.
        Thread.sleep(sleepMs);
        // A fresh level-0 screen each time, snapped in without a transition.
        GameScreen screen = new GameScreen(game(), 0);
        game().getWorld().swap(screen, ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.SNAP);
        // Frames before the win let the screen settle; the 90 after let the end screen hand on to
        // the ad.
        frames(30);
        screen.winLevel(100, 0, true);
        frames(90);
        // Admob closes since setUp, not just this level's, so an unchanged count means no new ad.
        return closed("t_admob");
    }

    @Test
    public void interstitialFollowsTheLevelRules() throws Exception {
        start();
        // Index 0 stays unused, so shows[i] is the count after the i-th win.
        int[] shows = new int[6];
        for (int i = 1; i <= 5; i++) {
            // The 5th win waits 600 ms, past the config's 500 ms minimum since the last ad.
            shows[i] = winLevel(i == 5 ? 600 : 0);
        }
        // None before the 2nd won level, then one every second level.
        assertEquals("[0, 0, 0, 1, 1, 2]", Arrays.toString(shows));
        // The 7th comes too soon after the last ad, the 8th waits long enough.
        winLevel(0);
        // The 7th win qualifies by count, but under 500 ms have passed, so the count stays 2.
        assertEquals(2, winLevel(0));
        // 600 ms exceeds minDelayFromLastAdStartMs, so the 8th win shows the third ad.
        assertEquals(3, winLevel(600));
        // The ad-free purchase stops them.
        common().setInterstitialOff(true);
        winLevel(0);
        // Still 3, although both the level count and the delay would allow an ad.
        assertEquals(3, winLevel(600));
    }

    @Test
    public void interstitialFallsToTheNextNetworkAndConsentReachesEachNetwork() throws Exception {
        // Set before start() so the first admob and chartboost loads fail and only unity is left.
        MobileAds.failNextLoad = true;
        Chartboost.failNextLoad = true;
        start();
        for (int i = 1; i <= 3; i++) {
            winLevel(0);
        }
        // Three wins give one ad by the level rules, and it has to come from unity.
        assertEquals(0, closed("t_admob") + closed("t_chartboost"));
        assertEquals(1, closed("t_unity"));

        // The consent form's answer, given and then refused.
        GameCore.getInstance().getPermissionListener().onConsentFormClosed(ConsentForm.Status.PERSONALIZED, true, false);
        // Expected in the order that consents() reads them: chartboost, unity, vungle.
        assertEquals(Arrays.asList(GDPR.GDPR_CONSENT.BEHAVIORAL.getValue(), true, Vungle.Consent.OPTED_IN), consents());
        GameCore.getInstance().getPermissionListener().onConsentFormClosed(ConsentForm.Status.NON_PERSONALIZED, false, false);
        assertEquals(Arrays.asList(GDPR.GDPR_CONSENT.NON_BEHAVIORAL.getValue(), false, Vungle.Consent.OPTED_OUT), consents());
    }

    static List<Object> consents() {
        // Frames let the consent reach each network before it is read.
        frames(5);
        return Arrays.asList(((GDPR) Chartboost.getDataUseConsent(null, "gdpr")).getConsent(), MetaData.committed.get("gdpr.consent"),
                Vungle.getConsentStatus());
    }

    @Test
    public void rewardedVideoRecoversAWildCardAndAFailedOneGrantsNothingAndSaysSo() throws Exception {
        // The shipped config has video ads off.
        Field settings = ColorMatchGameApplication.class.getDeclaredField("gameSettings");
        settings.setAccessible(true);
        // Only the video switch changes; the other settings are GameConfig's own.
        settings.set(ColorMatchAndroidApplication.getInstance().getGame(), new GameConfig() {
            @Override
            public boolean isVideoAdsEnabled() {
                return true;
            }
        });
        List<Object> toasts = new ArrayList<>();
        // Records the data of every game event, to catch the failure toast.
        GameEvents.getInstance().register(new GameEventListener() {
            @Override
            public void playSound(Integer soundId) {
            }

            @Override
            public void onGameEvent(GameEvent<?> event) {
                toasts.add(event.getData());
            }
        });
        start();
        // Takes 5 wild cards away before the recovery starts.
        common().changeWildCardsLeft(-5);
        common().tryToStartRecovery();
        // The next load, which follows the show, fails.
        MobileAds.failNextLoad = true;
        // The show itself succeeds, so the recovery returns one wild card.
        watchVideo();
        assertEquals(1, common().tryToEndRecovery());

        // With the reload failed, this show finds no video, so nothing is granted and the toast is
        // raised.
        watchVideo();
        assertEquals(0, common().tryToEndRecovery());
        assertEquals(Arrays.asList("No video available, try later"), toasts);
        // The toast stays on the timeline after the dialog has closed.
        Field queued = DialogManager.class.getDeclaredField("queued");
        queued.setAccessible(true);
        // queued is private and read by reflection; its one entry is the toast.
        assertEquals(1, ((List<?>) queued.get(game().getTimeline())).size());
    }

    /** "Watch a video" on the out-of-wild-cards dialog. */
    static void watchVideo() throws Exception {
        RecoveryWildCardDialog dialog = new RecoveryWildCardDialog(game());
        game().getWorld().pushUnnamed(dialog, ScreenStack.Layer.DIALOG, true);
        // Frames let the dialog build its root before the button is looked up.
        frames(30);
        ((GroupWidget) get(dialog, "root")).findChild("bttn_video").getActor().fire(new ChangeListener.ChangeEvent());
        // Frames let the show and its reward finish.
        frames(30);
    }
}
