/*
 * Level selection for one difficulty mode, showing two stage pages (StageView) side by side that
 * the user switches with stage buttons or a horizontal swipe. Page 2 sits stageOffset to the right
 * of page 1. Showing stage 1 shifts both pages left by stageOffset, and currentStage and
 * otherStage trade roles on each swap. The swapping and dragging flags, together with
 * draggedStage, gate all touch input. beginSwap locks buttons and pages until an end action at the
 * close of the move animation rebinds the buttons and updates the selection marks and stage
 * number. The screen rebuilds itself when the full version turns on while another screen covered
 * it.
 */
package screens;

import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import movie.stage.GroupWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import modes.DifficultyMode;
import field.StageView;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import logging.Logger;
import metrics.Dimens;
import session.GameSession;

public class LevelSelectScreen extends BaseScreen<ColorMatchGame> {

    private GroupWidget levelsTable;
    private GroupWidget stage1Button;
    private GroupWidget stage2Button;
    /**
     * The page that takes input; swapTo exchanges it with otherStage.
     */
    private StageView currentStage;
    private StageView otherStage;

    /**
     * Screen x of the last touch event. It is reset on each drag event, so every drag step moves
     * the pages by only the new delta.
     */
    private float dragStartX;
    private float stageOffset;
    /**
     * A drag whose displacement from the page's rest position exceeds this commits a snap-back or
     * a stage switch.
     */
    private float swipeThreshold;
    /**
     * True from beginSwap until an end action runs. While it is set, touches are consumed and
     * trySwitchStage refuses.
     */
    private boolean swapping;
    private boolean dragging;
    private StageView draggedStage;
    private DifficultyMode mode;
    private int startStage;
    /**
     * Null until the first focus change; onShow compares it with the current full-version flag.
     */
    private Boolean wasFullVersion = null;

    public LevelSelectScreen(final ColorMatchGame game, DifficultyMode mode, int stageIndex) {
        super(game, true, true, false);
        Logger.getInstance().info("LevelSelectScreen");

        this.mode = mode;
        startStage = stageIndex;
        // Puts the mode and stage into the session, where later screens such as the end-level
        // overlay read them.
        GameSession.getInstance().select(mode, stageIndex);
        setInputFlags(false, false, false, false);

        GameContract.Difficulty difficulty = mode.getDifficulty();

        // Distance between the two stage pages, 0.93 of a unit plus half the margin width plus
        // half the layout width; page 2 starts one offset to the right.
        stageOffset = (Dimens.unit + getMarginWidth() / 2.0f + insets.horizontal() / 2.0f) * 0.93f;
        // For example, a unit of 100 gives a threshold of 10.
        swipeThreshold = Dimens.unit / 10;

        levelsTable = LayoutLoader.load("levels_screen", getMarginWidth(), getMarginHeight(), insets);
        final SceneWidget backButton = levelsTable.findChild("bttn_back");
        stage1Button = levelsTable.findGroup("stage1_bttn");
        stage2Button = levelsTable.findGroup("stage2_bttn");
        GroupWidget stage3Button = levelsTable.findGroup("stage3_bttn");
        // Only two stage pages exist, so the third button is hidden.
        stage3Button.setVisible(false);
        StageView stageView1 = new StageView(game, this, mode, 0);
        StageView stageView2 = new StageView(game, this, mode, 1);
        stageView2.moveBy(stageOffset, 0);
        stageView1.initLayout();
        stageView2.initLayout();
        updateSelection(stageIndex);

        if (stageIndex == 0) {
            stageView1.setInteractive(true);
            currentStage = stageView1;
            otherStage = stageView2;
        } else if (stageIndex == 1) {
            stageView2.setInteractive(true);
            // Starting on stage 1 shifts both pages left by one offset, so page 2 takes page 1's
            // place.
            stageView1.moveStage(0 - stageOffset, true);
            stageView2.moveStage(0 - stageOffset, true);
            currentStage = stageView2;
            otherStage = stageView1;
        }


        backButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });

        // Bound with the starting index; each stage button acts only while the other stage is
        // showing.
        bindStageButtons(stageIndex);

        // set mode name and icon.
        GroupWidget name = levelsTable.findGroup("mode_name");
        name.setLayoutIndex(difficulty.getValue());
        GroupWidget icon = levelsTable.findGroup("icon_difficulty");
        icon.setLayoutIndex(difficulty.getValue());
        setStageNumber(stageIndex);

        // The table is added first, so both pages are drawn above it.
        stage.addActor(levelsTable.getActor());
        stage.addActor(currentStage);
        stage.addActor(otherStage);

        game.getTextFormatter().applyTexts(levelsTable);

        updateLayout();
    }

    /**
     * Locks the screen for an animated move. It sets swapping, drops any drag, clears both stage
     * button listeners and makes both pages non-interactive until an end action unlocks them.
     */
    private void beginSwap(boolean drag) {
        swapping = true;
        dragging = false;
        draggedStage = null;

        stage1Button.clearListener();
        stage2Button.clearListener();

        currentStage.setInteractive(false);
        otherStage.setInteractive(false);
    }

    /**
     * Exchanges the page roles, then animates both pages over 0.3 s, to their base x for stage 0
     * or to base x minus stageOffset for stage 1. Only the new current page carries endSwapAction,
     * so the unlock happens once.
     */
    private void swapTo(int stage) {
        beginSwap(false);
        StageView tmp = currentStage;
        currentStage = otherStage;
        otherStage = tmp;
        if (stage == 0) {
            currentStage.addAction(Actions.sequence(Actions.moveTo(currentStage.getBaseX(), currentStage.getY(), 0.3f), endSwapAction));
            currentStage.snapToPosition();
            otherStage.snapToPosition();
            otherStage.addAction(Actions.moveTo(otherStage.getBaseX(), otherStage.getY(), 0.3f));
        } else if (stage == 1) {
            currentStage.addAction(Actions.sequence(Actions.moveTo(currentStage.getBaseX() - stageOffset, currentStage.getY(), 0.3f), endSwapAction));
            currentStage.moveStage(-stageOffset, false);
            otherStage.moveStage(-stageOffset, false);
            otherStage.addAction(Actions.moveTo(otherStage.getBaseX() - stageOffset, otherStage.getY(), 0.3f));
        }
    }

    /**
     * Each listener captures the index that was selected when it was bound; the end actions rebind
     * both listeners after every swap.
     */
    private void bindStageButtons(final int selectedStageIndex) {
        stage1Button.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                if (selectedStageIndex == 1) {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    swapTo(0);
                }
            }
        });

        stage2Button.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                if (selectedStageIndex == 0) {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    swapTo(1);
                }
            }
        });
    }

    /**
     * Sequenced after the move of a button or swipe switch. Returning true completes the action
     * after a single call.
     */
    Action endSwapAction = new Action() {
        @Override
        public boolean act(float delta) {
            currentStage.setInteractive(true);
            bindStageButtons(currentStage.getStageIndex());
            updateSelection(currentStage.getStageIndex());
            setStageNumber(currentStage.getStageIndex());

            swapping = false;

            Logger.getInstance().info("endSwapAction curStageNo:" + currentStage.getStageIndex());
            return true;
        }
    };

    /**
     * Ends a drag that springs back to the page it started on. It performs the same unlocking
     * steps as endSwapAction.
     */
    Action endSwapReturnAction = new Action() {
        @Override
        public boolean act(float delta) {
            currentStage.setInteractive(true);
            bindStageButtons(currentStage.getStageIndex());
            updateSelection(currentStage.getStageIndex());
            setStageNumber(currentStage.getStageIndex());

            swapping = false;

            Logger.getInstance().info("endSwapReturnAction curStageNo:" + currentStage.getStageIndex());
            return true;
        }
    };

    private float swipeDuration(float distance) {
        // Duration in seconds is the distance in units. With a unit of 100, an offset of -35 gives
        // 0.35 s.
        return Math.abs(distance) / Dimens.unit;
    }

    /**
     * Only indices 0 and 1 change the selection marks.
     */
    private void updateSelection(int stageIndex) {
        if (stageIndex == 0) {
            GroupWidget group = stage1Button.findGroup("stage_bttn_selection");
            group.setVisible(true);
            group = stage2Button.findGroup("stage_bttn_selection");
            group.setVisible(false);

        } else if (stageIndex == 1) {
            GroupWidget group = stage1Button.findGroup("stage_bttn_selection");
            group.setVisible(false);
            group = stage2Button.findGroup("stage_bttn_selection");
            group.setVisible(true);

        }
    }

    public boolean trySwitchStage(int stage) {
        // Returns false without moving anything during an animation or drag; callers clear
        // dragging first.
        if (swapping || dragging) {
            return false;
        }

        swapTo(stage);
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Recorded on each focus change, so onShow can tell whether the flag changed while this
        // screen was covered.
        wasFullVersion = GameResources.commonStorage.getSto().isFullVersion();
    }

    @Override
    public void onShow(boolean onTop) {
        super.onShow(onTop);

        // The screen rebuilds only when the recorded flag was false and the current one is true.
        // It rebuilds with startStage, not the stage currently shown.
        if (wasFullVersion == null || wasFullVersion) {
            return;
        }
        if (!GameResources.commonStorage.getSto().isFullVersion()) {
            return;
        }

        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().swap(new LevelSelectScreen(game, mode, startStage), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.TRANSITION_LEFT);

    }

    @Override
    public void onResume(final boolean onTop) {
        super.onResume(onTop);

        if (onTop) {
            game.stopBackgroundTasks();
        }
    }

    @Override
    public boolean isTouchDownHandled(int x, int y, int pointer, int button) {
        // A touch during an animation or drag is swallowed. Otherwise it starts tracking the
        // current page from this screen x.
        if (swapping || dragging) {
            return true;
        }

        if (draggedStage != null) {
            return true;
        }

        draggedStage = currentStage;
        dragStartX = x;
        return true;
    }

    /**
     * Reused for every drag event's coordinate conversion.
     */
    private Vector2 dragVector = new Vector2();

    @Override
    public boolean isTouchDraggedHandled(int x, int y, final int amount) {
        if (draggedStage == null) {
            return true;
        }

        if (swapping) {
            return true;
        }
        dragging = true;
        // Both x values are converted to stage coordinates so the delta is in stage units. Moving
        // dragStartX to x makes the next event measure from here.
        dragVector.set(dragStartX, 0);
        stage.screenToStageCoordinates(dragVector);
        float startX = dragVector.x;
        dragVector.set(x, 0);
        stage.screenToStageCoordinates(dragVector);
        float endX = dragVector.x;
        dragStartX = x;
        draggedStage.dragBy(endX - startX, true);
        otherStage.dragBy(endX - startX, true);
        if (draggedStage.getStageIndex() == 0) {
            // Page 0 has no page to its left, so a rightward pull past the threshold springs back.
            // With a unit of 100 and an offset of 12, the return takes 0.12 s.
            if (draggedStage.getOffset() > swipeThreshold) {
                float duration = swipeDuration(draggedStage.getOffset());
                draggedStage.addAction(Actions.sequence(Actions.moveTo(draggedStage.getBaseX(), draggedStage.getY(), duration), endSwapReturnAction));
                draggedStage.snapToPosition();
                otherStage.addAction(Actions.moveTo(otherStage.getBaseX(), otherStage.getY(), duration));
                otherStage.snapToPosition();
                draggedStage = null;
                dragging = false;
                beginSwap(true);
                return true;
            } else if (draggedStage.getOffset() < -swipeThreshold) {
                // Dragging is cleared before trySwitchStage because that method refuses while a
                // drag is active.
                draggedStage = null;
                dragging = false;
                if (trySwitchStage(1)) {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    return true;
                }
            }
        } else if (draggedStage.getStageIndex() == 1) {
            // Page 1 rests at base x minus stageOffset, so offset plus stageOffset is its
            // displacement from rest. With stageOffset 93 and threshold 10, an offset of -105
            // gives -12 and springs back, while -80 gives 13 and switches to stage 0.
            if (draggedStage.getOffset() + stageOffset < -swipeThreshold) {
                float duration = swipeDuration(draggedStage.getOffset() + stageOffset);
                draggedStage.addAction(Actions.sequence(Actions.moveTo(draggedStage.getBaseX() - stageOffset, draggedStage.getY(), duration), endSwapReturnAction));
                draggedStage.moveStage(0 - stageOffset, false);
                otherStage.addAction(Actions.moveTo(otherStage.getBaseX() - stageOffset, otherStage.getY(), duration));
                otherStage.moveStage(0 - stageOffset, false);
                draggedStage = null;
                dragging = false;
                beginSwap(true);
                return true;
            } else if (draggedStage.getOffset() + stageOffset > swipeThreshold) {
                draggedStage = null;
                dragging = false;
                if (trySwitchStage(0))
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
            }
        }

        // A drag within the threshold only moves the pages.
        return true;
    }


    @Override
    public boolean isTouchUpHandled(int x, int y, int pointer, int button) {

        if (draggedStage != null) {
            // Releasing after a drag below the threshold animates the pages back to their rest
            // positions, taking time in proportion to the distance.
            if (dragging && !swapping) {
                if (draggedStage.getStageIndex() == 0) {
                    float duration = swipeDuration(draggedStage.getOffset());
                    draggedStage.addAction(Actions.sequence(Actions.moveTo(draggedStage.getBaseX(), draggedStage.getY(), duration), endSwapReturnAction));
                    draggedStage.snapToPosition();
                    otherStage.addAction(Actions.moveTo(otherStage.getBaseX(), otherStage.getY(), duration));
                    otherStage.snapToPosition();
                    draggedStage = null;
                    dragging = false;
                    beginSwap(true);
                    return true;
                } else if (draggedStage.getStageIndex() == 1) {
                    float duration = swipeDuration(draggedStage.getOffset() + stageOffset);
                    draggedStage.addAction(Actions.sequence(Actions.moveTo(draggedStage.getBaseX() - stageOffset, draggedStage.getY(), duration), endSwapReturnAction));
                    draggedStage.moveStage(0 - stageOffset, false);
                    otherStage.addAction(Actions.moveTo(otherStage.getBaseX() - stageOffset, otherStage.getY(), duration));
                    otherStage.moveStage(0 - stageOffset, false);
                    draggedStage = null;
                    dragging = false;
                    beginSwap(true);
                    return true;
                }
            }

            // A tap without a drag ends here too, so the next touch-down takes its own start x.
            draggedStage = null;
            dragging = false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Clears the stored last difficulty and stage and the session before returning to the
        // difficulty screen.
        GameResources.commonStorage.getSto().resetLastPlayedDifficultyAndStage();
        GameSession.getInstance().reset();
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().swap(new DifficultyScreen(game), ScreenStack.Layer.REGULAR, "difficulty_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
    }

    private void setStageNumber(int stageIndex) {
        GroupWidget modeName = levelsTable.findGroup("mode_name");
        // The stage number group sits inside the mode name group, and its layout index equals the
        // stage index.
        GroupWidget numbers = modeName.findGroup("stage_number");
        numbers.setLayoutIndex(stageIndex);
    }

}
