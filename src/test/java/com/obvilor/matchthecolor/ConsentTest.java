package com.obvilor.matchthecolor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.base.GameCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import screens.MenuScreen;
import server.GameServer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    GameServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // A core left by another test class would stop this one's init() (see StartTest).
        if (GameCore.getInstance() != null) {
            GameCore.getInstance().clearInstance();
        }
        newProcess();
        server = GameServer.start(0);
        // online over wifi, so the game fetches the server's config
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        server.gameConfig = server.gameConfig.replace("\"gameData\": {",
                "\"gameData\": {\n    \"consentFeatureEnable\": true, \"amPubIds\": [\"pub-1\"],");
    }

    @After
    public void stopGameAndServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The menu's once-per-process start (which shows a pending consent form) is a static. */
    static void newProcess() throws Exception {
        Field shownOnce = MenuScreen.class.getDeclaredField("shownOnce");
        shownOnce.setAccessible(true);
        shownOnce.setBoolean(null, false);
    }

    @Test
    public void consentFormShownWhenConfigAsksAndAnswerStored() throws Exception {
        // The menu asks for the form once a process; the first start stores the server's config,
        // which asks for consent, and the next start shows the form.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StartTest.waitFor("menu_screen"));
        for (int i = 0; i < 1000 && GameCore.getInstance().isInitialGameData(); i++) {
            StartRun.frame();
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        newProcess();
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StartTest.waitFor("menu_screen"));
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

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRun.frame();
        assertTrue(GameCore.getInstance().isPersonalAdsOn());
        assertFalse(GameCore.getInstance().isConsentRequired());
    }
}
