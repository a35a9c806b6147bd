/*
 * Builds the dialog shown when a level ends. It fills the dialog from the won flag, the stored
 * highscore and the level score, and wires the menu, replay, forward and rate buttons. The
 * constructor reads the current difficulty and stage from the GameSession singleton and the level
 * index from the finished GameScreen. It picks layout variants with setLayoutIndex and draws stars
 * through StarRenderer. Each button that leaves the overlay first dismisses "end_level_dialog",
 * then swaps a fresh GameScreen or a LevelSelectScreen into the regular layer. A RatePromptTimer
 * is enabled in the constructor, ticked from act and disabled in dispose.
 */
package screens;

import app.dialog.ScreenStack;
import app.game.field.RatePromptTimer;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;
import session.GameSession;
import session.StarRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class EndLevelOverlay extends DialogScreen {
    /**
     * Lives as long as the overlay: enabled in the constructor, advanced once per frame in act,
     * disabled in dispose.
     */
    private RatePromptTimer ratePromptTimer;

    public EndLevelOverlay(final ColorMatchGame game, final GameScreen screen, boolean won, int highscore, int levelScore, final boolean hasNextLevels) {
        super("end_level_overlay", game, "end_level_screen");
        ratePromptTimer = new RatePromptTimer(game, 0.5f, 1f, false);
        ratePromptTimer.enable();

        final GameContract.Difficulty difficulty = GameSession.getInstance().getCurrent().getDifficulty();
        // The level index is zero-based, so the label below shows level + 1; index 0 appears as
        // "1".
        final int level = screen.getLevelIndex();

        final GroupWidget buttons = root.findGroup("el_bttns");
        GroupWidget mainElements = root.findGroup("el_elements");
        // Layout 0 of the main elements is the won variant and layout 1 the lost variant.
        mainElements.setLayoutIndex(won ? 0 : 1);

        final LabelWidget highscoreLabel = (LabelWidget) root.findChild("highscore_txt");
        final GroupWidget stars = root.findGroup("small_stars");
        final GroupWidget levelNumber = root.findGroup("icon_difficulty_with_number");
        GroupWidget difficultyIcon = levelNumber.findGroup("icon_difficulty");
        // The same difficulty value picks the icon variant here and the mode name and icon in
        // LevelSelectScreen.
        difficultyIcon.setLayoutIndex(difficulty.getValue()); //set layout initially
        LabelWidget numberText = levelNumber.findLabel("number_txt");
        numberText.setText("" + (level + 1));
        highscoreLabel.setText("" + highscore);
        // The small stars are first drawn for the stored highscore; a better winning score redraws
        // them further down.
        StarRenderer.render(stars, highscore, level, "star_small");
        // Decides whether the forward button gets a listener at all. It becomes true on every win,
        // and on a loss only when the level is not an edge level.
        boolean canForward = false;
        if (won) {
            game.getApp().getAnalytics().logEvent("win");
            final GroupWidget levelScoreStars = root.findGroup("big_stars");
            final LabelWidget levelScoreText = (LabelWidget) root.findChild("score_txt");
            GroupWidget highscoreInStars = root.findGroup("highscore_stamp");
            canForward = true;
            StarRenderer.render(levelScoreStars, levelScore, level, "star_big");
            levelScoreText.setText("" + levelScore);
            // The test is strictly greater. With highscore 1200 and levelScore 1500, the stamp
            // switches to layout 1, the label shows 1500 and the small stars are redrawn for 1500.
            // With levelScore 1200, everything stays as drawn from the stored highscore.
            boolean hasNew = levelScore > highscore;
            if (hasNew) {
                highscoreInStars.setLayoutIndex(1);
                highscoreLabel.setText("" + levelScore);
                StarRenderer.render(stars, levelScore, level, "star_small");
            }
            SceneWidget coins = root.findChild("coins");
            // The coins child is hidden only on a win; the lost branch leaves it as the layout
            // defines it.
            coins.setVisible(false);
            SceneWidget rate = root.findGroup("bttn_rate_small");
            rate.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                    game.getApp().getAnalytics().logEvent("click_end_level_rate_bttn");
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    game.getApp().requestRating();
                }
            });
        } else {
            game.getApp().getAnalytics().logEvent("lose");
            // The edge test uses the progress for the current difficulty and stage. On an edge
            // level, the button group switches to layout 1 and the forward button stays unbound.
            if (GameResources.difficultyProgressStorage.getSto().getDifPro(difficulty, GameSession.getInstance().getStageIndex()).isEdgeLevel(level)) {
                buttons.setLayoutIndex(1);
            } else {
                canForward = true;
            }
            SceneWidget rate = root.findGroup("bttn_rate_small");
            // Only this branch tolerates a missing rate button; the won branch sets its listener
            // without a check.
            if(rate!=null){
                rate.setVisible(false);
            }
        }


        SceneWidget back = root.findGroup("bttn_menu");
        SceneWidget replay = root.findGroup("bttn_replay");
        // The menu button goes through onBackPressed, so it and the device back key leave the same
        // way.
        back.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });
        replay.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                game.getWorld().dismissNamed("end_level_dialog");
                // Replay builds a new GameScreen for the same level index. The dismiss runs first
                // so the overlay is not left over the new screen.
                game.getWorld().swap(new GameScreen(game, screen.getLevelIndex()), ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
            }
        });

        if (canForward) {
            SceneWidget forward = root.findGroup("bttn_forward");
            forward.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(ChangeListener.ChangeEvent event, Actor actor) {

                    // With no further levels, forward logs a pass event for the difficulty and
                    // stage 0 or 1, then returns to level select. Other stage indices log nothing.
                    if (!hasNextLevels) {
                        // analytics
                        try {
                            int stageNumber = GameSession.getInstance().getStageIndex();
                            GameContract.Difficulty difficulty = GameSession.getInstance().getCurrent().getDifficulty();
                            switch (difficulty) {
                                case EASY:
                                    if (stageNumber == 0) {
                                        game.getApp().getAnalytics().logEvent("pass_easy1");
                                    } else if (stageNumber == 1) {
                                        game.getApp().getAnalytics().logEvent("pass_easy2");
                                    }
                                    break;
                                case NORMAL:
                                    if (stageNumber == 0) {
                                        game.getApp().getAnalytics().logEvent("pass_normal1");
                                    } else if (stageNumber == 1) {
                                        game.getApp().getAnalytics().logEvent("pass_normal2");
                                    }
                                    break;
                                case HARD:
                                    if (stageNumber == 0) {
                                        game.getApp().getAnalytics().logEvent("pass_hard1");
                                    } else if (stageNumber == 1) {
                                        game.getApp().getAnalytics().logEvent("pass_hard2");
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onBackPressed();

                    } else {
                        // endStage is the level count, or, without the full version, the session's
                        // unlocked stage count.
                        int stagesCount = GameSession.getInstance().getLevelCount();
                        int endStage = stagesCount;
                        if (!GameResources.commonStorage.getSto().isFullVersion()) {
                            endStage = GameSession.getInstance().getUnlockedStages();
                        }
                        int nextLevel = screen.getLevelIndex() + 1;
                        // Only equality is tested. With endStage 10, finishing index 9 gives
                        // nextLevel 10 and returns to level select; finishing index 4 opens a
                        // GameScreen for index 5.
                        if (nextLevel == endStage) {
                            onBackPressed();
                        } else {
                            GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                            game.getWorld().dismissNamed("end_level_dialog");
                            game.getWorld().swap(new GameScreen(game, screen.getLevelIndex() + 1), ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
                        }
                    }

                }
            });
        }
        // Alpha starts at zero so the overlay stays invisible for the 0.7 s delay, then fades in
        // over 0.24 s.
        root.getActor().getColor().a = 0;
        root.getActor().addAction(Actions.sequence(Actions.delay(0.7f), Actions.fadeIn(0.24f)));
        stage.addActor(root.getActor());
        game.getTextFormatter().applyTexts(root);
        updateLayout();
    }

    @Override
    public void onResume(final boolean onTop) {
        super.onResume(onTop);

        // Background tasks stop only for the screen on top.
        if (onTop) {
            game.stopBackgroundTasks();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after the base act each frame, so the timer advances in step with the overlay's
        // stage.
        ratePromptTimer.tick();
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().dismissNamed("end_level_dialog");
        // The new LevelSelectScreen is built from the session's current mode and stage index, and
        // its constructor selects those same values into the session again.
        game.getWorld().swap(new LevelSelectScreen(game, GameSession.getInstance().getCurrent(), GameSession.getInstance().getStageIndex()), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stops the timer that the constructor enabled.
        ratePromptTimer.disable();
    }

}
