/*
 * Runs one level of a card-placing game on a libGDX stage: it builds the HUD from a layout, wires
 * its buttons, and owns the board (GameField) and hand (Deck), both constructed with this screen.
 * A lifted pile is recorded by startDrag, isTouchDraggedHandled moves it, and isTouchUpHandled
 * asks the board to place it; placement ends in dropCard or onCardDropped, and a failed place ends
 * in returnDraggedCard. The drag fields, dealsLeft and needSaveProgress are shared state: deals
 * and drops set the flag, and onFocusChanged serialises progress when the screen is covered. Each
 * act tick updates the state machine, whose updateState advances tweens and wild-card recovery,
 * and advanceFrame draws the board, the hand, the moving cards and the dragged card. When the
 * board reports the level finished, the score is the board value plus 20 points per unused deal,
 * and the result goes to an end-level overlay.
 */
package screens;

import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import app.game.field.CardPile;
import app.game.field.CardPileAccessor;
import app.game.field.FieldCell;
import app.game.field.GameField;
import app.game.field.Deck;
import app.game.field.Position;
import app.game.field.PositionAccessor;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import com.dalnetec.colormatchgdx.GameContract.CardColor;
import com.dalnetec.colormatchgdx.GameContract.CellType;
import com.dalnetec.colormatchgdx.GameContract.Difficulty;
import com.dalnetec.colormatchgdx.GameContract.GameState;
import com.dalnetec.colormatchgdx.GameContract.SoundEffect;
import com.dalnetec.colormatchgdx.persistence.DifPro;
import com.dalnetec.colormatchgdx.persistence.DifficultyProgressSTO;
import com.dalnetec.colormatchgdx.persistence.LevelProgress;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import locale.Language;
import locale.LanguageSetting;
import logging.Logger;
import game.dialog.RecoveryWildCardDialog;
import util.StateOwner;
import util.StateMachine;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import util.Pair;
import level.LevelSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameScreen extends BaseScreen<ColorMatchGame> implements StateOwner<GameState> {

    /**
     * True when the board or hand has changed since progress was last stored. Deals and drops set
     * it. A save in onFocusChanged, a restore in startLevel or the end of a level clears it.
     */
    private boolean needSaveProgress = true;

    Language lastLanguage;
    protected int levelIndex;
    /**
     * Deals still allowed this level. Each one is worth 20 points in getDealBonus, so dealing
     * lowers the bonus shown by showAddScore.
     */
    protected int dealsLeft;
    protected GroupWidget screenUi;
    protected GroupWidget dealButton;
    protected GroupWidget shopButton;
    protected GroupWidget progressImage;
    protected LabelWidget progressText;
    protected TweenManager tweenManager;
    protected GameField board;
    protected Deck hand;
    /**
     * Refilled on every frame by board.draw with the piles currently in flight, so they can be
     * drawn above the board and hand.
     */
    private List<CardPile> movingCards;
    /**
     * Non-null only between startDrag and a drop or return. While it is set, the pile is held here
     * and its origin cell is empty.
     */
    private CardPile draggedCard;
    private FieldCell dragOrigin;
    private float dragX;
    private Random random;
    private float  dragY;
    /**
     * Touch offset inside the card, minus the layout offset. Drawing subtracts it so the card
     * keeps its grip point under the finger.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Whether the drag began from the hand side. Only such drops refill the origin, use a wild
     * card and check level completion.
     */
    private boolean fromTop;
    protected GroupWidget progressBarButton;

    private SpriteDrawable emptyImage;
    private SpriteDrawable glowImage;
    private SpriteDrawable lockImage;
    private SpriteDrawable wildImage;
    private SpriteDrawable blueImage;
    private SpriteDrawable redImage;
    private SpriteDrawable greenImage;
    private SpriteDrawable yellowImage;
    private SpriteDrawable blueRImage;
    private SpriteDrawable redRImage;
    private SpriteDrawable greenRImage;
    private SpriteDrawable yellowRImage;
    private Vector2 scratchVector;
    private StateMachine<GameState> stateMachine;
    /**
     * State captured by saveState just before pausing, so resumeGame can return to it.
     */
    private GameState pausedState;

    GlyphLayout glyphLayout = null;
    BitmapFont font = null;

    /**
     * Scratch copy of the shared font colour, restored after drawing a greyed points label.
     */
    Color tmpColor= new Color();

    /**
     * Text sizes of points labels, keyed by the points value, which drawCard looks up before
     * measuring.
     */
    Map<Integer, Pair<Float, Float>> pointsLabelCache = new HashMap<>();

    public GameScreen(ColorMatchGame game, int level) {
        super(game, true, true, false);
        Logger.getInstance().debug("GameScreen");
        random = new Random(System.currentTimeMillis());
        screenUi = LayoutLoader.load("game_screen", getMarginWidth(), getMarginHeight(), insets);
        dealButton = screenUi.findGroup("bttn_deal");
        SceneWidget pauseButton = screenUi.findChild("bttn_pause");
        SceneWidget questionButton = screenUi.findChild("bttn_question");
        shopButton = screenUi.findGroup("bttn_game_shop");
        progressImage = screenUi.findGroup("progress");
        progressText = screenUi.findLabel("progress_wc_txt");

        tweenManager = new TweenManager();
        // Registering these accessors lets the TweenManager animate CardPile and Position values,
        // which the board uses to move cards.
        Tween.registerAccessor(CardPile.class, new CardPileAccessor());
        Tween.registerAccessor(Position.class, new PositionAccessor());

        board = new GameField(this);
        hand = new Deck(this);
        movingCards = new ArrayList<>();
        dealButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                dealCard();
            }
        });
        pauseButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSound(SoundEffect.CLICK_BUTTON);
                pauseGame(true);
            }
        });
        questionButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                game.getApp().getAnalytics().logEvent("click_help");
                GameResources.getInstance().playSound(SoundEffect.CLICK_BUTTON);
                game.getWorld().push(new HelpScreen(game, GameScreen.this), ScreenStack.Layer.OVERLAY, "help_overlay", true);
            }
        });

        shopButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                // Only layout index 1, set by updateWildCards when no wild cards are left, makes
                // this button open the recovery dialog. In state 0 a tap does nothing here.
                if (shopButton.getLayoutIndex() == 1) {
                    GameResources.getInstance().playSound(SoundEffect.CLICK_BUTTON);
                    game.getWorld().pushUnnamed(new RecoveryWildCardDialog(game), ScreenStack.Layer.DIALOG, true);
                }
            }
        });
        progressBarButton = screenUi.findGroup("progress_bar");
        progressBarButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                game.getApp().getAnalytics().logEvent("click_progress_bar");
                GameResources.getInstance().playSound(SoundEffect.CLICK_BUTTON);
                // With no recovery running, only a fixed message is shown, with no time left.
                if (!GameResources.commonStorage.getSto().isRecovering()) {
                    String message = game.getString("progress_of_wc_recovering");
                    game.getWorld().push(new InfoDialog(game, message), ScreenStack.Layer.DIALOG, "info_dialog", true);
                } else {
                    // The list is [days, hours, minutes, seconds]. A unit is written only if it is
                    // non-zero or a larger unit was already written, and seconds are always
                    // written. For example, 3,725,000 ms gives [0, 1, 2, 5]: days are skipped,
                    // then hours, minutes and seconds follow.
                    List<Integer> dhms = toDhmsList(GameResources.commonStorage.getSto().getRecoverLeftTime());
                    String message = game.getString("progress_of_wc_recovering_dhms");
                    boolean started = false;
                    if (dhms.get(0) > 0) {
                        message += dhms.get(0) + " " + game.getString("progress_of_wc_recovering_day") + " ";
                        started = true;
                    }
                    if (dhms.get(1) > 0 || started) {
                        message += dhms.get(1) + game.getString("progress_of_wc_recovering_hour") + " ";
                        started = true;
                    }
                    if (dhms.get(2) > 0 || started) {
                        message += dhms.get(2) + game.getString("progress_of_wc_recovering_min") + " ";
                    }
                    message += dhms.get(3) + game.getString("progress_of_wc_recovering_dhms_suffix");
                    game.getWorld().push(new InfoDialog(game, message), ScreenStack.Layer.DIALOG, "info_dialog", true);
                }
            }
        });

        // At five or more wild cards, the recovery bar starts hidden. Outside the tutorial,
        // updateState sets its visibility again on every tick from the recovery state.
        if (GameResources.commonStorage.getSto().getWildCardsLeft() >= 5) {
            progressBarButton.setVisible(false);
        }

        stage.addActor(screenUi.getActor());
        // The level, with its dealt deck, is loaded before the state machine exists.
        startLevel(level);
        // The board is resumed only after startLevel has loaded or restored its layout.
        board.onResume();
        emptyImage = new SpriteDrawable(GameResources.getInstance().findRegion("cell_empty-el"));
        glowImage = new SpriteDrawable(GameResources.getInstance().findRegion("cell_glow-el"));
        lockImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_lock-el"));

        wildImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_wild-el"));
        blueImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_blue-el"));
        redImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_red-el"));
        greenImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_green-el"));
        yellowImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_yellow-el"));
        blueRImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_blue_r-el"));
        redRImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_red_r-el"));
        greenRImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_green_r-el"));
        yellowRImage = new SpriteDrawable(GameResources.getInstance().findRegion("card_image_yellow_r-el"));
        scratchVector = new Vector2();

        // The machine starts in PLAY, so isPlaying is true at once and pauseGame works from the
        // first frame.
        stateMachine = new StateMachine<>(this, GameState.PLAY);
        game.getTextFormatter().applyTexts(screenUi);
        updateLabels();
        game.refreshBanner();
    }

    /**
     * Draws at the drawable's own minimum size, using the sprite's origin, scale and rotation, so
     * cells and cards keep their atlas size.
     */
    public static void drawImage(Batch batch, SpriteDrawable image, float x, float y) {
        image.draw(batch, x, y, image.getSprite().getOriginX(), image.getSprite().getOriginY(),
                image.getMinWidth(), image.getMinHeight(), image.getSprite().getScaleX(), image.getSprite().getScaleY(), image.getSprite().getRotation());
    }

    /**
     * Splits milliseconds into [days, hours, minutes, seconds]. Sub-second remainders are dropped.
     * Example: 90062000 ms gives 1 day, 1 hour, 1 minute and 2 seconds.
     */
    public static List<Integer> toDhmsList(long millis) {
        List<Integer> result = new ArrayList<>();
        // Each unit is taken only when the remainder reaches it, and 0 is added otherwise, so the
        // list always has four entries. A zero or negative input gives [0, 0, 0, 0]. For example,
        // 3,725,000 ms gives 0 days, 1 hour with 125,000 ms left, then 2 minutes with 5,000 ms
        // left, then 5 seconds.
        if (millis >= 24*60*60*1000) {
            result.add((int) (millis / (24*60*60*1000))); millis %= 24*60*60*1000;
        } else {
            result.add(0);
        }
        if (millis >= 60*60*1000) {
            result.add((int) (millis / (60*60*1000))); millis %= 60*60*1000;
        } else {
            result.add(0);
        }
        if (millis >= 60*1000) {
            result.add((int) (millis / (60*1000))); millis %= 60*1000;
        } else {
            result.add(0);
        }
        if (millis >= 1000) {
            result.add((int) (millis / 1000)); millis %= 1000;
        } else {
            result.add(0);
        }
        return result;
    }

    /**
     * Resets deals and hand and loads the level layout before any saved progress is applied, so a
     * rejected save still leaves a fresh level.
     */
    protected void startLevel(int level) {
        levelIndex = level;
        dealsLeft = LevelSettings.getInstance().getStartDeals();
        board.loadLayout(level);
        hand.reset();
        // The tutorial never restores progress. Elsewhere, a save is used only if it is valid and
        // matches the loaded layout and a full deck. Otherwise the fresh layout and the starting
        // deal count stay.
        if (!isTutorial()) {
            LevelProgress progress = game.getCurrentDifPro().getSavedProgress(level);
            if (progress != null && progress.isValid()) {
                if (board.matchesProgress(progress) && hand.isDeckFull(progress)) {
                    dealsLeft = progress.getDealLeft();
                    board.restoreFromProgress(progress);
                    hand.loadProgress(progress);
                    // After a restore, neighbour state is recomputed. needSaveProgress is cleared
                    // because the stored copy already matches the board.
                    board.validateNeighbours(null, false);
                    needSaveProgress = false;
                }
            }
        }
        GameResources.getInstance().playSound(SoundEffect.DEAL);
        showDealCount();
        showScore();
        showAddScore();
        updateHiscore();
        updateWildCards();
    }

    /**
     * Counts the loss and saves it before the overlay appears. A pile still being dragged is put
     * back first, so the board is whole under the dialog.
     */
    public void loseLevel(int scores, int dealBonus, boolean withNext) {
        Logger.getInstance().debug("GameScreen lose");
        GameResources.commonStorage.getSto().incLostCount();
        game.getApp().saveDefault();
        setState(GameState.END_LEVEL_LOSE);
        if (draggedCard != null) returnDraggedCard();
        game.getWorld().push(new EndLevelOverlay(game, this, false, scores, dealBonus, withNext), ScreenStack.Layer.DIALOG, "end_level_dialog", true);
    }

    /**
     * Wrong sound and no deal while a pile is being dragged or no deals remain. An empty hand
     * consumes nothing and plays no sound.
     */
    public void dealCard() {
        if (draggedCard != null || dealsLeft <= 0) {
            GameResources.getInstance().playSound(SoundEffect.WRONG);
            return;
        }
        if (!hand.isEmpty()) {
            GameResources.getInstance().playSound(SoundEffect.DEAL);
            hand.deal();
            // Each deal costs one deal and 20 bonus points, so the deal counter, bonus label and
            // wild-card UI are refreshed together.
            dealsLeft--;
            showDealCount();
            showAddScore();
            updateWildCards();
            needSaveProgress = true;
        }
    }

    @Override
    public void onExit(GameState state) {
    }

    @Override
    public void onEnter(GameState state) {
        switch (state) {
            case PLAY:
                // The PAUSE check only changes the log line. Entering PLAY has no other effect
                // here.
                if (getState() == GameState.PAUSE) {
                    Logger.getInstance().debug("onEnterState PLAY from pause");
                } else {
                    Logger.getInstance().debug("onEnterState PLAY");
                }
                break;

        }
    }

    @Override
    public void updateState(GameState state, float stateTime) {
        // PAUSE is not listed, so while paused no tweens, moves, hand updates or recovery run.
        switch (state) {
            case PLAY:
            case END_LEVEL_WIN:
            case END_LEVEL_LOSE:
                // Tweens advance by a fixed 1/60 s per call, whatever stateTime or the frame time
                // is.
                tweenManager.update(1.0f/60.0f);
                board.incrementMoves();
                hand.update();
                if (!isTutorial()) {
                    // A positive result is the number of wild cards recovered. It is added only
                    // while the count is below five and capped at five, then saved and shown.
                    int resRecovery = GameResources.commonStorage.getSto().tryToEndRecovery();
                    if (resRecovery > 0) {
                        if (GameResources.commonStorage.getSto().getWildCardsLeft() < 5) {
                            GameResources.commonStorage.getSto().changeWildCardsLeftButMax(resRecovery, 5);
                        }
                        getGame().getApp().saveDefault();
                        updateWildCards();
                    }
                    if (GameResources.commonStorage.getSto().isRecovering()) {
                        progressBarButton.setVisible(true);
                        float percent = GameResources.commonStorage.getSto().getRecoverPercent();
                        progressImage.getActor().setScaleX(percent);
                        progressText.setText((int)(percent*100) + "%");
                    } else {
                        progressBarButton.setVisible(false);
                        progressImage.getActor().setScaleX(1);
                        progressText.setText(100 + "%");
                    }
                }
        }
    }

    @Override
    public void onFocusChanged(boolean onTop) {
        super.onFocusChanged(onTop);
        Logger.getInstance().info("GameScreen: movedFromTop needSaveProgress:" + needSaveProgress);
        // The dragged pile goes back to its cell first, because startDrag emptied that cell.
        // Without this, serialising would leave out the pile.
        if (draggedCard != null) {
            returnDraggedCard();
        }
        if (!isTutorial() && needSaveProgress) {
            // save progress
            game.getCurrentDifPro().addSavedProgress(levelIndex, LevelProgress.serialise(board, hand, dealsLeft));
            getGame().getApp().saveWrapper(GameResources.difficultyProgressStorage);
            needSaveProgress = false;
        }
        // The current language is remembered so that onShow can reapply the texts only if it
        // changed while this screen was covered.
        lastLanguage = game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON);
    }

    /**
     * Draws a pile at (x, y). A wild pile uses one image, and any other pile uses a top image for
     * the first colour and a second image for the second. Inactive piles are greyed unless
     * dragged, and a lock icon and points label are added when needed.
     */
    public void drawCard(Batch batch, CardPile cardPile, float x, float y, boolean isDrag, boolean isLocked) {
        // card image
        if (cardPile.getFirst() == CardColor.WILD) {
            drawCardAt(batch, wildImage, x, y, isDrag);
        } else {
            SpriteDrawable first = getCardImage(cardPile.getFirst(), true);
            SpriteDrawable second = getCardImage(cardPile.getSecond(), false);
            // The drawables are shared by all cards, so the colour is reset to white each time.
            // Otherwise grey from an inactive pile would carry over to the next card drawn.
            first.getSprite().setColor(Color.WHITE);
            second.getSprite().setColor(Color.WHITE);
            if (!cardPile.isActive() && !isDrag) {
                first.getSprite().setColor(Color.GRAY);
                second.getSprite().setColor(Color.GRAY);
            }
            drawCardAt(batch, first, x, y, isDrag);
            drawCardAt(batch, second, x, y, isDrag);
        }

        if (isLocked) {
            // The lock sits at the card's right edge, inset by 1.2 lock widths and raised by a
            // fifth of its height. It is not shifted by the drag offset.
            float lockX = LayoutMetrics.getInstance().getCardWidth() + x - lockImage.getMinWidth() * 1.2f;
            float lockY = y + lockImage.getMinHeight() / 5f;
            lockImage.draw(batch, lockX, lockY, lockImage.getMinWidth(), lockImage.getMinHeight());
        }

        // Points are hidden when zero, for example for a wild pile, or when the stored setting
        // turns them off. A blue and red pile shows 35.
        int points = pointsOf(cardPile);
        if ( points != 0 && GameResources.commonStorage.getSto().isShowPointsOnCards()) {
            BitmapFont font = GameResources.getInstance().getFont("white_n_70").font;
            // The font is shared, so its colour is saved here and restored after the grey draw.
            tmpColor.set(font.getColor());
            if (!cardPile.isActive() && !isDrag) {
                font.setColor(Color.GRAY);
            }
            Pair<Float, Float> size = pointsLabelCache.get(points);
            if (size == null) {
                glyphLayout = new GlyphLayout();
                glyphLayout.setText(font, points + "");
                size = new Pair<Float, Float>(glyphLayout.width, glyphLayout.height);
            }
            // Centres the text on the card: x plus half the spare width, and y plus half of the
            // card height plus the text height, minus the descent to reach the baseline. The drag
            // offset is subtracted like the card images.
            font.draw(batch, points + "", x + (LayoutMetrics.getInstance().getCardWidth() - size.first) / 2 - (isDrag ? dragOffsetX : 0f), y + (LayoutMetrics.getInstance().getCardHeight() + size.second) / 2 - (isDrag ? dragOffsetY : 0) - font.getDescent());
            font.setColor(tmpColor);
        }
    }

    @Override
    public void onShow(boolean onTop) {
        super.onShow(onTop);
        Logger.getInstance().info("GameScreen: movedToTop isPaused:" + isPaused());
        // A screen that was paused when covered returns to the state it had before pausing.
        if (isPaused()) {
            resumeGame();
        }
        updateWildCards();
        Language language = game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON);
        // Texts are reapplied only when the language differs from the one noted in onFocusChanged.
        if (lastLanguage != language) {
            game.getTextFormatter().applyTexts(screenUi);
            updateLabels();
        }
    }

    /**
     * Puts the dragged pile back into the cell it was lifted from. Callers check that a card is
     * being dragged, because dragOrigin is the cell emptied by startDrag.
     */
    public void returnDraggedCard() {
        Logger.getInstance().info("GameScreen: returnDraggedCard");
        dragOrigin.setPile(draggedCard);
        draggedCard = null;
    }

    @Override
    public void onPause(boolean onTop) {
        Logger.getInstance().debug("GameScreen try pause isPauseable:" + isPlaying() + " isOnTop:" + onTop);
        // Pausing from the system only returns a dragged pile. The state stays as it is.
        if (onTop && isPlaying()) {
            Logger.getInstance().debug("GameScreen pause");
            if (draggedCard != null) {
                returnDraggedCard();
            }
        }
    }

    @Override
    public void advanceFrame() {
        super.advanceFrame();
        // Draw order sets stacking: the board, then the hand, then piles in flight, then the drop
        // glow, then the dragged pile on top of everything.
        batch.begin();
        movingCards.clear();
        board.draw(batch, alpha, movingCards);
        hand.render(batch);
        if (!movingCards.isEmpty()) {
            for (CardPile cp : movingCards) {
                drawCard(batch, cp, cp.getX(), cp.getY(), false, false);
            }
        }
        if (draggedCard != null) {
            // The glow marks the cell the board would accept at the current drag position. It uses
            // the same arguments as placeCard in isTouchUpHandled, so the highlight matches where
            // the drop lands.
            FieldCell gotoCell = board.findDropTarget(dragX, dragY, dragOffsetX, dragOffsetY, LayoutMetrics.getInstance().getCardWidth(), LayoutMetrics.getInstance().getCardHeight(), fromTop, dragOrigin);
            if (gotoCell != null) {
                drawImage(batch, glowImage, gotoCell.getX(), gotoCell.getY());
            }
            drawCard(batch, draggedCard, dragX, dragY, true, false);
        }
        batch.end();
    }

    @Override
    public void onResume(boolean onTop) {
        super.onResume(onTop);
        // Background tasks are stopped only when this screen is the one on top.
        if (onTop) {
            game.stopBackgroundTasks();
        }
    }

    /**
     * Lifts card out of cell and keeps it in draggedCard until a drop or return. The origin cell
     * is emptied so the board does not draw the pile twice.
     */
    public void startDrag(CardPile card, FieldCell cell, float x, float y, float dx, float dy, boolean fromTop) {
        draggedCard = card;
        dragOrigin = cell;
        dragOrigin.setPile(null);
        dragX = x;
        dragY = y;
        dragOffsetX = dx - LayoutMetrics.getInstance().getOffsetX();
        dragOffsetY = dy - LayoutMetrics.getInstance().getOffsetY();
        this.fromTop = fromTop;
    }

    public void updateHiscore() {
        ((LabelWidget)screenUi.findChild("hiscore_txt")).setText(game.getCurrentDifPro().getScores(levelIndex) + "");
    }

    /**
     * Keeps wild-card UI in step with the stored count. With any wild cards, the shop state is 0
     * and the deal cell holds a wild pile. With none, the state is 1 (its tap opens the recovery
     * dialog) and the deal cell is empty.
     */
    public void updateWildCards() {
        int wildCnt = GameResources.commonStorage.getSto().getWildCardsLeft();
        if (!isTutorial()) {
            recoverWildCards();
        }
        ((LabelWidget)screenUi.findChild("wild_cards_txt")).setText(wildCnt + "");
        // Shop state 0 when any wild cards are left, and 1 when none are. The layout is switched
        // only when it differs.
        int newState = (wildCnt > 0) ? 0 : 1;
        if (shopButton.getLayoutIndex() != newState) {
            shopButton.setLayoutIndex(newState);
        }
        if (newState == 0) {
            shopButton.enable();
            // Only an empty wild slot gets a new wild pile, so an existing pile there is kept.
            if (hand.getWildSlot().getPile() == null) {
                hand.getWildSlot().setPile(new CardPile(CardColor.WILD, CardColor.WILD));
            }
        } else {
            shopButton.enable();
            if (hand.getWildSlot().getPile() != null) {
                hand.getWildSlot().setPile(null);
            }
        }
    }

    /**
     * The target's old pile is read before onCardDropped puts the dragged pile into the cell, then
     * it goes to the origin, which swaps the two cells.
     */
    public void dropCard(FieldCell cell) {
        // just switch cell content
        CardPile targetPile = cell.getPile();
        onCardDropped(cell);
        dragOrigin.setPile(targetPile);
    }

    /**
     * Counts the win and saves it, then enters END_LEVEL_WIN, where updateState keeps tweens
     * running, before pushing the overlay.
     */
    public void winLevel(int scores, int dealBonus, boolean withNext) {
        Logger.getInstance().debug("GameScreen win");
        GameResources.commonStorage.getSto().incWinCount();
        game.getApp().saveDefault();
        setState(GameState.END_LEVEL_WIN);
        if (draggedCard != null) returnDraggedCard();
        game.getWorld().push(new EndLevelOverlay(game, this, true, scores, dealBonus, withNext), ScreenStack.Layer.DIALOG, "end_level_dialog", true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the state machine on every tick, which in turn calls updateState for the
        // current state.
        updateLayout(delta);
    }

    @Override
    public boolean isTouchDownHandled(int screenX, int screenY, int pointer, int button) {
        // A new press starts nothing while a pile is already being dragged. The hand gets the
        // press first, and the board gets it only if the hand did not handle it.
        if (draggedCard == null) {
            touchPoint.set(screenX, screenY, 0);
            camera.unproject(touchPoint);
            if (!hand.onPress((int) touchPoint.x, (int) touchPoint.y)) {
                return board.onPress((int) touchPoint.x, (int) touchPoint.y);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isTouchDraggedHandled(int screenX, int screenY, int amount) {
        if (draggedCard != null) {
            touchPoint.set(screenX, screenY, 0);
            camera.unproject(touchPoint);
            // Touch coordinates are truncated to whole units before they are stored as the drag
            // position.
            dragX = (int) touchPoint.x;
            dragY = (int) touchPoint.y;
            return true;
        }
        return false;
    }

    @Override
    public boolean isTouchUpHandled(int screenX, int screenY, int pointer, int button) {
        if (draggedCard != null) {
            touchPoint.set(screenX, screenY, 0);
            camera.unproject(touchPoint);
            // The board places the card using the same drop rules as the glow in advanceFrame. If
            // it refuses, the pile goes back to where it was lifted.
            if (!board.placeCard((int) touchPoint.x, (int) touchPoint.y, dragOffsetX, dragOffsetY, LayoutMetrics.getInstance().getCardWidth(), LayoutMetrics.getInstance().getCardHeight(), fromTop, dragOrigin)) {
                returnDraggedCard();
            }
            return true;
        }
        return false;
    }

    public void recoverWildCards() {
        int wildCnt = GameResources.commonStorage.getSto().getWildCardsLeft();
        // Recovery stops once the count reaches five and starts when it is below five. Storage is
        // saved only when the state actually changes.
        if (GameResources.commonStorage.getSto().isRecovering() && wildCnt >= 5) {
            GameResources.commonStorage.getSto().stopRecover();
            getGame().getApp().saveDefault();
        } else if (!GameResources.commonStorage.getSto().isRecovering() && wildCnt < 5) {
            if (GameResources.commonStorage.getSto().tryToStartRecovery()) {
                getGame().getApp().saveDefault();
            }
        }
    }

    public void onCardDropped(FieldCell cell) {
        // The drop is counted as a change even when the pile ends up in its own cell.
        cell.setPile(draggedCard);
        draggedCard = null;
        needSaveProgress = true;
        if (fromTop) {
            showScore();
            // A pile taken from a normal hand cell is replaced with the next card drawn, which is
            // animated from the deal button to that cell.
            if (dragOrigin.getType() != CellType.WILD_CARD) {
                // drop card from the top
                hand.setActive(true);
                CardPile card = hand.drawCard(true);
                dragOrigin.setPile(card);
                getBoard().animateCardTo(card, getDealButton().getX(),
                        GameField.computeRowY(getDealButton().getY(), LayoutMetrics.getInstance().getCardSpacing()),
                        dragOrigin.getX(), dragOrigin.getY(), false, false, true);
            } else {
                // Using a wild card lowers the stored count outside the tutorial only, so the
                // tutorial keeps any number of wild cards.
                if (!isTutorial()) {
                    if (GameResources.commonStorage.getSto().changeWildCardsLeft(-1)) {
                        getGame().getApp().saveDefault();
                    }
                    game.getApp().getAnalytics().logEvent("use_wildcard");
                    if (GameResources.commonStorage.getSto().getWildCardsLeft() == 0) {
                        game.getApp().getAnalytics().logEvent("wildcards_ended");
                    }
                }
                if (GameResources.commonStorage.getSto().getWildCardsLeft() > 0) {
                    dragOrigin.setPile(new CardPile(CardColor.WILD, CardColor.WILD));
                } else {
                    dragOrigin.setPile(null);
                }
                updateWildCards();
            }
            // Null means the level is still running, true a win and false a loss. The tutorial
            // never ends a level here.
            Boolean won = board.checkCompletion();
            if (won != null && !isTutorial()) {
                needSaveProgress = false;
                // Example: a board worth 150 with 3 deals left gives 150 + 60 = 210.
                int levScore = getTotalScore();
                DifPro pro = game.getCurrentDifPro();
                boolean hasNext = levelIndex + 1 < LevelSettings.getInstance().getLevelCount();
                // The first-win flag is true only for level index 0 in EASY mode with no wins
                // recorded, and it only chooses the analytics event.
                boolean firstWin = LevelSettings.getInstance().getCurrentMode().getDifficulty() == Difficulty.EASY &&
                        LevelSettings.getInstance().getWinCount() == 0 && levelIndex == 0;
                // The saved in-progress state is dropped at the end of a level. Storage is written
                // once: by the add branch when it reports a change, or else after the if when the
                // remove needed it.
                boolean needSaveStorage = pro.removeSavedProgress(levelIndex);
                if (won) {
                    DifficultyProgressSTO.LevelScore levelScore = new DifficultyProgressSTO.LevelScore();
                    // levelScore is filled in by add, and its score field is passed to winLevel as
                    // the scores argument, with the level score as the bonus argument.
                    boolean added = pro.add(levelIndex, levScore, levelScore);
                    if (added) {
                        getGame().getApp().saveWrapper(GameResources.difficultyProgressStorage);
                        needSaveStorage = false;
                    }
                    winLevel(levelScore.score, levScore, hasNext);
                    if (firstWin) {
                        game.getApp().getAnalytics().logEvent("first_level_won");
                    }
                } else {
                    loseLevel(pro.getScores(levelIndex), levScore, hasNext);
                    if (firstWin) {
                        game.getApp().getAnalytics().logEvent("first_level_lost");
                    }
                }
                if (needSaveStorage) {
                    getGame().getApp().saveWrapper(GameResources.difficultyProgressStorage);
                }
            }
        }
    }

    public void pauseGame(boolean fromTop) {
        Logger.getInstance().debug("GameScreen try doPause isPauseable:" + isPlaying() + " isOnTop:" + fromTop);
        // Pausing happens only from the top and while playing, so a second press while paused or
        // after the level has ended is ignored. The current state is saved before PAUSE replaces
        // it.
        if (fromTop && isPlaying()) {
            Logger.getInstance().debug("GameScreen doPause");
            saveState();
            setState(GameState.PAUSE);
            if (draggedCard != null) {
                returnDraggedCard();
            }
            // do pause actions
            game.getWorld().push(new PauseOverlay(game, this), ScreenStack.Layer.OVERLAY, "pause_overlay", true);
        }
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(SoundEffect.CLICK_BUTTON);
        pauseGame(true);
    }

    /**
     * The top half uses the plain image and the other half the _r image. Wild piles always use the
     * single wild image, and any other colour returns null.
     */
    public SpriteDrawable getCardImage(CardColor color, boolean top) {
        switch (color) {
            case WILD:
                return wildImage;
            case BLUE:
                if (top) return blueImage;
                return blueRImage;
            case RED:
                if (top) return redImage;
                return redRImage;
            case GREEN:
                if (top) return greenImage;
                return greenRImage;
            case YELLOW:
                if (top) return yellowImage;
                return yellowRImage;
            default:
                return null;
        }
    }

    @Override
    public void dispose() {
        Logger.getInstance().debug("GameScreen dispose");
        super.dispose();
        board.reset();
        hand.dispose();
    }

    /**
     * Empty, random-empty and wild-card cells share one empty-cell image. Any other cell type gets
     * null.
     */
    public SpriteDrawable getEmptyImage(CellType cellType) {
        switch (cellType) {
            case EMPTY:
            case EMPTY_RANDOM:
            case WILD_CARD:
                return emptyImage;
            default:
                return null;
        }
    }

    /**
     * Points per colour half: blue 20, red 15, green 10, yellow 5, and 0 for wild or any other
     * colour.
     */
    public static int cardPoints(CardColor color) {
        switch (color) {
            case BLUE:
                return 20;
            case RED:
                return 15;
            case GREEN:
                return 10;
            case YELLOW:
                return 5;
            default:
                return 0;
        }
    }

    private void drawCardAt(Batch batch, SpriteDrawable cardImage, float cellX, float cellY, boolean isDrag) {
        drawImage(batch, cardImage, cellX - (isDrag ? dragOffsetX : 0f), cellY - (isDrag ? dragOffsetY : 0f));
    }

    /**
     * Sums both halves, so a green and yellow pile is worth 10 + 5 = 15.
     */
    public static int pointsOf(CardPile cardPile) {
        return cardPoints(cardPile.getFirst()) + cardPoints(cardPile.getSecond());
    }

    public Deck getHand() {
        return hand;
    }

    public CardPile getDraggedCard() {
        return draggedCard;
    }

    public FieldCell getDragOrigin() {
        return dragOrigin;
    }

    public int getTotalScore() {
        return board.getTotalValue() + getDealBonus();
    }

    public GameField getBoard() {
        return board;
    }

    public GameState getState() {
        return stateMachine.getState();
    }

    /**
     * Reads the same state as getState. isPlaying, isPaused and saveState all go through it.
     */
    public GameState getPendingState() {
        return stateMachine.getState();
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    public boolean isPlaying() {
        return getPendingState() == GameState.PLAY;
    }

    public boolean isPaused() {
        return getPendingState() == GameState.PAUSE;
    }

    public boolean isTutorial() {
        // The tutorial is a subclass of this screen. It skips saving, restoring, wild-card
        // spending and recovery, and the end-of-level handling.
        return this instanceof TutorialScreen;
    }

    public void saveState() {
        pausedState = getPendingState();
    }

    public void resumeGame() {
        setState(pausedState);
    }

    public void updateLayout(float delta) {
        stateMachine.update(delta);
    }

    public void showAddScore() {
        ((LabelWidget)screenUi.findChild("add_score_txt")).setText("+" + getDealBonus());
    }

    public int getDealBonus() {
        // 20 points per deal left. With 4 deals left the bonus is 80, shown by showAddScore as
        // "+80".
        return dealsLeft * 20;
    }

    public GroupWidget getDealButton() {
        return dealButton;
    }
    public void showDealCount() {
        dealButton.findLabel("number_txt").setText(dealsLeft + "");
    }

    public void setState(GameState state) {
        stateMachine.setState(state);
    }

    public void showScore() {
        ((LabelWidget)screenUi.findChild("score_txt")).setText(board.getTotalValue() + "");
    }

    @Override
    public void onRefresh() {
        Logger.getInstance().debug("GameScreen show");
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        super.setInputEnabled(enabled);
    }

    /**
     * The view the layout markers are placed on, and its scale: the layouts are made for it.
     */
    public float getViewWidth() {
        return getMarginWidth();
    }

    /**
     * Height of the same view, taken from the margin height.
     */
    public float getViewHeight() {
        return getMarginHeight();
    }

    /**
     * A fixed scale of 1, so layout markers are used at their authored size.
     */
    public float getLayoutScale() {
        return 1f;
    }
}
