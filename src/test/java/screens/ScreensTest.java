/*
 * Runs the whole game under Robolectric: each test starts a local GameServer and a MainActivity
 * and waits for the menu. It then drives the game by pumping frames, firing change events on
 * widgets found by reflection and dragging cards, and checks the screen on top, the intents the
 * app starts and the stored progress. GameCore, GameSession and the GameResources storages are
 * reached through statics, so tests change the game's state directly through common() and
 * easyPack0(), and call saveDefault() before a restart where the new game must see it. Helpers
 * poll with real sleeps, as assets and the served config do not arrive within a frame.
 */
package screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.base.GameCore;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import app.game.field.CardPile;
import app.game.field.FieldCell;
import billing.BillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import game.dialog.WelcomeDialog;
import locale.Language;
import locale.LanguageSetting;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.GameServer;
import session.GameSession;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.obvilor.matchthecolor.StartRun.drag;
import static com.obvilor.matchthecolor.StartRun.frames;
import static com.obvilor.matchthecolor.StartRun.gameScreen;
import static com.obvilor.matchthecolor.StartRun.network;
import static com.obvilor.matchthecolor.StartRun.shownDialog;
import static com.obvilor.matchthecolor.StartRun.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A new server for each test; its gameConfig text can be edited before restartOnline(), so the
     * restarted game is served the changed config.
     */
    GameServer server;
    ActivityController<MainActivity> activity;

    @Before
    public void start() throws Exception {
        // A core left by an earlier test would stop this one's init() (statics outlive the test).
        if (GameCore.getInstance() != null) {
            GameCore.getInstance().clearInstance();
        }
        server = GameServer.start(0);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Every test begins with the menu on top.
        waitFor("menu_screen");
    }

    @After
    public void stop() {
        // The controller may be the one restart() made; it is torn down before the server stops.
        activity.pause().stop().destroy();
        server.stop();
    }

    static ColorMatchGame game() {
        // The game is the libGDX application listener, reached through the static Gdx.app rather
        // than through the activity.
        return (ColorMatchGame) Gdx.app.getApplicationListener();
    }

    /** Pumps frames until the named screen is on top, with real time for the assets' loader thread. */
    static BaseScreen<?> waitFor(String name) throws Exception {
        // At most 600 rounds of one frame and a 2 ms sleep, at least about 1.2 s of sleeping in
        // all; it stops early once the name matches.
        for (int i = 0; i < 600 && !name.equals(top().name); i++) {
            frames(1);
            Thread.sleep(2);
        }
        // If the wait ran out, this fails showing which screen is on top instead.
        assertEquals(name, top().name);
        return top().screen;
    }

    /** A widget of a screen, looked up by name in the layouts the screen holds. */
    static SceneWidget find(Object screen, String name) throws Exception {
        SceneWidget widget = null;
        // Climbs from the screen's class through its superclasses, so layouts kept in a base
        // screen are searched too, stopping after the first class that holds a match.
        for (Class<?> c = screen.getClass(); widget == null && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Private fields can only be read after access checks are turned off.
                f.setAccessible(true);
                Object value = f.get(screen);
                // Only GroupWidget fields are searched; if several in one class hold the name, the
                // last one read wins.
                if (value instanceof GroupWidget && ((GroupWidget) value).findChild(name) != null) {
                    widget = ((GroupWidget) value).findChild(name);
                }
            }
        }
        assertNotNull(name, widget);
        return widget;
    }

    /** Taps a widget of the screen (by default the top one). */
    static void click(Object screen, String name) throws Exception {
        // Fires the change event straight at the actor, as a button tap would deliver it, with no
        // touch position or hit test involved.
        find(screen, name).getActor().fire(new ChangeListener.ChangeEvent());
        // 30 frames let the screen react and any transition run before the caller checks.
        frames(30);
    }

    static void click(String name) throws Exception {
        click(top().screen, name);
    }

    /** The next activity that the app started (a share, a store page, a link). */
    static Intent started() {
        // Robolectric hands out each started intent once and gives null when none is left, so
        // every call takes the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void restart() throws Exception {
        // Rebuilds only the activity, so the server keeps running; tests call saveDefault() first
        // where the new game must see their changes.
        activity.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("menu_screen");
    }

    /** Goes online and restarts, until the game has the served config. */
    void restartOnline() throws Exception {
        // Network is switched on before the restart, so the new game starts online.
        network(true);
        restart();
        // Waits at most 100 × 20 ms, about 2 s, and returns without failing if the config never
        // came.
        for (int i = 0; i < 100 && !game().getApp().hasRemoteConfig(); i++) {
            Thread.sleep(20);
        }
    }

    static CommonSTO common() {
        return GameResources.commonStorage.getSto();
    }

    static DifPro easyPack0() {
        // Progress of Easy, pack 0, the pack openLevel() uses.
        return GameResources.difficultyProgressStorage.getSto().getDifPro(Difficulty.EASY, 0);
    }

    /** Opens a level of Easy, pack 0, from the level select, as its button does. */
    static void openLevel(int level) throws Exception {
        // Swaps in a level select for Easy pack 0 on the regular layer, under the name waitFor()
        // looks for.
        game().getWorld().swap(new LevelSelectScreen(game(), DifficultyScreen.createDifficultyMode(Difficulty.EASY), 0), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.SNAP);
        waitFor("level_select_screen");
        // A StageView for stage 0 of the current session opens the level as a level button does;
        // what comes up next (the board, the tutorial prompt or the purchase dialog) depends on
        // the saved state.
        new StageView(game(), (LevelSelectScreen) top().screen, GameSession.getInstance().getCurrent(), 0).openLevel(level);
        frames(30);
    }

    /** Drags the card of deck slot 1, coloured first/second, onto the board cell (row, column). */
    static void play(GameScreen screen, int row, int column, CardColor first, CardColor second) {
        // 60 frames first, so the previous card or deal has settled before the slot is read.
        frames(60);
        FieldCell slot = screen.getHand().getSlots()[1];
        // The colours are forced on the card in hand, so the test decides what the move scores.
        slot.getPile().setColors(first, second);
        // Presses 1 px inside the slot's corner to pick the card up; the press must be taken.
        assertTrue(screen.getHand().onPress((int) slot.getX() + 1, (int) slot.getY() + 1));
        FieldCell cell = screen.getBoard().getCell(row, column);
        // Drops the card 10 px inside the cell's corner with the card's size; if the board refuses
        // it, the card goes back to the hand as a failed drag would.
        if (!screen.getBoard().placeCard(cell.getX() + 10, cell.getY() + 10, 0, 0, LayoutMetrics.getInstance().getCardWidth(), LayoutMetrics.getInstance().getCardHeight(), true, screen.getDragOrigin())) {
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
        // Back on the menu itself asks to quit rather than leaving at once.
        top().screen.onBackPressed();
        waitFor("quit_dialog");
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheStoreAfterFiveWins() throws Exception {
        click("bttn_share");
        // The started activity is a chooser; the share itself travels in its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with a new line and the store's share URL.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + game().getApp().getStoreLinks().getShareUrl()));
        // Before any wins the rate button is hidden.
        assertFalse(find(top().screen, "bttn_rate").getActor().isVisible());

        for (int i = 0; i < 5; i++) {
            common().incWinCount();
        }
        // The five wins are saved and the menu rebuilt, so the rate button it creates can be
        // shown.
        game().getApp().saveDefault();
        restart();
        click("bttn_rate");
        // Rate opens the store page for this app's package.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), started().getDataString());
    }

    @Test
    public void servedConfigGivesTheMenuNoticeByWeightAndThePrivacyLink() throws Exception {
        // The first message is kept out of English, so only the second weighs more than nothing.
        server.gameConfig = server.gameConfig.replace("\"promoMessages\": []", "\"promoMessages\": ["
                + "{\"weight\": 50, \"text\": {\"en\": \"Not here\"}, \"link\": \"http://a.example\", \"loc\": {\"locType\": \"out\", \"locs\": [\"en\"]}},"
                + "{\"weight\": 50, \"text\": {\"en\": \"New game\"}, \"link\": \"http://b.example\"}]");
        // The edited config only reaches a game that fetches it, hence the online restart.
        restartOnline();
        frames(30);
        SceneWidget notice = find(top().screen, "mm_message_txt");
        assertTrue(notice.getActor().isVisible());
        assertEquals("New game", ((LabelWidget) notice).getText());
        // Tapping the notice opens its own link.
        click("mm_message_txt");
        assertEquals("http://b.example", started().getDataString());

        click("bttn_settings");
        click("bttn_pp_mini");
        // The privacy button opens the URL the test server gives.
        assertEquals("http://studio.example/privacy", started().getDataString());
    }

    @Test
    public void playOpensTheLastPlayedModeAndStage() throws Exception {
        // A last played mode and stage make Play skip the difficulty screen and open that stage.
        common().setLastPlayedDifficultyAndStage(Difficulty.NORMAL, 1);
        click("bttn_play");
        waitFor("level_select_screen");
        assertEquals(Difficulty.NORMAL, GameSession.getInstance().getCurrent().getDifficulty());
        assertEquals(1, GameSession.getInstance().getStageIndex());
    }

    @Test
    public void difficultyButtonsShowTheStarsEarnedOverPossible() throws Exception {
        // 360 gives 3 stars on level 0 of pack 0, 1 gives 1 star on level 0 of pack 1.
        easyPack0().add(0, 360, new DifficultyProgressSTO.LevelScore());
        GameResources.difficultyProgressStorage.getSto().getDifPro(Difficulty.EASY, 1).add(0, 1, new DifficultyProgressSTO.LevelScore());
        click("bttn_play");
        BaseScreen<?> screen = waitFor("difficulty_screen");
        // 3 stars plus 1 give Easy 4 of its 120; Hard has none.
        assertEquals("4/120", ((GroupWidget) find(screen, "bttn_diff_easy")).findLabel("stars_count").getText());
        assertEquals("0/120", ((GroupWidget) find(screen, "bttn_diff_hard")).findLabel("stars_count").getText());
    }

    @Test
    public void levelSelectSwitchesStagePagesByButtonAndSwipe() throws Exception {
        common().setLastPlayedDifficultyAndStage(Difficulty.EASY, 0);
        click("bttn_play");
        BaseScreen<?> screen = waitFor("level_select_screen");
        // The stage number group's layout index is the page shown, counted from 0.
        GroupWidget stageNumber = ((GroupWidget) find(screen, "mode_name")).findGroup("stage_number");
        // The stage 2 button shows page index 1.
        click("stage2_bttn");
        assertEquals(1, stageNumber.getLayoutIndex());
        // A swipe to the right brings back stage 1.
        screen.touchDown(200, 500, 0, 0);
        screen.touchDragged(600, 500, 0);
        frames(30);
        assertEquals(0, stageNumber.getLayoutIndex());
        // A tap that does not drag, then a short drag that starts elsewhere: the page stays.
        frames(60);
        screen.isTouchDownHandled(600, 500, 0, 0);
        screen.isTouchUpHandled(600, 500, 0, 0);
        // A drag of only 10 px to the left, too short to change the page.
        screen.touchDown(200, 500, 0, 0);
        screen.touchDragged(190, 500, 0);
        frames(30);
        assertEquals(0, stageNumber.getLayoutIndex());
    }

    @Test
    public void helpOpensFromTheBoardAndBackClosesIt() throws Exception {
        // With the tutorial already offered, opening level 0 goes straight to the board, unlike
        // the tests that meet the confirm dialog.
        common().setTutorialOffered(true);
        openLevel(0);
        waitFor("game_screen");
        click("bttn_question");
        waitFor("help_overlay");
        top().screen.onBackPressed();
        waitFor("game_screen");
    }

    @Test
    public void tutorialShowsTheRuleInABubbleOverABoardThatStillTakesCards() throws Exception {
        // The welcome dialog is shown on first run and is closed first.
        click(shownDialog(), "wd_yes_bttn");
        click("bttn_play");
        waitFor("difficulty_screen");
        click("tutorial_bttn");
        BaseScreen<?> bubble = waitFor("tutorial_dialog");
        // The bubble carries the rules text from the game's strings.
        assertEquals(game().getString("label_rules"), ((LabelWidget) find(bubble, "label_txt")).getText());
        GameScreen board = gameScreen();
        assertTrue(board.isTutorial());
        frames(60);
        // The board keeps taking cards during the tutorial: slot 1's card dragged to cell (0, 0)
        // must land there.
        drag(board, board.getHand().getSlots()[1], 0, 0);
        frames(60);
        assertNotNull(board.getBoard().getCell(0, 0).getPile());
    }

    @Test
    public void firstLevelsTutorialPromptOpensTheTutorialWhenAccepted() throws Exception {
        openLevel(0);
        // Without the tutorial offered, the first level asks first.
        waitFor("confirm_dialog");
        click("bttn_ok");
        waitFor("tutorial_dialog");
        assertTrue(gameScreen().isTutorial());
    }

    @Test
    public void welcomeDialogShowsOnFirstRunUntilAccepted() throws Exception {
        BaseScreen<?> welcome = shownDialog();
        assertTrue(welcome instanceof WelcomeDialog);
        click(welcome, "wd_yes_bttn");
        // Accepting closes it and stores that it was shown, so it stays away after a restart.
        assertNull(shownDialog());
        assertTrue(game().getApp().isWelcomeShown());
        restart();
        frames(30);
        assertNull(shownDialog());
    }

    @Test
    public void languageSwitchChangesTextsAtOnceAndIsSaved() throws Exception {
        click("bttn_settings");
        click("bttn_lang_mini");
        // One tap moves the language button to layout 1, and the next line already finds Russian
        // text.
        assertEquals(1, ((GroupWidget) find(top().screen, "bttn_lang_mini")).getLayoutIndex());
        assertEquals("Вы уверены, что хотите выйти?", game().getString("are_you_sure_want_to_quit"));
        restart();
        // The choice is still there after a restart.
        assertEquals(Language.RU, game().getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON));
    }

    @Test
    public void quitDialogOkLeavesTheGame() throws Exception {
        top().screen.onBackPressed();
        waitFor("quit_dialog");
        click("bttn_ok");
        frames(30);
        // OK on the quit dialog finishes the activity.
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void settingsAndResetSurviveRestart() throws Exception {
        // Passing level 0 with 100 points gives the reset something to clear.
        assertTrue(easyPack0().add(0, 100, new DifficultyProgressSTO.LevelScore()));
        common().setLastPlayedDifficultyAndStage(Difficulty.NORMAL, 1);
        // Saved before the reset, so both the score and the last played stage are stored.
        game().getApp().saveDefault();
        // The current values are kept, so the toggles are checked against whatever the defaults
        // are.
        boolean sound = common().isSoundOn(), points = common().isShowPointsOnCards();
        click("bttn_settings");
        click("bttn_sound_mini");
        click("bttn_show_points_mini");
        click("bttn_reset_progress_mini");
        waitFor("reset_dialog");
        click("bttn_ok");

        // After the restart the toggles are kept, while the reset has cleared the passed levels
        // and the last played mode.
        restart();
        assertEquals(!sound, common().isSoundOn());
        assertEquals(!points, common().isShowPointsOnCards());
        assertEquals(0, easyPack0().getLevelsPassedCount());
        assertEquals(Difficulty.UNDEFINED, common().getLastPlayedDifficulty());
    }

    @Test
    public void levelIsWonAndLostWithTheScoreAndStarsOfTheRules() throws Exception {
        openLevel(0);
        // The first level opened offers the tutorial; declining opens the level.
        waitFor("confirm_dialog");
        click("bttn_no");
        GameScreen screen = (GameScreen) waitFor("game_screen");
        // i / 3 and i % 3 fill rows 0 and 1, columns 0 to 2: (0,0) (0,1) (0,2) (1,0) (1,1) (1,2).
        for (int i = 0; i < 6; i++) {
            play(screen, i / 3, i % 3, CardColor.BLUE, CardColor.BLUE);
        }
        // 6 cards of 40 points and 6 deals left of 20: 360, the best the level gives, 3 stars.
        assertEquals(360, screen.getTotalScore());
        assertEquals(3, GameSession.getInstance().getStarsFor(360, 0));
        waitFor("end_level_dialog");
        // The winning score is stored as the level's best.
        assertEquals(360, easyPack0().getScores(0));

        click("bttn_replay");
        screen = (GameScreen) waitFor("game_screen");
        // One extra deal uses one of the six, leaving the 5 counted below.
        screen.dealCard();
        for (int i = 0; i < 5; i++) {
            play(screen, i / 3, i % 3, CardColor.YELLOW, CardColor.YELLOW);
        }
        // The sixth card is mixed and fills the last cell, (1, 2).
        play(screen, 1, 2, CardColor.GREEN, CardColor.RED);
        // 5 yellow cards of 10, one of 25, and 5 deals left: 175, between 40 % and 60 % of 360.
        assertEquals(175, screen.getTotalScore());
        assertEquals(2, GameSession.getInstance().getStarsFor(175, 0));
        waitFor("end_level_dialog");
        // A lower score keeps the stored best of 360.
        assertEquals(360, easyPack0().getScores(0));
        // A lost level that was passed before still goes forward, to the next one.
        click("bttn_forward");
        frames(60);
        // Forward opens level index 1.
        assertEquals(1, ((GameScreen) waitFor("game_screen")).getLevelIndex());
    }

    @Test
    public void afterTheThirdPlayedLevelTheRatePromptOpensTheStore() throws Exception {
        restartOnline();
        // Two losses already counted make this win the third played level.
        common().incLostCount();
        common().incLostCount();
        common().setTutorialOffered(true);
        openLevel(0);
        GameScreen screen = (GameScreen) waitFor("game_screen");
        for (int i = 0; i < 6; i++) {
            play(screen, i / 3, i % 3, CardColor.BLUE, CardColor.BLUE);
        }
        waitFor("end_level_dialog");
        frames(60);
        // The prompt is a native Android dialog, not a game screen, so it is read through
        // Robolectric.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(prompt).getTitle());
        // Its positive button opens the store page.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(10);
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), started().getDataString());
    }

    @Test
    public void pauseResumesAndProgressSurvivesLeavingAndReopeningTheLevelUntilReplay() throws Exception {
        common().setTutorialOffered(true);
        openLevel(0);
        GameScreen screen = (GameScreen) waitFor("game_screen");
        play(screen, 0, 0, CardColor.RED, CardColor.GREEN);
        screen.dealCard();
        // Pausing saves the level's progress, as the next check shows.
        screen.pauseGame(true);
        waitFor("pause_overlay");
        assertNotNull(easyPack0().getSavedProgress(0));
        click("bttn_pause_resume");
        // Resume returns to the very same screen object.
        assertSame(screen, waitFor("game_screen"));
        screen.pauseGame(true);
        waitFor("pause_overlay");
        // Back from the pause overlay leads to the level select.
        top().screen.onBackPressed();
        waitFor("level_select_screen");

        openLevel(0);
        screen = (GameScreen) waitFor("game_screen");
        // Reopening the level restores the card placed before leaving.
        CardPile pile = screen.getBoard().getCell(0, 0).getPile();
        assertEquals(CardColor.RED, pile.getFirst());
        assertEquals(CardColor.GREEN, pile.getSecond());
        // One red and green card of 25, plus five deals of 20 left after the extra deal: 125.
        assertEquals(25 + 5 * 20, screen.getTotalScore());

        // Replay starts the level afresh and drops the saved progress.
        screen.pauseGame(true);
        waitFor("pause_overlay");
        click("bttn_pause_replay");
        frames(60);
        // Replay builds a new game screen, whose score is only the six unused deals, 6 × 20 = 120.
        assertNotSame(screen, waitFor("game_screen"));
        assertNull(easyPack0().getSavedProgress(0));
        assertEquals(6 * 20, ((GameScreen) top().screen).getTotalScore());
    }

    @Test
    public void unpaidPurchaseChangesNothingAndPaidOnesAreGrantedAndSaved() throws Exception {
        // Online, as the purchase needs.
        network(true);
        BillingService billing = game().getBillingService();
        int wildCards = common().getWildCardsLeft();
        // The shop is pushed directly onto the dialog layer instead of being reached through the
        // menu.
        game().getWorld().pushUnnamed(new ShopDialog(game()), ScreenStack.Layer.DIALOG, true);
        waitFor("shop_dialog");
        click("wild_card_info");
        waitFor("shop_dialog");
        // Unpaid, the tap leaves the wild cards as they were and the shop open.
        assertEquals(wildCards, common().getWildCardsLeft());

        // setPaid marks each product as paid just before its button is tapped.
        billing.setPaid("wild_card");
        click("wild_card_info");
        billing.setPaid("interstitial_off");
        click("ads_off_info");
        billing.setPaid("full_version");
        click("full_version_info");
        waitFor("shop_dialog");
        // Wild cards rise by the count one wild card purchase gives, plus the count the full
        // version gives.
        assertEquals(wildCards + game().getGameData().getWildCardsPurchaseCount() + game().getGameData().getWildCardsByPurchaseFullVersionCount(), common().getWildCardsLeft());
        assertTrue(common().isFullVersion());
        assertTrue(common().isInterstitialOff());

        // Resetting the in-memory object and loading again proves the two flags were stored.
        GameResources.commonStorage.getSto().reset();
        game().getApp().loadWrapper(GameResources.commonStorage);
        assertTrue(common().isFullVersion());
        assertTrue(common().isInterstitialOff());
    }

    @Test
    public void lockedLevelLeadsThroughPurchaseLevelDialogToTheShop() throws Exception {
        common().setTutorialOffered(true);
        // With levels 0 to 9 passed, level 10 opens the purchase dialog instead of the board.
        for (int level = 0; level < 10; level++) {
            easyPack0().add(level, 100, new DifficultyProgressSTO.LevelScore());
        }
        openLevel(10);
        waitFor("purchase_level_dialog");
        // OK on it leads on to the shop.
        click("bttn_ok");
        waitFor("shop_dialog");
    }

    @Test
    public void wildCardIsSpentRecoveredOnItsTimerAndWhenNoneIsLeftTheRecoveryDialogOpens() throws Exception {
        common().setTutorialOffered(true);
        openLevel(0);
        GameScreen screen = (GameScreen) waitFor("game_screen");
        frames(60);
        // A level starts with 5 wild cards, the cap at which recovery stops.
        assertEquals(5, common().getWildCardsLeft());
        FieldCell wild = screen.getHand().getWildSlot();
        // The wild card is taken from its own slot, not from slot 1 as play() does.
        assertTrue(screen.getHand().onPress((int) wild.getX() + 1, (int) wild.getY() + 1));
        FieldCell cell = screen.getBoard().getCell(0, 0);
        assertTrue(screen.getBoard().placeCard(cell.getX() + 10, cell.getY() + 10, 0, 0, LayoutMetrics.getInstance().getCardWidth(), LayoutMetrics.getInstance().getCardHeight(), true, screen.getDragOrigin()));
        frames(10);
        // Spending one starts the recovery timer.
        assertEquals(4, common().getWildCardsLeft());
        assertTrue(common().isRecovering());
        click("progress_bar");
        // The progress bar opens an info dialog with the time to the next card in hours, minutes
        // and seconds.
        assertTrue(((LabelWidget) find(waitFor("info_dialog"), "label_txt")).getText().matches("Next wild card in \\d+h \\d+m \\d+s"));
        top().screen.onBackPressed();
        waitFor("game_screen");

        // One recovery period passes: the card comes back, and at the cap the recovery stops.
        common().shiftTimeToRecoverWildCards(1);
        frames(10);
        assertEquals(5, common().getWildCardsLeft());
        assertFalse(common().isRecovering());

        GroupWidget shop = (GroupWidget) find(screen, "bttn_game_shop");
        // Brings the count to 0 and redraws the shop button to match.
        common().changeWildCardsLeft(-5);
        screen.updateWildCards();
        // With none left, the shop button is drawn enabled, as its tap opens the recovery dialog.
        assertEquals(Color.WHITE, shop.getChild(0).getActor().getColor());
        click("bttn_game_shop");
        // With no wild cards, the shop button opens the recovery confirm dialog.
        waitFor("recovery_wc_confirm");
    }

    @Test
    public void gameAtlasesLoadedAgainAfterTheirDisposalAreTheNewOnes() throws Exception {
        GameResources resources = GameResources.getInstance();
        TextureAtlas disposed = resources.getAtlas("colormatch1920_ui");
        // Disposing drops the loaded atlases; loadGameAtlases() is polled, up to 1000 × 2 ms,
        // until it reports them loaded.
        resources.disposeGameAtlases();
        for (int i = 0; i < 1000 && !resources.loadGameAtlases(); i++) {
            Thread.sleep(2);
        }
        // The atlas now held is a new object, not the disposed one.
        assertNotSame(disposed, resources.getAtlas("colormatch1920_ui"));
    }

    @Test
    public void recoveryTimeCountsEachWholeUnit() {
        // (25 × 60 + 1) min = 90 060 000 ms, plus 1000 ms, is 1 day, 1 hour, 1 minute and 1
        // second, so each unit is 1.
        assertEquals(Arrays.asList(1, 1, 1, 1), GameScreen.toDhmsList(((24 + 1) * 60 + 1) * 60000L + 1000));
    }
}
