package com.obvilor.matchthecolor;

import android.os.Looper;

import app.base.GameLoopBase;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the host's part only. Runs the server stand-in, starts the
 * real Application and MainActivity, pumps frames by advancing the main looper, and prints each
 * screen that comes on top once, with its labels' texts, until the game exits or the time limit
 * (-Dstart.seconds, default 60) passes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        long frames = Long.getLong("start.seconds", 60) * 60;
        GameServer server = GameServer.start(0);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Object shown = null;
            for (long i = 0; i < frames && !controller.get().isFinishing(); i++) {
                frame();
                ScreenStack.ScreenEntry top = top();
                if (top != null && top.screen != shown) {
                    shown = top.screen;
                    System.out.println("screen " + top.name + ": " + texts(top.screen));
                }
            }
            System.out.println(controller.get().isFinishing() ? "game exited" : "time limit");
        } finally {
            server.stop();
        }
    }

    /** Advances the main looper by one frame (16 ms). */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /** The screen on top of the game's screen stack, or null before the game has one. */
    static ScreenStack.ScreenEntry top() throws Exception {
        if (Gdx.app == null || !(Gdx.app.getApplicationListener() instanceof GameLoopBase)) {
            return null;
        }
        ScreenStack world = ((GameLoopBase) Gdx.app.getApplicationListener()).getWorld();
        Field field = ScreenStack.class.getDeclaredField("currentScreens");
        field.setAccessible(true);
        LinkedList<?> screens = (LinkedList<?>) field.get(world);
        return screens == null || screens.isEmpty() ? null : (ScreenStack.ScreenEntry) screens.getLast();
    }

    /** The texts of the labels on a screen's stage. */
    static List<String> texts(BaseScreen<?> screen) throws Exception {
        Field field = BaseScreen.class.getDeclaredField("stage");
        field.setAccessible(true);
        List<String> texts = new ArrayList<String>();
        Stage stage = (Stage) field.get(screen);
        if (stage != null) {
            collect(stage.getRoot(), texts);
        }
        return texts;
    }

    private static void collect(Actor actor, List<String> texts) {
        if (actor instanceof Label) {
            texts.add(((Label) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }
}
