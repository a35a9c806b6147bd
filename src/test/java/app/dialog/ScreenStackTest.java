/*
 * Tests the screen stack's deferred push, swap and dismiss, its transitions, the back-key routing
 * of its input processor, the in-game dialog factory and the toast queue. A minimal Game subclass
 * supplies the stack and the dialog manager. The Screen subclass logs back presses into a shared
 * static log and can run a one-shot action during act. Layout packages are loaded before each
 * test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.base.GameLoopBase;
import app.dialog.ScreenStack.Layer;
import app.dialog.ScreenStack.TransitionType;
import events.DialogEventListener;
import locale.TextProvider;
import movie.stage.LayoutLoaderTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenStackTest {
    /**
     * Static so the static nested Screen can write to it; tests that assert on it clear it first,
     * since JUnit gives no fixed test order.
     */
    static final List<String> log = new ArrayList<>();

    static class Game extends GameLoopBase {
        Game() {
            super(1 / 60f, 0.3f, 0.5f, null);
        }

        public boolean onBack() {
            return false;
        }

        public TextProvider getTextFormatter() {
            return null;
        }

        public BitmapFont getFont() {
            return null;
        }
    }

    static class Screen extends BaseScreen<Game> {
        /**
         * One-shot hook run after the base act and then cleared, so a test can act from inside the
         * stack's update exactly once.
         */
        Runnable onAct;

        Screen(String name, Game game) {
            super(name, game, true, false, false);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (onAct != null) {
                onAct.run();
                onAct = null;
            }
        }

        @Override
        public void onBackPressed() {
            log.add(name + " back");
        }
    }

    @Before
    public void loadLayouts() {
        new LayoutLoaderTest().loadPackages();
    }

    @Test
    public void pushSwapAndDismissTakeEffectAfterTheUpdate() {
        final Game game = new Game();
        final ScreenStack stack = game.getWorld();
        // a push before the first swap, of a screen without a stage of its own
        BaseScreen<Game> intro = new BaseScreen<Game>("intro", game, false, false, false) {};
        // A push is accepted even before any swap has given the stack a regular screen, and is
        // found after one update.
        assertTrue(stack.push(intro, Layer.OVERLAY, "intro", false));
        stack.update(0.1f);
        stack.draw();
        assertSame(intro, stack.findScreen("intro").screen);

        Screen menu = new Screen("menu", game);
        final Screen help = new Screen("help", game);
        assertTrue(stack.swap(menu, Layer.REGULAR, "menu", TransitionType.SNAP));
        menu.onAct = new Runnable() {
            public void run() {
                // Runs during the update's act pass: the push is accepted, but findScreen does not
                // see it until that update has returned.
                assertTrue(stack.push(help, Layer.DIALOG, "help", false));
                assertNull(stack.findScreen("help"));
            }
        };
        stack.update(0.1f);
        assertSame(help, stack.findScreen("help").screen);
        // A second push under a name already on the stack is refused; menu, placed by swap, is not
        // removed by name, while the pushed help is.
        assertFalse(stack.push(new Screen("help", game), Layer.DIALOG, "help", false));
        assertFalse(stack.dismissNamed("menu"));
        assertTrue(stack.dismissNamed("help"));
        stack.update(0.1f);
        assertNull(stack.findScreen("help"));
        // An unnamed push is accepted; help was removed by the last update, so dismissing it by
        // name fails.
        assertTrue(stack.push(new Screen(null, game), Layer.DIALOG, null, false));
        assertFalse(stack.dismissNamed("help"));

        Screen play = new Screen("play", game);
        assertTrue(stack.swap(play, Layer.REGULAR, "play", TransitionType.CROSS_FADE));
        // While the cross-fade to play is pending, another swap is refused.
        assertFalse(stack.swap(new Screen("shop", game), Layer.REGULAR, "shop", TransitionType.SNAP));
        stack.update(0.15f);
        // At 0.15 s both screens sit at half alpha, halfway through the fade; the next 0.2 s
        // reaches 0.35 s, past its end, so the stack is idle and menu is gone.
        assertEquals(0.5f, menu.alpha, 0.01f);
        assertEquals(0.5f, play.alpha, 0.01f);
        stack.update(0.2f);
        assertTrue(stack.isIdle());
        assertNull(stack.findScreen("menu"));
        assertEquals(1f, play.alpha, 0);

        Screen shop = new Screen("shop", game);
        assertTrue(stack.swap(shop, Layer.REGULAR, "shop", TransitionType.TRANSITION_LEFT));
        stack.draw();
        stack.draw();
        stack.update(0.15f);
        // At 0.15 s into the slide, the outgoing play has a positive offset and shop the opposite
        // one; after the slide, shop rests at zero.
        assertTrue(play.horizontalOffset > 0);
        assertEquals(-play.horizontalOffset, shop.horizontalOffset, 0.01f);
        stack.update(0.2f);
        assertSame(shop, stack.findScreen("shop").screen);
        assertEquals(0, shop.horizontalOffset, 0);
        // Play left the stack when the slide finished, so dismissing it fails.
        assertFalse(stack.dismissScreen(play, false));
        assertTrue(stack.dismissScreen(shop, true));
        stack.update(0.1f);
        assertNull(stack.findScreen("shop"));
    }

    @Test
    public void backReachesTheTopScreenOncePerPressAfterTheOverlays() {
        log.clear();
        Game game = new Game();
        ScreenStack stack = game.getWorld();
        stack.createInputProcessor();
        InputProcessor input = stack.getInputProcessor();
        stack.swap(new Screen("menu", game), Layer.REGULAR, "menu", TransitionType.SNAP);
        stack.push(new Screen("quit", game), Layer.DIALOG, "quit", false);
        // 4 and 111 are libGDX's BACK and ESCAPE key codes; with quit pushed over menu, this press
        // reaches only quit.
        input.keyDown(4);
        input.keyUp(4);
        // while the game is disabled back fires on key-up, once until the next key-down
        game.setEnabled(false);
        input.keyDown(111);
        input.keyUp(111);
        input.keyUp(111);
        game.setEnabled(true);
        // The overlay shown through the dialog manager takes back ahead of the stack's screens,
        // and while the game is enabled a key-down alone fires it, so the log holds exactly three
        // entries.
        game.getTimeline().show(new Screen("overlay", game));
        input.keyDown(4);
        assertEquals("[quit back, quit back, overlay back]", log.toString());
    }

    @Test
    public void gdxDialogsRunTheChosenActionAfterClosing() throws Exception {
        log.clear();
        final Game game = new Game();
        game.getWorld().createInputProcessor();
        game.getTimeline().setListener(new DialogEventListener() {
            public void onDialogEvent(DialogEvent event) {
                log.add(event.name());
            }
        });
        DialogFactory factory = new DialogFactory(game, "data/white_square_10x10.png", Color.BLACK, "confirm_dialog", "info_dialog",
                false, null);
        factory.showRewarded("Reset", "Reset the progress?", new Runnable() {
            public void run() {
                log.add("yes");
            }
        }, new Runnable() {
            public void run() {
                log.add("no");
            }
        }, "Yes", "No");
        // Reads the manager's private list of shown dialogs by reflection to reach the confirm
        // dialog and its buttons.
        Field shown = DialogManager.class.getDeclaredField("shown");
        shown.setAccessible(true);
        ConfirmDialog<?> confirm = (ConfirmDialog<?>) ((List<DialogManager.Entry>) shown.get(game.getTimeline())).get(0).dialog;
        assertEquals("Yes", confirm.dialog.findGroup("confirm_yes_bttn").findLabel("bttn_lbl_txt").getText());
        // a tap on the yes button, through the stack's input
        Actor yes = confirm.dialog.findGroup("confirm_yes_bttn").getActor();
        // The button's centre is mapped from actor to stage to screen coordinates, so the touch
        // goes through the stack's input processor like a real tap.
        Vector2 point = confirm.stage.stageToScreenCoordinates(yes.localToStageCoordinates(new Vector2(yes.getWidth() / 2, yes.getHeight() / 2)));
        game.getWorld().getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        game.getWorld().getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);

        factory.showInterstitial("Info", "No connection", new Runnable() {
            public void run() {
                log.add("ok");
            }
        }, "OK");
        game.getWorld().getInputProcessor().keyDown(4);
        // Each dismissed event comes before the chosen action, and the back key closes the info
        // dialog with its OK action.
        assertEquals("[DIALOG_APPEARED, DIALOG_DISMISSED, yes, DIALOG_APPEARED, DIALOG_DISMISSED, ok]", log.toString());
    }

    @Test
    public void queuedToastFadesInIdlesAndFadesOut() {
        Game game = new Game();
        DialogManager timeline = game.getTimeline();
        Toast<Game> toast = new Toast<>(game, "toast", "Saved");
        // Two toasts under the same name are queued, and the third enqueue is refused.
        assertTrue(timeline.enqueue(toast));
        assertTrue(timeline.enqueue(new Toast<>(game, "toast", "2")));
        assertFalse(timeline.enqueue(new Toast<>(game, "toast", "3")));
        timeline.update(0.15f);
        assertEquals(0.5f, toast.alpha, 0.01f);
        // 0.3 s in, 5.7 s idle
        for (int i = 0; i < 55; i++) {
            timeline.update(0.1f);
        }
        // After the loop 5.65 s have passed, inside the idle span that ends at 6.0 s, so alpha is
        // full; six more steps reach 6.25 s, into the fade-out.
        assertEquals(1f, toast.alpha, 0);
        for (int i = 0; i < 6; i++) {
            timeline.update(0.1f);
        }
        assertTrue(toast.alpha < 1f);
    }
}
