package field;

import app.dialog.ScreenStack;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import com.dalnetec.colormatchgdx.persistence.DifPro;
import display.ScreenSize;
import modes.DifficultyMode;
import movie.stage.GroupWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import screens.GameScreen;
import screens.LevelSelectScreen;
import screens.PurchaseLevelDialog;
import screens.TutorialDialog;
import session.GameSession;
import session.StarRenderer;

/**
 * One stage (pack) page of the level select: a grid of level buttons, five a row. A level opens
 * once the one before it is passed; past the free levels it needs the full version.
 */
public class StageView extends Group {
    private final ColorMatchGame game;
    private final DifficultyMode mode;
    private final int stageIndex;
    private float baseX;

    public StageView(ColorMatchGame game, LevelSelectScreen screen, DifficultyMode mode, int stageIndex) {
        this.game = game;
        this.mode = mode;
        this.stageIndex = stageIndex;
        // Starts untouchable; setInteractive turns the buttons on.
        setTouchable(Touchable.disabled);
    }

    /**
     * Builds the buttons, centred on the screen, and takes the page's x as its base.
     */
    public void initLayout() {
        // The base x is taken here, so the page must be placed before initLayout. getOffset and
        // moveStage measure from this base.
        baseX = getX();
        DifPro difPro = GameResources.difficultyProgressStorage.getSto().getDifPro(mode.getId(), stageIndex);
        int columns = 5;
        // Ceiling division: for example, 12 levels in 5 columns make 3 rows.
        int rows = (mode.getLevelCount() + columns - 1) / columns;
        float w = LayoutMetrics.getInstance().getButtonLevelWidth(false);
        float h = LayoutMetrics.getInstance().getButtonLevelHeight(false);
        float gapX = LayoutMetrics.getInstance().getHorizontalGap(false);
        float gapY = LayoutMetrics.getInstance().getVerticalGap(false);
        // Left edge of the centred grid. For example, width 1920, w 200 and gapX 20 give (1920 -
        // 1000 - 80) / 2 = 420.
        float left = (ScreenSize.width - columns * w - (columns - 1) * gapX) / 2;
        // Top edge in y-up coordinates: half the grid's height above the screen centre.
        float top = (ScreenSize.height + rows * h + (rows - 1) * gapY) / 2;
        for (int level = 0; level < mode.getLevelCount(); level++) {
            // Copied into a final local so the click listener keeps this level's index.
            final int levelIndex = level;
            GroupWidget button = LayoutLoader.load("level_bttn", 0, 0);
            // Shown numbers start at 1 while level indices start at 0.
            button.findLabel("number_txt").setText((level + 1) + "");
            button.findChild("lock").setVisible(isLocked(level, difPro));
            StarRenderer.render(button.findGroup("small_stars"), difPro.getScores(level), level, "star_small");
            // The column comes from level % columns and the row from level / columns. Each row
            // sits one button height plus one gap below the row before.
            button.getActor().setPosition(left + (level % columns) * (w + gapX), top - (level / columns + 1) * h - (level / columns) * gapY);
            button.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                    openLevel(levelIndex);
                }
            });
            addActor(button.getActor());
        }
    }

    private boolean isLocked(int level, DifPro difPro) {
        // A level equal to the passed count is the next to play and stays open. A level beyond it
        // is locked, and so is any level past the free ones without the full version.
        return level > difPro.getLevelsPassedCount()
                || level >= mode.getFreeLevelCount() && !GameResources.commonStorage.getSto().isFullVersion();
    }

    /**
     * A level not yet reached does nothing; one past the free levels asks for the full version;
     * else the mode and stage are chosen and kept as the last played, and the level opens, after
     * the one-time tutorial offer.
     */
    public void openLevel(int level) {
        DifPro difPro = GameResources.difficultyProgressStorage.getSto().getDifPro(mode.getId(), stageIndex);
        // A level not reached gets only the wrong sound: no dialog and no selection.
        if (level > difPro.getLevelsPassedCount()) {
            GameResources.getInstance().playSound(GameContract.SoundEffect.WRONG);
            return;
        }
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // The reach check has passed, so only the free-level rule can lock the level here.
        if (isLocked(level, difPro)) {
            game.getWorld().push(new PurchaseLevelDialog(game), ScreenStack.Layer.DIALOG, "purchase_level_dialog", true);
            return;
        }
        GameSession.getInstance().select(mode, stageIndex);
        GameResources.commonStorage.getSto().setLastPlayedDifficultyAndStage(mode.getDifficulty(), stageIndex);
        // Offered only when the tutorial was neither shown nor offered before.
        boolean offerTutorial = !GameResources.commonStorage.getSto().isTutorialShown() && !GameResources.commonStorage.getSto().isTutorialOffered();
        if (offerTutorial) {
            // Marked before the save, so the offer is not repeated even if the player declines it.
            GameResources.commonStorage.getSto().setTutorialOffered(true);
        }
        // One save keeps the selection, the last played stage and the offer flag together.
        game.getApp().saveDefault();
        if (offerTutorial) {
            game.getWorld().pushUnnamed(new TutorialDialog(game, level), ScreenStack.Layer.DIALOG, true);
        } else {
            game.getWorld().swap(new GameScreen(game, level), ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
        }
    }

    public void setInteractive(boolean interactive) {
        // childrenOnly lets the buttons take touches while the group itself ignores them.
        setTouchable(interactive ? Touchable.childrenOnly : Touchable.disabled);
    }

    /**
     * The page comes to rest dx from its base x: at once when immediate, else an action moves it.
     */
    public void moveStage(float dx, boolean immediate) {
        if (immediate) {
            setX(baseX + dx);
        }
    }

    /**
     * The page comes to rest at its base x.
     */
    public void snapToPosition() {
        moveStage(0, false);
    }

    public void dragBy(float dx, boolean immediate) {
        moveBy(dx, 0);
    }

    public float getBaseX() {
        return baseX;
    }

    /**
     * How far the page is from its base x.
     */
    public float getOffset() {
        // Positive when the page lies to the right of its base.
        return getX() - baseX;
    }

    public int getStageIndex() {
        return stageIndex;
    }
}
