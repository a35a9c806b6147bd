package com.obvilor.matchthecolor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.Button;

import app.base.GameLoopBase;
import app.dialog.BaseScreen;
import app.dialog.DialogManager;
import app.dialog.ScreenStack;
import app.game.field.CardPile;
import app.game.field.FieldCell;
import app.game.field.GameField;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.LayoutMetrics;

import movie.stage.GroupWidget;

import screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the host's part only. Runs the server stand-in, gives the
 * device a wifi connection, starts the real Application and MainActivity, pumps frames by
 * advancing the main looper, and prints what the player sees each time it changes: the screen on
 * top (or the dialog that the timeline shows over it, and a toast) with its labels' texts, an
 * Android dialog, the board's cards, each activity that the game opens and each notification
 * posted, until the game exits or the time limit (-Dstart.seconds, default 60) passes. The
 * player's input comes from -Dstart.taps: steps separated by ';', taken one by one each time the
 * screen has stood still 1.5 s, when their target is there (README "Start" lists them).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * Replaced by each restart step.
     */
    ActivityController<MainActivity> controller;
    /**
     * True between the steps "away" and "restart". Meanwhile no board is read, and only offline,
     * allow, deny, restart or an Android dialog's button can be taken.
     */
    boolean away;

    @Test
    public void run() throws Exception {
        // 60 frames per second of the limit: 60 s gives 3600 frames of 16 ms, or 57.6 s of looper
        // time.
        long frames = Long.getLong("start.seconds", 60) * 60;
        GameServer server = GameServer.start(0);
        try {
            network(true);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            String shown = null, cards = null;
            List<Notification> posted = new ArrayList<Notification>();
            LinkedList<String> steps = new LinkedList<String>();
            // Blank steps are dropped, so the empty default gives none.
            for (String step : System.getProperty("start.taps", "").split(";")) {
                if (step.trim().length() > 0) {
                    steps.add(step.trim());
                }
            }
            // still counts the frames since the screen or the board last changed.
            for (long i = 0, still = 0; i < frames && !controller.get().isFinishing(); i++) {
                frame();
                ScreenStack.ScreenEntry top = top();
                // Only read when top is set: timeline casts the listener to GameLoopBase, which
                // screens() has then already checked.
                BaseScreen<?> dialog = top == null ? null : timeline("shown");
                BaseScreen<?> onTop = dialog != null ? dialog : top == null ? null : top.screen;
                BaseScreen<?> toast = top == null ? null : timeline("queued");
                AlertDialog android = androidDialog();
                String screen = android != null ? "android dialog: " + describe(android)
                        : onTop == null ? null : (dialog != null ? "dialog " + dialog.getName() : "screen " + top.name) + ": " + texts(onTop)
                        + (toast == null ? "" : " toast: " + texts(toast));
                String board = away || gameScreen() == null ? null : board(gameScreen());
                // Drains every activity started since the last frame; a wrapper intent is
                // unwrapped through EXTRA_INTENT to print the one inside.
                for (Intent opened; (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    Intent inner = opened.hasExtra(Intent.EXTRA_INTENT) ? (Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
                    System.out.println("opens " + inner.getAction() + " " + (inner.getDataString() != null ? inner.getDataString() : inner.getStringExtra(Intent.EXTRA_TEXT)));
                }
                NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                for (Notification notification : shadowOf(manager).getAllNotifications()) {
                    // Each notification is printed once; contains compares with equals.
                    if (!posted.contains(notification)) {
                        posted.add(notification);
                        System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
                    }
                }
                if (board != null && !board.equals(cards)) {
                    cards = board;
                    still = 0;
                    System.out.println(board);
                }
                if (screen != null && !screen.equals(shown)) {
                    shown = screen;
                    still = 0;
                    System.out.println(screen);
                } else if (screen != null && ++still == 90 && !steps.isEmpty()) {
                    still = 0;
                    if (step(android, onTop, steps.getFirst())) {
                        System.out.println(steps.removeFirst());
                    }
                }
            }
            System.out.println(controller.get().isFinishing() ? "game exited" : "time limit, steps not found: " + steps);
            System.out.println("server received: " + server.received.size() + " requests");
        } finally {
            server.stop();
        }
    }

    /** Advances the main looper by one frame (16 ms). */
    public static void frame() {
        // 16 ms stands for one frame at about 60 per second.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /** Advances the main looper by n frames. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** The game's screen stack, bottom first, or null before the game has one. */
    static LinkedList<?> screens() throws Exception {
        // Null until the libGDX app exists with a GameLoopBase listener.
        if (Gdx.app == null || !(Gdx.app.getApplicationListener() instanceof GameLoopBase)) {
            return null;
        }
        ScreenStack world = ((GameLoopBase) Gdx.app.getApplicationListener()).getWorld();
        // A private field read by name, so renaming it fails here at run time.
        Field field = ScreenStack.class.getDeclaredField("currentScreens");
        field.setAccessible(true);
        return (LinkedList<?>) field.get(world);
    }

    /** The screen on top of the game's screen stack, or null before the game has one. */
    public static ScreenStack.ScreenEntry top() throws Exception {
        LinkedList<?> screens = screens();
        return screens == null || screens.isEmpty() ? null : (ScreenStack.ScreenEntry) screens.getLast();
    }

    /** The topmost board in the game's screen stack (under a hint bubble or an overlay), or null. */
    public static GameScreen gameScreen() throws Exception {
        LinkedList<?> screens = screens();
        // Searches from the top down; a null stack starts at -1 and skips the loop.
        for (int i = screens == null ? -1 : screens.size() - 1; i >= 0; i--) {
            if (((ScreenStack.ScreenEntry) screens.get(i)).screen instanceof GameScreen) {
                return (GameScreen) ((ScreenStack.ScreenEntry) screens.get(i)).screen;
            }
        }
        return null;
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

    /** The Android dialog that is showing (rate and tell prompts, the consent form), or null. */
    static AlertDialog androidDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed; only one still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The buttons that an Android dialog shows: positive, negative, neutral. */
    static List<Button> buttons(AlertDialog dialog) {
        List<Button> buttons = new ArrayList<Button>();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // Buttons without text are left out, so steps match only the buttons a player sees.
            if (button != null && button.getText().length() > 0) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /** "title / message [buttons]" of an Android dialog. */
    static String describe(AlertDialog dialog) {
        List<String> texts = new ArrayList<String>();
        for (Button button : buttons(dialog)) {
            texts.add(button.getText().toString());
        }
        CharSequence title = shadowOf(dialog).getTitle();
        return (title == null ? "" : title) + " / " + shadowOf(dialog).getMessage() + " " + texts;
    }

    /** The board's rows (separated by |), the deck's cards and the wild slot; "." is an empty cell. */
    static String board(GameScreen screen) throws Exception {
        Field field = GameField.class.getDeclaredField("cells");
        field.setAccessible(true);
        FieldCell[][] rows = (FieldCell[][]) field.get(screen.getBoard());
        FieldCell[] slots = screen.getHand().getSlots();
        // Null while the board or the hand is not laid out yet.
        if (rows == null || slots == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("board:");
        for (FieldCell[] row : rows) {
            // Identity with the first row puts " |" before every row but the first.
            text.append(row == rows[0] ? "" : " |");
            for (FieldCell cell : row) {
                text.append(' ').append(card(cell));
            }
        }
        text.append(" deck:");
        // Slot 0 and the last slot are not deck slots; with 5 slots the deck is 1 to 3 and the
        // wild slot is 4.
        for (int i = 1; i < slots.length - 1; i++) {
            text.append(' ').append(card(slots[i]));
        }
        return text.append(" wild: ").append(card(slots[slots.length - 1])).toString();
    }

    /** A cell's card as its first and second colour's initials, e.g. "Y/G", or "." when it has none. */
    static String card(FieldCell cell) {
        CardPile pile = cell.getPile();
        // CardColor.NULL counts as empty; a card shows as the initials of its colours' names.
        return pile == null || pile.getFirst() == CardColor.NULL ? "." : pile.getFirst().name().charAt(0) + "/" + pile.getSecond().name().charAt(0);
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
        // A screen without a stage gives no texts.
        if (stage(screen) != null) {
            collect(stage(screen).getRoot(), null, labels);
        }
        for (Actor label : labels) {
            // With no text given, collect adds only Labels, so the cast holds.
            texts.add(((Label) label).getText().toString());
        }
        return texts;
    }

    /** Collects the visible labels, or with a text, the first visible label showing it. */
    private static void collect(Actor actor, String text, List<Actor> found) {
        // An invisible actor hides its whole subtree.
        if (!actor.isVisible()) {
            return;
        }
        // The match ignores case; every visible match is added, and tap uses the first in
        // depth-first order.
        if (actor instanceof Label && (text == null || text.equalsIgnoreCase(((Label) actor).getText().toString()))) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, text, found);
            }
        }
    }

    /**
     * Takes one step: a button of the Android dialog that shows, the device's (offline, allow,
     * deny, restart, away: the player leaves and the next alarm goes off), Back, a drag, or a tap;
     * false when its target (a cell too) is not there.
     */
    boolean step(AlertDialog android, BaseScreen<?> screen, String step) throws Exception {
        String[] words = step.split(" ");
        if (android != null) {
            for (Button button : buttons(android)) {
                if (step.equalsIgnoreCase(button.getText().toString())) {
                    // performClick's result decides whether the step counts as taken.
                    return button.performClick();
                }
            }
            // While an Android dialog shows, only its buttons are steps.
            return false;
        }
        if (step.equals("offline")) {
            network(false);
            return true;
        }
        if (step.equals("allow") || step.equals("deny")) {
            return answerPermissions(step.equals("allow"));
        }
        if (step.equals("restart")) {
            // Away already paused and stopped the activity, so only destroy is left.
            if (!away) {
                controller.pause().stop();
            }
            controller.destroy();
            away = false;
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            return true;
        }
        // "away" while already away falls through to the false below.
        if (step.equals("away") && !away) {
            controller.pause().stop();
            away = true;
            alarm();
            return true;
        }
        if (away) {
            return false;
        }
        if (step.equals("back")) {
            controller.get().onBackPressed();
            return true;
        }
        // "drag row column" uses deck slot 1 and "wild row column" the last slot. Both need
        // exactly three words, and work on the board or on a non-modal screen over it.
        if ((words[0].equals("drag") || words[0].equals("wild")) && words.length == 3 && screen != null
                && (screen instanceof GameScreen || !screen.isModal()) && gameScreen() != null) {
            FieldCell[] slots = gameScreen().getHand().getSlots();
            try {
                drag(gameScreen(), slots[words[0].equals("drag") ? 1 : slots.length - 1], Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                return true;
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
        }
        return tap(screen, step);
    }

    /** The device's network: wifi with internet, or none; the game's network callbacks hear of it. */
    public static void network(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // Offline sets capabilities with no transport and no internet.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // Registered callbacks are called here, so the game hears of the change in the same frame.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(manager.getActiveNetwork());
            } else {
                callback.onLost(manager.getActiveNetwork());
            }
        }
    }

    /** Answers the activity's last permission request as the system dialog does; false when there is none. */
    boolean answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The application's permission state is changed too, so later permission checks agree
            // with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** The next alarm that the game set goes off: the system hands its intent to the receiver that it names. */
    static void alarm() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Only the next alarm goes off, one per away step.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        if (alarm != null) {
            // Cancelled first, so the next away step reaches the following alarm.
            alarms.cancel(alarm.operation);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    /** Drags the card of a deck slot onto the board's cell (row, column) through the game's input processor. */
    public static void drag(GameScreen screen, FieldCell slot, int row, int column) throws Exception {
        FieldCell cell = screen.getBoard().getCell(row, column);
        // Half the card width is added on both axes, taking the centre of a square card from its
        // corner.
        float half = LayoutMetrics.getInstance().getCardWidth() / 2f;
        // The input processor takes screen coordinates, so stage points are converted first.
        Vector2 from = stage(screen).stageToScreenCoordinates(new Vector2(slot.getX() + half, slot.getY() + half));
        Vector2 to = stage(screen).stageToScreenCoordinates(new Vector2(cell.getX() + half, cell.getY() + half));
        Gdx.input.getInputProcessor().touchDown((int) from.x, (int) from.y, 0, 0);
        Gdx.input.getInputProcessor().touchDragged((int) to.x, (int) to.y, 0);
        Gdx.input.getInputProcessor().touchUp((int) to.x, (int) to.y, 0, 0);
    }

    /**
     * Taps the centre of the label showing the text, else of the widget of that name in the
     * screen's layouts, as a finger would: touch down and up through the game's input processor.
     */
    static boolean tap(BaseScreen<?> screen, String target) throws Exception {
        List<Actor> found = new ArrayList<Actor>();
        collect(stage(screen).getRoot(), target, found);
        // Falls back to widgets held in the screen's fields, its superclasses' too, and stops at
        // the first match.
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
        // The actor's centre, from its own coordinates to the stage's, then to the screen's.
        Vector2 point = stage(screen).stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
        return true;
    }
}
