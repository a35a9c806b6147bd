package screens;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.base.GameCore;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import app.game.field.CardPile;
import app.game.field.FieldCell;
import billing.BillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.GameContract.Difficulty;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import com.dalnetec.colormatchgdx.persistence.CommonSTO;
import com.dalnetec.colormatchgdx.persistence.DifPro;
import com.dalnetec.colormatchgdx.persistence.DifficultyProgressSTO;
import com.obvilor.matchthecolor.MainActivity;
import field.StageView;
import movie.stage.GroupWidget;
import movie.stage.SceneWidget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import server.GameServer;
import session.GameSession;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    GameServer server;
    ActivityController<MainActivity> activity;

    @Before
    public void start() throws Exception {
        // A core left by an earlier test would stop this one's init() (statics outlive the test).
        if (GameCore.getInstance() != null) {
            GameCore.getInstance().clearInstance();
        }
        server = GameServer.start(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("menu_screen");
    }

    @After
    public void stop() {
        activity.pause().stop().destroy();
        server.stop();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    static ColorMatchGame game() {
        return (ColorMatchGame) Gdx.app.getApplicationListener();
    }

    static ScreenStack.ScreenEntry top() throws Exception {
        Field field = ScreenStack.class.getDeclaredField("currentScreens");
        field.setAccessible(true);
        return (ScreenStack.ScreenEntry) ((LinkedList<?>) field.get(game().getWorld())).getLast();
    }

    static BaseScreen<?> waitFor(String name) throws Exception {
        for (int i = 0; i < 600 && !name.equals(top().name); i++) {
            frames(1);
        }
        assertEquals(name, top().name);
        return top().screen;
    }

    /** Taps a widget of the top screen, looked up by name in the layouts the screen holds. */
    static void click(String name) throws Exception {
        SceneWidget widget = null;
        for (Class<?> c = top().screen.getClass(); widget == null && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(top().screen);
                if (value instanceof GroupWidget && ((GroupWidget) value).findChild(name) != null) {
                    widget = ((GroupWidget) value).findChild(name);
                }
            }
        }
        assertNotNull(name, widget);
        widget.getActor().fire(new ChangeListener.ChangeEvent());
        frames(30);
    }

    static CommonSTO common() {
        return GameResources.commonStorage.getSto();
    }

    static DifPro easyPack0() {
        return GameResources.difficultyProgressStorage.getSto().getDifPro(Difficulty.EASY, 0);
    }

    /** Opens a level of Easy, pack 0, from the level select, as its button does. */
    static void openLevel(int level) throws Exception {
        game().getWorld().swap(new LevelSelectScreen(game(), DifficultyScreen.createDifficultyMode(Difficulty.EASY), 0), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.SNAP);
        waitFor("level_select_screen");
        new StageView(game(), (LevelSelectScreen) top().screen, GameSession.getInstance().getCurrent(), 0).openLevel(level);
        frames(30);
    }

    /** Drags the card of deck slot 1, coloured first/second, onto the board cell (row, column). */
    static void play(GameScreen screen, int row, int column, CardColor first, CardColor second) {
        frames(60);
        FieldCell slot = screen.getHand().getSlots()[1];
        slot.getPile().setColors(first, second);
        assertTrue(screen.getHand().onPress((int) slot.getX() + 1, (int) slot.getY() + 1));
        FieldCell cell = screen.getBoard().getCell(row, column);
        if (!screen.getBoard().placeCard(cell.getX() + 10, cell.getY() + 10, 0, 0, LayoutMetrics.getInstance().getCardWidth(), LayoutMetrics.getInstance().getCardHeight(), true, screen.getDragTarget())) {
            screen.returnDraggedCard();
        }
        frames(60);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackClosesThem() throws Exception {
        click("bttn_play");
        waitFor("difficulty_screen");
        top().screen.onBackPressed();
        waitFor("menu_screen");
        click("bttn_settings");
        waitFor("settings_dialog");
        top().screen.onBackPressed();
        waitFor("menu_screen");
        top().screen.onBackPressed();
        waitFor("quit_dialog");
    }

    @Test
    public void settingsAndResetSurviveRestart() throws Exception {
        assertTrue(easyPack0().add(0, 100, new DifficultyProgressSTO.LevelScore()));
        boolean sound = common().isSoundOn(), points = common().isShowPointsOnCards();
        click("bttn_settings");
        click("bttn_sound_mini");
        click("bttn_show_points_mini");
        click("bttn_reset_progress_mini");
        waitFor("reset_dialog");
        click("bttn_ok");

        activity.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("menu_screen");
        assertEquals(!sound, common().isSoundOn());
        assertEquals(!points, common().isShowPointsOnCards());
        assertEquals(0, easyPack0().getLevelsPassedCount());
    }

    @Test
    public void levelIsWonAndLostWithTheScoreAndStarsOfTheRules() throws Exception {
        openLevel(0);
        // The first level opened offers the tutorial; declining opens the level.
        waitFor("confirm_dialog");
        click("bttn_no");
        GameScreen screen = (GameScreen) waitFor("game_screen");
        for (int i = 0; i < 6; i++) {
            play(screen, i / 3, i % 3, CardColor.BLUE, CardColor.BLUE);
        }
        // 6 cards of 40 points and 6 deals left of 20: 360, the best the level gives, 3 stars.
        assertEquals(360, screen.getTotalScore());
        assertEquals(3, GameSession.getInstance().getStarsFor(360, 0));
        waitFor("end_level_dialog");
        assertEquals(360, easyPack0().getScores(0));

        click("bttn_replay");
        screen = (GameScreen) waitFor("game_screen");
        screen.dealCard();
        for (int i = 0; i < 5; i++) {
            play(screen, i / 3, i % 3, CardColor.YELLOW, CardColor.YELLOW);
        }
        play(screen, 1, 2, CardColor.GREEN, CardColor.RED);
        // 5 yellow cards of 10, one of 25, and 5 deals left: 175, between 40 % and 60 % of 360.
        assertEquals(175, screen.getTotalScore());
        assertEquals(2, GameSession.getInstance().getStarsFor(175, 0));
        waitFor("end_level_dialog");
        assertEquals(360, easyPack0().getScores(0));
    }

    @Test
    public void progressSurvivesLeavingAndReopeningTheLevel() throws Exception {
        common().setTutorialOffered(true);
        openLevel(0);
        GameScreen screen = (GameScreen) waitFor("game_screen");
        play(screen, 0, 0, CardColor.RED, CardColor.GREEN);
        screen.dealCard();
        screen.pauseGame(true);
        waitFor("pause_overlay");
        top().screen.onBackPressed();
        waitFor("level_select_screen");

        openLevel(0);
        screen = (GameScreen) waitFor("game_screen");
        CardPile pile = screen.getBoard().getCell(0, 0).getPile();
        assertEquals(CardColor.RED, pile.getFirst());
        assertEquals(CardColor.GREEN, pile.getSecond());
        assertEquals(25 + 5 * 20, screen.getTotalScore());
    }

    @Test
    public void unpaidPurchaseChangesNothingAndPaidOnesAreGrantedAndSaved() throws Exception {
        // Online, as the purchase needs.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
        BillingService billing = game().getBillingService();
        int wildCards = common().getWildCardsLeft();
        game().getWorld().pushUnnamed(new ShopDialog(game()), ScreenStack.Layer.DIALOG, true);
        waitFor("shop_dialog");
        click("wild_card_info");
        waitFor("shop_dialog");
        assertEquals(wildCards, common().getWildCardsLeft());

        billing.setPaid("wild_card");
        click("wild_card_info");
        billing.setPaid("interstitial_off");
        click("ads_off_info");
        billing.setPaid("full_version");
        click("full_version_info");
        waitFor("shop_dialog");
        assertEquals(wildCards + game().getGameData().getWildCardsPurchaseCount() + game().getGameData().getWildCardsByPurchaseFullVersionCount(), common().getWildCardsLeft());
        assertTrue(common().isFullVersion());
        assertTrue(common().isInterstitialOff());

        GameResources.commonStorage.getSto().reset();
        game().getApp().loadWrapper(GameResources.commonStorage);
        assertTrue(common().isFullVersion());
        assertTrue(common().isInterstitialOff());
    }

    @Test
    public void lockedLevelLeadsThroughPurchaseLevelDialogToTheShop() throws Exception {
        common().setTutorialOffered(true);
        for (int level = 0; level < 10; level++) {
            easyPack0().add(level, 100, new DifficultyProgressSTO.LevelScore());
        }
        openLevel(10);
        waitFor("purchase_level_dialog");
        click("bttn_ok");
        waitFor("shop_dialog");
    }

    @Test
    public void recoveryTimeCountsEachWholeUnit() {
        assertEquals(Arrays.asList(1, 1, 1, 1), GameScreen.toDhmsList(((24 + 1) * 60 + 1) * 60000L + 1000));
    }
}
