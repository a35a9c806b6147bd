package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.advar.AdMobHandler;
import app.ads.advar.AdvarPrefsHandler;
import app.ads.advar.ChartboostAdapter;
import app.ads.advar.UnityAdapter;
import app.ads.api.AdIdentifiers;
import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import app.ads.api.Constants.AdType;
import app.ads.api.Constants.CacheMode;
import app.ads.api.Constants.ShowPolicy;
import app.ads.api.Constants.SplitMode;
import app.ads.handler.AdHandlerConfig;
import app.ads2.AdBannerPresenter;
import app.ads2.AdDialogPresenter;
import app.ads2.AdDialogView;
import app.base.PrefsFactory;
import app.ui.ActivityHost;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;
import com.jalvono.common.advar.data.AdSelfPromoBannerPart;
import com.jalvono.common.advar.data.AdSelfPromoDialogPart;
import com.jalvono.common.advar.data.AdVarData;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.storage.ServerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import device.DeviceInfo;
import locale.AdCallback;
import movie.stage.GroupWidget;
import store.StoreLauncher;
import util.Pair;

/**
 * The ad framework on the SDK stand-ins, wired as MainActivity wires it: interstitial rules and
 * network fallback, consent, rewarded video, and the self-promo banner and exit dialog opening the
 * store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdMediationTest {
    a1.a_2 activity;
    AdVarData data;
    int level;
    boolean adFree;
    boolean sandbox;
    final List<String> stats = new ArrayList<>();
    final List<Integer> rewards = new ArrayList<>();
    final List<Integer> failures = new ArrayList<>();
    final List<String> rewardRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Constants keeps its ids hidden; the test gives the ones it uses ids of its own.
        for (Enum<?> e : new Enum<?>[]{AdNetwork.SELF_GAME, AdNetwork.ADMOB, AdNetwork.CHARTBOOST, AdNetwork.UNITY,
                AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL, AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, AdPlacement.EXIT_GAME_TEXT_DIALOG,
                AdPlacement.GAME_DEFAULT_BANNER}) {
            Field f = e.getClass().getDeclaredField("value");
            f.setAccessible(true);
            f.set(e, "t_" + e.name().toLowerCase());
        }
        activity = Robolectric.buildActivity(a1.a_2.class).setup().get();
        activity.Y(new ApplicationAdapter() {
        }, new a1.c_2());
        MobileAds.failNextLoad = false;
        Chartboost.failNextLoad = false;
        UnityAds.failNextLoad = false;
    }

    /** The ad data: interstitials from level 3, every second level, then after a failure the next network. */
    AdVarData data(AdPart... parts) {
        Map<AdNetwork, AdAppKey> keys = new HashMap<>();
        keys.put(AdNetwork.ADMOB, new AdAppKey("am", null, null, 0, 0, null, null));
        keys.put(AdNetwork.CHARTBOOST, new AdAppKey("cb", "cb2", null, 0, 0, null, null));
        keys.put(AdNetwork.UNITY, new AdAppKey("un", null, null, 0, 0, null, null));
        Map<AdPlacement, AdBlock> blocks = new HashMap<>();
        blocks.put(AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL, new AdBlock(100, AdType.INTERSTITIAL, Arrays.asList(parts), null));
        blocks.put(AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, new AdBlock(100, AdType.REWARDED_VIDEO, Collections.<AdPart>singletonList(
                new AdRewardedVideoPart(AdNetwork.ADMOB, null, "rv", 1, null, null, 0, 0, 5, null, null)), null));
        blocks.put(AdPlacement.GAME_DEFAULT_BANNER, new AdBlock(100, AdType.BANNER, Collections.<AdPart>singletonList(
                new AdSelfPromoBannerPart(AdNetwork.SELF_GAME, null, "b", 1, null, "com.banner.game", "store.banner", 20, "en",
                        null, null, null, null, 0, 0, null, null)), null));
        blocks.put(AdPlacement.EXIT_GAME_TEXT_DIALOG, new AdBlock(100, AdType.DIALOG, Collections.<AdPart>singletonList(
                new AdSelfPromoDialogPart(AdNetwork.SELF_GAME, null, "p", 1, null, "com.other.game", "store.other", 10, "en",
                        null, map("Get %d coins"), map("Install it"), null, null, map("Other"), null, 0, 0, null, null)), null));
        return new AdVarData("app", 1, new ArrayList<ServerInfo>(), new ArrayList<ServerInfo>(), CacheMode.WITH_PRELOAD, ShowPolicy.BY_END_LEVEL,
                true, 3, 0, 1, false, false, false, false, false, false, 3, 3, 300, 0, 0, 0, 0, 1f, 1f, keys, blocks,
                false, true, false, 0, 0, null, null, false);
    }

    static Map<String, String> map(String text) {
        return Collections.singletonMap("en", text);
    }

    /** Builds the framework as MainActivity does: manager, interstitial unit with rewarded video, mediation. */
    ActivityHost start(AdPart... interstitialParts) {
        data = data(interstitialParts);
        AdvarPrefsHandler manager = new AdvarPrefsHandler(() -> activity, config, new DeviceInfo(activity) {
            @Override
            public boolean isOnline() {
                return true;
            }
        }, PrefsFactory.getInstance("test"), rewardManager, null, false, false, "t", ids, null, ShowPolicy.BY_END_LEVEL, true, false, Runnable::run);
        manager.random = new Random() {
            @Override
            public int nextInt() {
                return 0;
            }
        };
        AdStatTracker tracker = new AdStatTracker("app", null, null, config, ids, false);
        ActivityHost unit = new ActivityHost(AdPlacement.GAME_WIN_SCREEN_INTERSTITIAL, manager, ids, null, tracker, config, null,
                true, true, "c", null, true, null, SplitMode.SKIP, partListener, true, activity);
        unit.random = manager.random;
        unit.startSession(AdPlacement.GAME_DEFAULT_REWARDED_VIDEO, sink, new AdStatTracker("app", null, null, config, ids, true), null);
        List<Pair<AdNetwork, Boolean>> networks = Arrays.asList(new Pair<>(AdNetwork.ADMOB, true), new Pair<>(AdNetwork.CHARTBOOST, true),
                new Pair<>(AdNetwork.UNITY, true));
        AdHandlerConfig mediation = new AdHandlerConfig(unit, networks);
        mediation.setAdapterFactory(type -> type == AdNetwork.ADMOB ? new AdMobHandler(mediation)
                : type == AdNetwork.CHARTBOOST ? new ChartboostAdapter(mediation) : new UnityAdapter(mediation));
        mediation.refreshActivation();
        manager.addSubscriber(mediation);
        unit.setHandler(mediation);
        manager.setInterstitialLimits(mediation);
        return unit;
    }

    @Test
    public void interstitialFollowsTheLevelRulesAndFallsToTheNextNetwork() throws InterruptedException {
        ActivityHost unit = start(new AdPart(AdNetwork.ADMOB, null, "am-unit", 1, null, null, null));
        int[] shows = new int[6];
        for (int i = 1; i <= 5; i++) {
            shows[i] = endLevel(unit, 400);
        }
        // Nothing before level 3, then an ad every second level.
        assertEquals("[0, 0, 0, 1, 1, 2]", Arrays.toString(shows));
        // Level 7 comes too soon after the last ad; level 8 waits long enough.
        endLevel(unit, 0);
        assertEquals(2, endLevel(unit, 0));
        assertEquals(3, endLevel(unit, 400));
        // The ad-free purchase stops them.
        adFree = true;
        endLevel(unit, 400);
        assertEquals(3, endLevel(unit, 400));

        adFree = false;
        MobileAds.failNextLoad = true;
        Chartboost.failNextLoad = true;
        unit = start(new AdPart(AdNetwork.ADMOB, null, "am-unit", 1, null, null, null), new AdPart(AdNetwork.CHARTBOOST, null, "cb-loc", 1, null, null, null),
                new AdPart(AdNetwork.UNITY, null, "un-placement", 1, null, null, null));
        endLevel(unit, 400);
        endLevel(unit, 400);
        assertEquals(0, count("close t_chartboost"));
        assertEquals(1, count("close t_unity"));
        assertEquals(3, count("close t_admob"));
        // Where consent is asked for, the answer reaches the adapters.
        sandbox = true;
        unit.getEnvironment().setEnabled(false);
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL.getValue(), ((GDPR) Chartboost.getDataUseConsent(activity, "gdpr")).getConsent());
    }

    int endLevel(ActivityHost unit, long waitMs) throws InterruptedException {
        // The minimum interval is measured on the wall clock.
        Thread.sleep(waitMs);
        level++;
        unit.setListener((events.DialogEventListener) null);
        return count("close t_admob");
    }

    @Test
    public void rewardedVideoGrantsItsRewardAndAFailedOneGrantsNothing() {
        level = 5;
        ActivityHost unit = start();
        unit.setLayer(7);
        assertEquals(Collections.singletonList(7), rewards);

        MobileAds.failNextLoad = true;
        unit = start();
        unit.setLayer(7);
        assertEquals(Collections.singletonList(7), rewards);
        assertEquals(Collections.singletonList(1001), failures);
    }

    @Test
    public void bannerAndExitDialogRequestTheRewardAndOpenTheStore() {
        AdEnvironment env = start().getEnvironment();
        AdCallback texts = (AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AdCallback.class},
                (proxy, method, args) -> args != null && args[0] instanceof Map ? ((Map<?, ?>) args[0]).get("en") : null);
        StoreLauncher store = new StoreLauncher("app", () -> activity);

        AdBannerPresenter banner = new AdBannerPresenter(env, AdPlacement.GAME_DEFAULT_BANNER, AdPlacement.GAME_DEFAULT_BANNER,
                RewardManager.RewardType.NOTHING, store, "c", ids, false, null, SplitMode.USE_AS_IS);
        banner.setListener(texts);
        GroupWidget widget = new GroupWidget();
        banner.setView(widget, new Image());
        banner.setTypeEnabled(null, false);
        widget.getActor().fire(new ChangeListener.ChangeEvent());
        assertEquals("market://details?id=store.banner", shadowOf(activity).getNextStartedActivity().getDataString());

        AdDialogPresenter exit = new AdDialogPresenter(AdPlacement.EXIT_GAME_TEXT_DIALOG, env, RewardManager.RewardType.COINS,
                store, "c", new AdDialogView() {
            @Override
            public void showDialog(String title, String msg, int amount, AdDialogPresenter dialog) {
                assertEquals("Get 10 coins", title);
                dialog.onAccept();
            }

            @Override
            public void setIconImage(Texture texture) {
            }
        }, ids, true, null, SplitMode.USE_AS_IS, true, true);
        exit.setListener(texts);
        assertEquals(AdNetwork.SELF_GAME, exit.showRewarded(false, null, null).getAdType());
        assertEquals(Arrays.asList("com.banner.game 20", "com.other.game 10"), rewardRequests);
        assertEquals("market://details?id=store.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    int count(String event) {
        shadowOf(Looper.getMainLooper()).idle();
        return Collections.frequency(stats, event);
    }

    final AdIdentifiers ids = new AdIdentifiers() {
        public String getKeyK() { return "k"; }
        public String getKeyR() { return "r"; }
        public String getKeyU() { return "u"; }
        public String getKeyE() { return "e"; }
        public String getKeyL() { return "l"; }
    };

    final AdEventSink sink = (placement, type, reward, ended, rewardId) -> rewards.add(rewardId);

    final AdPartListener partListener = (part, code, attempts, rewardId) -> failures.add(code);

    final RewardManager rewardManager = new RewardManager() {
        public void setCallback(PromoReporter callback) { }
        public void checkRewards() { }
        public boolean canReward(String appId) { return true; }
        public int requestReward(String appId, int reward, String title, String where, RewardType type) {
            rewardRequests.add(appId + " " + reward);
            return 0;
        }
    };

    final AdConfig config = new AdConfig() {
        public boolean isAllowed(AdPlacement placement, NameHolder holder) { return adFree; }
        public AdVarData getAdVarData() { return data; }
        public void reportSettings(String eventName, String[] keys, String[] values) { }
        public ServerInfo getServerInfo() { return null; }
        public void recordEvent(String eventName, String type, String group) { stats.add(type + " " + group); }
        public String getPackageId() { return "app"; }
        public boolean isFeatureEnabled(String key) { return false; }
        public int getVersion() { return 1; }
        public boolean isDebugBuild() { return true; }
        public boolean isSandbox() { return sandbox; }
        public DeviceInfo getStatsTarget() { return new DeviceInfo(activity) {
            @Override
            public boolean isOnline() {
                return true;
            }
        }; }
        public String formatTime(long timestamp) { return "" + timestamp; }
        public boolean isPlaying() { return true; }
        public int getLevel() { return level; }
        public java.util.List<ServerInfo> getStatsServers() { return new ArrayList<>(); }
    };
}
