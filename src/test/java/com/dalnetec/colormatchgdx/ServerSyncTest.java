/*
 * Runs the game application, the server reward manager and the ad statistics tracker against a
 * GameServer started before each test, then checks the requests the server logged and the state
 * the app ends with. Gdx.app is a dynamic proxy that answers only getType and getPreferences, with
 * preferences kept as files in a per-test temporary folder. Tests that start the app twice check
 * what the second start reads back from what the first one stored. Results arrive asynchronously,
 * so the tests poll them with await.
 */
package com.dalnetec.colormatchgdx;

import android.content.Context;

import app.ads.AdServerInfoProvider;
import app.ads.AdStateProvider;
import app.ads.AdStatTracker;
import app.ads.api.Constants;
import app.base.PrefsFactory;
import app.info.AppInfoProvider;
import app.permission.PermissionManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.jalvono.common.coins.RewardData;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.coins.ServerRewardManager;
import com.jalvono.common.storage.ServerInfo;
import com.obvilor.matchthecolor.StartRun;

import device.DeviceInfo;
import http.RequestSender;
import providers.ContextProvider;
import server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game core, the reward manager and the ad statistics against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerSyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    GameServer server;
    Context context = RuntimeEnvironment.getApplication();
    ContextProvider contextProvider = () -> context;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        // online over wifi
        StartRun.network(true);
        // The libGDX application, as far as the prefs and the platform check need it.
        final Map<String, Preferences> prefs = new HashMap<>();
        // getType answers Android; getPreferences gives one HeadlessPreferences per name, cached
        // in the map so the same name returns the same instance, with a file of that name under
        // the folder root; every other method returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Android
                        : !method.getName().equals("getPreferences") ? null
                        : prefs.computeIfAbsent((String) args[0], n -> new HeadlessPreferences(new FileHandle(folder.getRoot().getPath() + "/" + n))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and initialises a fresh app. A second call in the same test acts as a restart that
     * reads the same stored settings and GameResources storage.
     */
    ColorMatchGameApplication start() {
        ColorMatchGameApplication app = new ColorMatchGameApplication(new GameConfig(), new AppInfoProvider(contextProvider),
                new DeviceInfo(context), RequestSender.getInstance(), new PermissionManager(contextProvider, null, null),
                PrefsFactory.getInstance("settings_prefs.xml"), null, null);
        app.init();
        return app;
    }

    // lets the 30 s throttle pass
    void requestConfig(ColorMatchGameApplication app) {
        app.getSettings().putLong("k_l_r_g_c_ontime", 0L).commit();
        app.reloadIfStale(true);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, then asserts once more so that a timeout fails
     * with the condition still false.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Picks config requests out of everything the server logged by matching both path segments;
     * the counts below expect attempts against a down server to be logged too.
     */
    long configRequests() {
        return server.received.stream().filter(r -> r.contains("/MultyGameServer/") && r.contains("/config/")).count();
    }

    @Test
    public void newerConfigIsAppliedAndStoredAndAnInvalidOneRefused() throws Exception {
        ColorMatchGameApplication app = start();
        // Before any request, the active config has server version 1.
        assertEquals(1, app.getActiveConfig().getServerVersion());

        requestConfig(app);
        await(app::hasRemoteConfig);
        // The first request the server logs is the config request, with the zipb64 query flag.
        assertTrue(server.received.get(0).endsWith("?zipb64=true"));
        assertEquals(2, app.getActiveConfig().getServerVersion());
        assertEquals(300, app.getActiveGameData().getInitialCoins());
        // The fetched config's 300 initial coins also become the stored coin balance.
        assertEquals(300, GameResources.commonStorage.getSto().getCoins());

        // The next start begins with the stored config, and refuses one without a server version.
        server.gameConfig = "{\"gameVersion\": 7, \"gameData\": {\"initialCoins\": 5}}";
        ColorMatchGameApplication second = start();
        assertEquals(2, second.getActiveConfig().getServerVersion());
        requestConfig(second);
        // Two config requests in all, one for each started app.
        await(() -> configRequests() == 2);
        // The extra wait gives a late apply of the refused config time to show up in the checks
        // below.
        Thread.sleep(300);
        assertFalse(second.hasRemoteConfig());
        assertEquals(300, second.getActiveGameData().getInitialCoins());
        // The stored config JSON still holds version 2, so the refused config was not written.
        assertTrue(GameResources.gameConfigsStorage.getSto().getGameConfigJsonData().contains("\"serverVersion\": 2"));
    }

    @Test
    public void coinsEarnedAfterTheStartingGrantOutlastTheConfigAppliedAgain() throws Exception {
        ColorMatchGameApplication app = start();
        requestConfig(app);
        await(app::hasRemoteConfig);
        // Earns 100 coins on top of the 300 granted by the config; saveDefault persists them
        // before the restart.
        GameResources.commonStorage.getSto().changeCoins(100);
        app.saveDefault();

        ColorMatchGameApplication second = start();
        requestConfig(second);
        await(second::hasRemoteConfig);
        // 300 + 100 = 400: applying the config again on the second start does not reset the
        // balance to its initial coins.
        assertEquals(400, GameResources.commonStorage.getSto().getCoins());
    }

    @Test
    public void serverDownKeepsTheStoredConfigAndRetriesOverTheServerList() throws Exception {
        ColorMatchGameApplication app = start();
        requestConfig(app);
        await(app::hasRemoteConfig);

        server.down = true;
        ColorMatchGameApplication second = start();
        requestConfig(second);
        // both servers of the default list are tried
        await(() -> configRequests() == 3);
        Thread.sleep(300);
        // 3 = one request from the first app plus one for each server from the second; still 3
        // after 300 ms, so no further retry fires on its own.
        assertEquals(3, configRequests());
        // The failed fetch leaves the stored version 2 active.
        assertEquals(2, second.getActiveConfig().getServerVersion());

        // the pending retry starts again from the first server
        server.down = false;
        requestConfig(second);
        await(second::hasRemoteConfig);
    }

    /**
     * Builds a reward manager that reports the given package id and a fixed ad id and uses the
     * app's reward server; its callback stores the reward for the promoted package in rewarded[0],
     * a one-element array the lambda can write to.
     */
    ServerRewardManager rewards(String packageId, RewardData.RewardAppData[] rewarded, ColorMatchGameApplication app) {
        AppInfoProvider appInfo = new AppInfoProvider(contextProvider) {
            @Override
            public String getPackageId() {
                return packageId;
            }
        };
        // Both managers in the test report this same ad id, which is what lets the server match
        // the promoted app's report to the game's wait.
        AdStateProvider adId = new AdStateProvider() {
            public boolean hasAdId() { return true; }
            public boolean isAdIdMissing() { return false; }
            public String getAdId() { return "ad-id-1"; }
        };
        return new ServerRewardManager(null, packageId + "_rewards", PrefsFactory.getInstance("settings_prefs.xml"),
                map -> rewarded[0] = map.get("com.example.promoted"), appInfo, null, RequestSender.getInstance(), adId,
                app::getRewardServer, new DeviceInfo(context), new GameConfig());
    }

    @Test
    public void installRewardIsConfirmedByTheServerAndReported() throws Exception {
        ColorMatchGameApplication app = start();
        RewardData.RewardAppData[] rewarded = new RewardData.RewardAppData[1];
        ServerRewardManager game = rewards("com.obvilor.matchthecolor", rewarded, app);

        // requestReward returns 0 here, and a wait request for ad-id-1 then reaches the server.
        assertEquals(0, game.requestReward("com.example.promoted", 100, "Promoted", "exit_dialog", RewardManager.RewardType.COINS));
        await(() -> server.received.stream().anyMatch(r -> r.contains("/RewardServer/rest/android/v1/wait/ad-id-1/")));
        game.checkRewards();
        await(() -> server.received.stream().filter(r -> r.contains("/check/")).count() == 1);
        Thread.sleep(300);
        // No reward yet, because the promoted app has not reported itself.
        assertEquals(null, rewarded[0]);

        // The promoted app, installed on the same device, reports itself with the same ad id.
        rewards("com.example.promoted", new RewardData.RewardAppData[1], app).reportNewReward("ad-id-1");
        await(() -> server.received.stream().anyMatch(r -> r.contains("/RewardServer/rest/android/v1/new/ad-id-1/")));
        game.checkRewards();
        await(() -> rewarded[0] != null);
        assertEquals(100, rewarded[0].getReward());
        // A package that has been rewarded cannot be rewarded again.
        assertFalse(game.canReward("com.example.promoted"));
    }

    @Test
    public void adStatisticsReachTheServerInTestMode() throws Exception {
        // Changes the served config before the app starts, so its first fetch already carries di
        // set to true.
        server.gameConfig = server.gameConfig.replace("\"di\": false", "\"di\": true");
        ColorMatchGameApplication app = start();
        requestConfig(app);
        await(app::hasRemoteConfig);
        // The tracker takes its test mode and its server from the app, using the first of the
        // app's default ad statistics servers.
        AdStatTracker tracker = new AdStatTracker("mtc", RequestSender.getInstance(), new AdServerInfoProvider() {
            public boolean isTestMode() { return app.isTestMode(); }
            public ServerInfo getServerInfo() { return app.createDefaultAdVarStatServers().get(0); }
        }, null, new GameConfig(), false);
        tracker.recordOpen(Constants.AdNetwork.ADMOB);
        tracker.recordClose(Constants.AdNetwork.ADMOB, "done", "7");
        // The close event reaches the server with its two extra values as the p1 and p2 query
        // parameters.
        await(() -> server.received.stream().anyMatch(r -> r.contains("/AdVarStatisticServer/rest/android/v1/closeAd/") && r.endsWith("&p1=done&p2=7")));
    }
}
