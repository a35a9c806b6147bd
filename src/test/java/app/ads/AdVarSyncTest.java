/*
 * Starts the game activity against a local ad config server and steps the main looper until the ad
 * data reports version 2, then checks the order of requests and the merged values. The server is
 * created before each test and stopped after it. Network access is switched on before the activity
 * starts, so the startup sync has a server to reach.
 */
package app.ads;

import android.os.Looper;

import app.base.GameCore;

import com.jalvono.common.advar.data.AdVarData;
import com.obvilor.matchthecolor.MainActivity;
import com.obvilor.matchthecolor.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The started game asks the ad config server for the version (hello/), fetches the newer config
 * and merges it with the bundled one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVarSyncTest {

    GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        StartRun.network(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Null while the core or its ad callbacks are not yet set up, so the wait loop can poll it
     * from the first round.
     */
    AdVarData adData() {
        return GameCore.getInstance() == null || GameCore.getInstance().getAdCallbacks() == null ? null
                : GameCore.getInstance().getAdCallbacks().getAdVarData();
    }

    @Test
    public void adConfigIsFetchedAfterHelloAndMergedWithTheBundledOne() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Bounded wait of at most 2000 rounds, each advancing looper time by 16 ms and sleeping 5
        // ms of real time so work on other threads can progress; if version 2 never arrives, the
        // asserts below fail.
        for (int i = 0; i < 2000 && (adData() == null || adData().getVersion() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        String requests = String.join(" ", server.received);
        int hello = requests.indexOf("/AdVarServer/rest/android/v1/hello/");
        // indexOf gives -1 for a missing config request, so the check needs both paths present
        // with hello first.
        assertTrue(hello >= 0 && hello < requests.indexOf("/AdVarServer/rest/android/v1/config/"));
        AdVarData data = adData();
        assertEquals(2, data.getVersion());
        assertEquals(3, data.getCallInterstitialFromLevelNumber());
        // the server sends no server lists, so the bundled ones stay
        assertEquals(2, data.getAdVarServers().size());
    }
}
