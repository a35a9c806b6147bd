/*
 * Robolectric tests that start MainActivity against a GameServer made for each test, and drive the
 * game through StartRun by pumping frames until a named screen is on top. With the game running,
 * they check the welcome and quit dialogs, the settings that survive a restart, where a consent
 * answer is delivered, the reminder alarm and its notification, analytics events and the consent
 * form. Before each test the GameCore singleton is cleared. Afterwards the activity held in
 * controller is taken down to destroy, and any other activity a test opens is destroyed by that
 * test.
 */
package com.obvilor.matchthecolor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;

import analytics.AnalyticsAgent;

import app.ads.advar.AdvarPrefsHandler;
import app.base.GameCore;
import app.base.consent.ConsentForm;

import core.AnalyticsLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import screens.MenuScreen;

import server.GameServer;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A server is made for each test, so a test that edits its gameConfig leaves the next test's
     * server untouched.
     */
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
            // Robolectric only runs these lifecycle calls when asked, so without them the activity
            // and its core would stay alive into the next test.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Pumps frames until the named screen is on top; false when 30 s pass first. */
    static boolean waitFor(String name) throws Exception {
        // 30 * 60 = 1800 frames, which counts as 30 s at 60 frames a second; the loop checks the
        // top screen after each frame.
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
        // setup() takes the activity through create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        // The menu must have laid out at least one text, not just appeared as an empty screen.
        assertTrue(StartRun.texts(StartRun.top().screen).size() > 0);
        // The first run shows the welcome dialog over the menu; it holds Back until accepted.
        assertTrue(StartRun.tap(StartRun.shownDialog(), "wd_yes_bttn"));
        StartRun.frame();
        // A single frame after the tap is enough for the dialog to be gone.
        assertNull(StartRun.shownDialog());

        controller.get().onBackPressed();
        assertTrue(waitFor("quit_dialog"));
    }

    @Test
    public void secondStartFindsWhatTheFirstStored() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        // The first start has stored "en" as the language setting in the core's prefs.
        assertEquals("en", GameCore.getInstance().getPrefs().getString("key_pref_setting_language", null));
        // The first activity is destroyed before the second starts, so the second start has to
        // build a new core from what was stored.
        first.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        assertTrue(GameCore.getInstance().getSettings().getBoolean("f_e_v_s", false));
        assertEquals("en", GameCore.getInstance().getLanguage().code());
    }

    @Test
    public void consentAnswerReachesTheOpenActivityAndNotAClosedOne() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        // Kept past destroy to show that the consent listener does not write to this manager.
        AdvarPrefsHandler closed = first.get().adManager;
        first.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));

        // The ad manager takes true for "no personalised ads", so the answer flips a listener's.
        boolean consent = closed.isOnline();
        GameCore.getInstance().getPermissionListener().onConsentFormClosed(ConsentForm.Status.UNKNOWN, consent, false);
        // With consent true, the open activity's manager must now report false, and the reverse.
        assertEquals(!consent, controller.get().adManager.isOnline());
        assertEquals(consent, closed.isOnline());
    }

    @Test
    public void leavingTheGameSetsTheReminderAfterTheFirstDelay() throws Exception {
        // The permission is granted up front so that the reminder can be posted as a notification
        // at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // no reminder while the game is shown, nor after the player comes back to it
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Stopping the activity counts as leaving the game and sets the alarm; at 134 resuming
        // clears it, and the next stop sets it again.
        controller.pause().stop();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        controller.start().resume();
        StartRun.frame();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger time must be 259200_000 ms (72 hours) from now, within 5000 ms for the time
        // the test itself takes.
        assertEquals(259200_000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        StartRun.alarm();
        // controller is set to null after destroy, so @After does not run pause and stop on an
        // activity that is already destroyed.
        controller.destroy();
        controller = null;
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Match the Color", shadowOf(reminder).getContentTitle());
        // The notification's content intent must open MainActivity, so tapping the reminder brings
        // the player back to the game.
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void analyticsEventsReachTheAgentWithTheirParameters() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The agent's event list is cleared here, after setup, so events logged at start or by
        // earlier tests are not counted.
        AnalyticsAgent.events.clear();

        activity.logEvent("win");
        activity.logEventWithParams("choose", new String[]{"mode", "stage"}, new String[]{"easy", "2"});
        // One key against two values is refused with INVALID_ARGS and not recorded, which is why
        // only 2 events are counted below.
        assertEquals(AnalyticsLogger.Result.INVALID_ARGS,
                activity.logEventWithParams("choose", new String[]{"mode"}, new String[]{"easy", "2"}));

        assertEquals(2, AnalyticsAgent.events.size());
        assertEquals("win", AnalyticsAgent.events.get(0)[0]);
        // Each recorded event is an array holding the event name at index 0 and its parameter map
        // at index 1.
        Map<?, ?> parameters = (Map<?, ?>) AnalyticsAgent.events.get(1)[1];
        assertArrayEquals(new Object[]{"easy", "2"}, new Object[]{parameters.get("mode"), parameters.get("stage")});
    }

    @Test
    public void consentFormShownWhenConfigAsksAndAnswerStored() throws Exception {
        // Online over wifi, so the game fetches the server's config, which asks for consent. The
        // menu asks for the form once a process: the first start stores the config, and the next
        // start shows the form.
        StartRun.network(true);
        // If the config holds no "gameData": { text, replace leaves it unchanged and the form is
        // never asked for.
        server.gameConfig = server.gameConfig.replace("\"gameData\": {",
                "\"gameData\": {\n    \"consentFeatureEnable\": true, \"amPubIds\": [\"pub-1\"],");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        // Up to 1000 frames, about 10 s with the sleeps, until the core stops reporting its
        // initial game data, meaning the fetched config has been taken in.
        for (int i = 0; i < 1000 && GameCore.getInstance().isInitialGameData(); i++) {
            StartRun.frame();
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        // A new process: the menu's once-per-process start is a static.
        Field shownOnce = MenuScreen.class.getDeclaredField("shownOnce");
        shownOnce.setAccessible(true);
        shownOnce.setBoolean(null, false);
        // Without this reset, getLatestAlertDialog could return a dialog left over from the first
        // start.
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor("menu_screen"));
        AlertDialog form = null;
        for (int i = 0; i < 1000 && form == null; i++) {
            StartRun.frame();
            Thread.sleep(10);
            form = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(form);
        assertEquals("Personalised ads?", shadowOf(form).getMessage());
        assertTrue(GameCore.getInstance().isConsentRequired());
        assertFalse(GameCore.getInstance().isPersonalAdsOn());

        // Accepting the form must turn personalised ads on and clear the consent requirement once
        // a frame has run.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRun.frame();
        assertTrue(GameCore.getInstance().isPersonalAdsOn());
        assertFalse(GameCore.getInstance().isConsentRequired());
    }
}
