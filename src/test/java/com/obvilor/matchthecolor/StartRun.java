package com.obvilor.matchthecolor;

import android.content.Intent;
import android.os.Looper;

import app.base.GameLoopBase;
import app.dialog.BaseScreen;
import app.dialog.DialogManager;
import app.dialog.ScreenStack;
import app.game.field.FieldCell;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalnetec.colormatchgdx.LayoutMetrics;

import movie.stage.GroupWidget;

import screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * real Application and MainActivity, pumps frames by advancing the main looper, and prints the
 * screen on top (or the dialog that the timeline shows over it, and a toast) with its labels' texts
 * each time they change, and each activity that the game opens (share, store, links), until the
 * game exits or the time limit (-Dstart.seconds, default 60) passes. The player's input comes from
 * -Dstart.taps: steps separated by ';', each a label's text or a widget's name on what is on top,
 * tapped at its centre through the game's input processor, "back", or on the board
 * "drag ROW COLUMN" (the deck's card onto that cell, counted from 0); the next step each time the
 * screen has stood still 1.5 s, when it is there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        long frames = Long.getLong("start.seconds", 60) * 60;
        GameServer server = GameServer.start(0);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            String shown = null;
            LinkedList<String> steps = new LinkedList<String>();
            for (String step : System.getProperty("start.taps", "").split(";")) {
                if (step.trim().length() > 0) {
                    steps.add(step.trim());
                }
            }
            for (long i = 0, still = 0; i < frames && !controller.get().isFinishing(); i++) {
                frame();
                ScreenStack.ScreenEntry top = top();
                BaseScreen<?> dialog = top == null ? null : timeline("shown");
                BaseScreen<?> onTop = dialog != null ? dialog : top == null ? null : top.screen;
                BaseScreen<?> toast = top == null ? null : timeline("queued");
                String screen = onTop == null ? null : (dialog != null ? "dialog " + dialog.getName() : "screen " + top.name) + ": " + texts(onTop)
                        + (toast == null ? "" : " toast: " + texts(toast));
                for (Intent opened; (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    Intent inner = opened.hasExtra(Intent.EXTRA_INTENT) ? (Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
                    System.out.println("opens " + inner.getAction() + " " + (inner.getDataString() != null ? inner.getDataString() : inner.getStringExtra(Intent.EXTRA_TEXT)));
                }
                if (screen != null && !screen.equals(shown)) {
                    shown = screen;
                    still = 0;
                    System.out.println(screen);
                } else if (screen != null && ++still == 90 && !steps.isEmpty()) {
                    still = 0;
                    if (step(controller.get(), onTop, steps.getFirst())) {
                        System.out.println(steps.removeFirst());
                    }
                }
            }
            System.out.println(controller.get().isFinishing() ? "game exited" : "time limit, steps not found: " + steps);
        } finally {
            server.stop();
        }
    }

    /** Advances the main looper by one frame (16 ms). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /** Advances the main looper by n frames. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** The screen on top of the game's screen stack, or null before the game has one. */
    public static ScreenStack.ScreenEntry top() throws Exception {
        if (Gdx.app == null || !(Gdx.app.getApplicationListener() instanceof GameLoopBase)) {
            return null;
        }
        ScreenStack world = ((GameLoopBase) Gdx.app.getApplicationListener()).getWorld();
        Field field = ScreenStack.class.getDeclaredField("currentScreens");
        field.setAccessible(true);
        LinkedList<?> screens = (LinkedList<?>) field.get(world);
        return screens == null || screens.isEmpty() ? null : (ScreenStack.ScreenEntry) screens.getLast();
    }

    /** The newest dialog that the game's timeline shows over the screens (the welcome dialog), or null. */
    public static BaseScreen<?> shownDialog() throws Exception {
        return timeline("shown");
    }

    /** The last dialog of the timeline's list: "shown" (dialogs) or "queued" (toasts), or null. */
    static BaseScreen<?> timeline(String list) throws Exception {
        Field field = DialogManager.class.getDeclaredField(list);
        field.setAccessible(true);
        LinkedList<?> entries = (LinkedList<?>) field.get(((GameLoopBase) Gdx.app.getApplicationListener()).getTimeline());
        return entries.isEmpty() ? null : ((DialogManager.Entry) entries.getLast()).dialog;
    }

    /** The screen's stage. */
    static Stage stage(BaseScreen<?> screen) throws Exception {
        Field field = BaseScreen.class.getDeclaredField("stage");
        field.setAccessible(true);
        return (Stage) field.get(screen);
    }

    /** The texts of the labels on a screen's stage. */
    static List<String> texts(BaseScreen<?> screen) throws Exception {
        List<Actor> labels = new ArrayList<Actor>();
        List<String> texts = new ArrayList<String>();
        if (stage(screen) != null) {
            collect(stage(screen).getRoot(), null, labels);
        }
        for (Actor label : labels) {
            texts.add(((Label) label).getText().toString());
        }
        return texts;
    }

    /** Collects the visible labels, or with a text, the first visible label showing it. */
    private static void collect(Actor actor, String text, List<Actor> found) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label && (text == null || text.equalsIgnoreCase(((Label) actor).getText().toString()))) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, text, found);
            }
        }
    }

    /** Takes one step on the screen: Back, a drag, or a tap; false when its target (a cell too) is not there. */
    static boolean step(MainActivity activity, BaseScreen<?> screen, String step) throws Exception {
        String[] words = step.split(" ");
        if (step.equals("back")) {
            activity.onBackPressed();
            return true;
        }
        if (words[0].equals("drag") && words.length == 3 && screen instanceof GameScreen) {
            FieldCell slot = ((GameScreen) screen).getHand().getSlots()[1], cell;
            try {
                cell = ((GameScreen) screen).getBoard().getCell(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
            float half = LayoutMetrics.getInstance().getCardWidth() / 2f;
            Vector2 from = stage(screen).stageToScreenCoordinates(new Vector2(slot.getX() + half, slot.getY() + half));
            Vector2 to = stage(screen).stageToScreenCoordinates(new Vector2(cell.getX() + half, cell.getY() + half));
            Gdx.input.getInputProcessor().touchDown((int) from.x, (int) from.y, 0, 0);
            Gdx.input.getInputProcessor().touchDragged((int) to.x, (int) to.y, 0);
            Gdx.input.getInputProcessor().touchUp((int) to.x, (int) to.y, 0, 0);
            return true;
        }
        return tap(screen, step);
    }

    /**
     * Taps the centre of the label showing the text, else of the widget of that name in the
     * screen's layouts, as a finger would: touch down and up through the game's input processor.
     */
    static boolean tap(BaseScreen<?> screen, String target) throws Exception {
        List<Actor> found = new ArrayList<Actor>();
        collect(stage(screen).getRoot(), target, found);
        for (Class<?> c = screen.getClass(); found.isEmpty() && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value instanceof GroupWidget && ((GroupWidget) value).findChild(target) != null && found.isEmpty()) {
                    found.add(((GroupWidget) value).findChild(target).getActor());
                }
            }
        }
        if (found.isEmpty()) {
            return false;
        }
        Actor actor = found.get(0);
        Vector2 point = stage(screen).stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
        return true;
    }
}
