/*
 * Pause overlay for a running game or tutorial: builds the "pause_screen" layout, fills in the
 * mode, stage and level number or the tutorial title, and animates its panel and shadow in. Resume
 * plays the reverse animation through closeDialog, whose shadow fade ends by running
 * resumeListener to dismiss the overlay. Replay, exit and back first dismiss the overlay, then
 * swap the regular layer to a new game, tutorial, level select or difficulty screen. The language
 * recorded at the last focus change is compared in onShow to refresh texts after settings change
 * it.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import session.GameSession;
import locale.Language;
import locale.LanguageSetting;
import logging.Logger;
import movie.stage.GroupWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;

/**
 * Pause overlay over a GameScreen. A left panel slides in over a fading shadow, with resume,
 * replay, exit and settings buttons.
 */
public class PauseOverlay extends BaseScreen<ColorMatchGame> {
    private GroupWidget pauseRoot;
    private GroupWidget leftPanel;
    private GroupWidget shadow;

    private GameScreen gameScreen;

    /**
     * A single Action reused as the tail of closeDialog's shadow sequence; returning true from act
     * ends it after one call.
     */
    private Action resumeListener;

    /**
     * Language recorded when focus changes; onShow compares against it to decide whether texts
     * must be reapplied.
     */
    Language language;

    public PauseOverlay(ColorMatchGame game, GameScreen gameScreen) {
        super(game, true, true, false);

        Logger.getInstance().info("PauseOverlay");

        this.gameScreen = gameScreen;

        pauseRoot = LayoutLoader.load("pause_screen", getMarginWidth(), getMarginHeight(), insets);

        leftPanel = (GroupWidget)pauseRoot.findChild("pause_left_panel");
        shadow = (GroupWidget)pauseRoot.findChild("pause_shadow");

        int levelIndex = gameScreen.getLevelIndex();

        GroupWidget difficultyWithNumber = pauseRoot.findGroup("icon_difficulty_with_number");

        // The tutorial hides the mode title and the difficulty badge. Otherwise the tutorial title
        // is hidden and the layout indexes follow the difficulty value and the session's stage
        // index.
        if (isTutorial()) {
            pauseRoot.findGroup("mode_name").setVisible(false);
            difficultyWithNumber.setVisible(false);
        } else {
            pauseRoot.findGroup("mode_name_tutorial").setVisible(false);

            GameContract.Difficulty difficulty = GameSession.getInstance().getCurrent().getDifficulty();
            pauseRoot.findGroup("mode_name").setLayoutIndex(difficulty.getValue());
            pauseRoot.findGroup("mode_name").findGroup("stage_number").setLayoutIndex(GameSession.getInstance().getStageIndex());
            difficultyWithNumber.findGroup("icon_difficulty").setLayoutIndex(difficulty.getValue());
            // The level index is zero-based but shown one-based: index 0 displays "1".
            difficultyWithNumber.findLabel("number_txt").setText((levelIndex + 1) + "");
        }

        SceneWidget bttnExit = leftPanel.findChild("bttn_pause_exit");
        SceneWidget bttnResume = leftPanel.findChild("bttn_pause_resume");
        SceneWidget bttnReplay = leftPanel.findChild("bttn_pause_replay");
        SceneWidget bttnSettings = leftPanel.findChild("bttn_pause_settings");

        bttnResume.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                closeDialog();
            }
        });

        bttnReplay.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                game.getApp().getAnalytics().logEvent("click_replay");

                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);

                game.getWorld().dismissNamed("pause_overlay");

                if (PauseOverlay.this.isTutorial()) {
                    game.getWorld().swap(new TutorialScreen(game), ScreenStack.Layer.REGULAR, "tutorial_screen", ScreenStack.TransitionType.TRANSITION_LEFT);

                    return;
                }

                // Saved mid-level progress for this level is dropped so the replay starts fresh;
                // storage is written only when something was actually removed.
                if (game.getCurrentDifPro().removeSavedProgress(gameScreen.getLevelIndex())) {
                    getGame().getApp().saveWrapper(GameResources.difficultyProgressStorage);
                }

                game.getWorld().swap(new GameScreen(game, gameScreen.getLevelIndex()), ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
            }
        });

        bttnExit.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                onBackPressed();
            }
        });

        bttnSettings.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                game.getWorld().pushUnnamed(new SettingsDialog(game, true), ScreenStack.Layer.DIALOG, true);
            }
        });

        // The panel's layout x is kept as the target. The panel starts one panel width left of x =
        // 0, fully off-screen, and slides back in over 0.2 s.
        float panelX = leftPanel.getActor().getX();
        leftPanel.getActor().setPosition(-leftPanel.getWidth(), leftPanel.getActor().getY());
        leftPanel.getActor().addAction(Actions.moveTo(panelX, leftPanel.getActor().getY(), 0.2f));

        // The shadow starts transparent and fades in over the same 0.2 s as the slide.
        shadow.getActor().getColor().a = 0f;
        shadow.getActor().addAction(Actions.fadeIn(0.2f));

        // Runs after the shadow fades out and removes the overlay.
        resumeListener = new Action() {
            @Override
            public boolean act(float delta) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                game.getWorld().dismissNamed("pause_overlay", true);
                return true;
            }
        };

        stage.addActor(pauseRoot.getActor());

        getGame().getTextFormatter().applyTexts(pauseRoot);

        updateLabels();
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        language = game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON);
    }

    @Override
    public void onShow(boolean onTop) {
        super.onShow(onTop);

        Language current = game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON);
        if (language != current) {
            game.getTextFormatter().applyTexts(pauseRoot);
            updateLabels();
        }
    }

    @Override
    public void onResume(boolean onTop) {
        super.onResume(onTop);

        if (onTop) {
            game.stopBackgroundTasks();
        }
    }

    public void closeDialog() {
        // The shadow fade (0.21 s) is slightly longer than the panel's 0.2 s slide out, so the
        // panel has left before resumeListener dismisses the overlay.
        shadow.getActor().addAction(Actions.sequence(Actions.fadeOut(0.21f), resumeListener));
        leftPanel.getActor().addAction(Actions.moveTo(-leftPanel.getWidth(), leftPanel.getActor().getY(), 0.2f));
    }

    @Override
    public void onBackPressed() {
        // These checks only log an analytics event for each missing singleton; execution continues
        // either way.
        if (GameResources.getInstance() == null) {
            game.getApp().getAnalytics().logEvent("error_null_res_inst");
        }

        if (game.getWorld() == null) {
            game.getApp().getAnalytics().logEvent("error_null_scr_mgr");
        }

        if (GameSession.getInstance() == null) {
            game.getApp().getAnalytics().logEvent("error_null_diffresolver_inst");
        }

        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);

        game.getWorld().dismissNamed("pause_overlay");

        // Level select is the target unless this is the tutorial with no current mode in the
        // session, which goes to difficulty choice instead. Both slide right, the reverse of
        // entering a game.
        if (!isTutorial() || GameSession.getInstance().getCurrent() != null) {
            game.getWorld().swap(new LevelSelectScreen(game, GameSession.getInstance().getCurrent(),
                    GameSession.getInstance().getStageIndex()), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
        } else {
            game.getWorld().swap(new DifficultyScreen(game), ScreenStack.Layer.REGULAR, "difficulty_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
        }
    }

    boolean isTutorial() {
        // True when the paused screen is a TutorialScreen, which replay and exit route
        // differently.
        return gameScreen instanceof TutorialScreen;
    }
}
