package com.obvilor.matchthecolor;

import a2.b_2;

import app.base.GameCore;

import core.AnalyticsLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    GameServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Robolectric makes a new Application per test but keeps statics in one JVM (a device starts
        // a new process), so a core left by another test class would stop this one's init().
        if (GameCore.getInstance() != null) {
            GameCore.getInstance().clearInstance();
        }
        server = GameServer.start(0);
    }

    @After
    public void stopGameAndServer() {
        // The game ends with its activity, as on a device, so the next test starts a fresh core.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Pumps frames until the named screen is on top; false when 30 s pass first. */
    static boolean waitFor(String name) throws Exception {
        for (int i = 0; i < 30 * 60; i++) {
            StartRun.frame();
            if (StartRun.top() != null && name.equals(StartRun.top().name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReachesMenuAndBackOpensQuitDialog() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        assertTrue(StartRun.texts(StartRun.top().screen).size() > 0);
        // The first run shows the welcome dialog over the menu; it holds Back until accepted.
        assertTrue(StartRun.tap(StartRun.shownDialog(), "wd_yes_bttn"));
        StartRun.frame();
        assertNull(StartRun.shownDialog());

        controller.get().onBackPressed();
        assertTrue(waitFor("quit_dialog"));
    }

    @Test
    public void secondStartFindsWhatTheFirstStored() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        assertEquals("en", GameCore.getInstance().getPrefs().getString("key_pref_setting_language", null));
        first.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        assertTrue(GameCore.getInstance().getSettings().getBoolean("f_e_v_s", false));
        assertEquals("en", GameCore.getInstance().getLanguage().code());
    }

    @Test
    public void analyticsEventsReachTheAgentWithTheirParameters() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        b_2.events.clear();

        activity.logEvent("win");
        activity.logEventWithParams("choose", new String[]{"mode", "stage"}, new String[]{"easy", "2"});
        assertEquals(AnalyticsLogger.Result.INVALID_ARGS,
                activity.logEventWithParams("choose", new String[]{"mode"}, new String[]{"easy", "2"}));

        assertEquals(2, b_2.events.size());
        assertEquals("win", b_2.events.get(0)[0]);
        Map<?, ?> parameters = (Map<?, ?>) b_2.events.get(1)[1];
        assertArrayEquals(new Object[]{"easy", "2"}, new Object[]{parameters.get("mode"), parameters.get("stage")});
    }
}
