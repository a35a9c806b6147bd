/*
 * Shows the difficulty menu. For each of three difficulties it builds a mode, tallies earned and
 * possible stars over that mode's two packs from saved progress, and wires the button to open
 * level selection. The back button returns to the menu. The tutorial button marks the tutorial as
 * seen and saves on the first tap, then opens it. The shared GameSession is reset on construction
 * and after each pack tally, because the tally selects a mode and pack in it to read ids and level
 * counts.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.persistence.DifPro;
import com.badlogic.gdx.utils.Align;

import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import modes.DifficultyMode;
import modes.EasyMode;
import modes.HardMode;
import modes.NormalMode;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import session.GameSession;
import logging.Logger;

public class DifficultyScreen extends BaseScreen<ColorMatchGame> {

    private GroupWidget screenLayout;

    public DifficultyScreen(ColorMatchGame game) {
        super(game, true, true, false);
        Logger.getInstance().info("DifficultyScreen");
        // Clears any mode or pack left selected in the shared session before the buttons select
        // their own.
        GameSession.getInstance().reset();

        screenLayout = LayoutLoader.load("difficulty_screen", getMarginWidth(), getMarginHeight(), insets);


        GroupWidget easyBttn = screenLayout.findGroup("bttn_diff_easy");
        // createDifficultyMode gives a non-null mode for these three constants, which
        // configureDifficultyButton needs because it dereferences the mode at once.
        configureDifficultyButton(easyBttn, createDifficultyMode(GameContract.Difficulty.EASY));
        GroupWidget normalBttn = screenLayout.findGroup("bttn_diff_normal");
        configureDifficultyButton(normalBttn, createDifficultyMode(GameContract.Difficulty.NORMAL));
        GroupWidget hardBttn = screenLayout.findGroup("bttn_diff_hard");
        configureDifficultyButton(hardBttn, createDifficultyMode(GameContract.Difficulty.HARD));

        screenLayout.findChild("bttn_back").setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                onBackPressed();
            }
        });

        screenLayout.findChild("tutorial_bttn").setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                game.getApp().getAnalytics().logEvent("click_tutorial_bttn");
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // The flag is set and saved only on the first tap; later taps open the tutorial
                // without writing storage.
                boolean hadNotShown = !GameResources.commonStorage.getSto().isTutorialShown();
                if (hadNotShown) {
                    GameResources.commonStorage.getSto().setTutorialShown(true);
                    game.getApp().saveDefault();
                }
                game.getWorld().swap(new TutorialScreen(game), ScreenStack.Layer.REGULAR, "tutorial_screen",
                        ScreenStack.TransitionType.TRANSITION_LEFT);
            }
        });

        stage.addActor(screenLayout.getActor());
        MenuScreen.hideTempButtons(screenLayout, true);
        game.getTextFormatter().applyTexts(screenLayout);
        updateLabels();
    }

    public static DifficultyMode createDifficultyMode(GameContract.Difficulty difficulty) {
        // Null input, and any constant other than the three listed, give null.
        if (difficulty == null) return null;
        switch (difficulty) {
            case EASY:
                return new EasyMode();
            case NORMAL:
                return new NormalMode();
            case HARD:
                return new HardMode();
            default:
                return null;
        }
    }

    private void configureDifficultyButton(GroupWidget bttn, final DifficultyMode mode) {
        int scoreSum = 0;
        // stars counts the stars earned on passed levels; starsSum is the maximum, three per level
        // in each pack.
        int stars = 0;
        int starsSum = 0;
        bttn.findGroup("mode_name").setFrame(mode.getDifficulty().getName());
        bttn.findGroup("mode_name").findGroup("stage_number").setVisible(false);
        bttn.findGroup("icon_difficulty").setFrame(mode.getDifficulty().getName());

        // Sum score and stars over both packs of this difficulty
        for (int i = 0; i <= 1; i++) {
            // Selecting pack i makes getCurrent, getStageIndex and getLevelCount refer to that
            // pack. For example, two packs of 20 levels give starsSum = 2 * 20 * 3 = 120, shown as
            // something like "45/120".
            GameSession.getInstance().select(mode, i);
            DifPro difPro = GameResources.difficultyProgressStorage.getSto().getDifPro(
                    GameSession.getInstance().getCurrent().getId(),
                    GameSession.getInstance().getStageIndex());
            // Sums calcScore results; its label is hidden below.
            scoreSum += difPro.calcScore();
            starsSum += GameSession.getInstance().getLevelCount() * 3;
            int passedCount = difPro.getLevelsPassedCount();
            // Only the first getLevelsPassedCount levels, by index from 0, are counted; the
            // session turns each stored score into stars for that level.
            for (int level = 0; level < passedCount; level++) {
                stars += GameSession.getInstance().getStarsFor(difPro.getScores(level), level);
            }
            GameSession.getInstance().reset();
        }

        bttn.findLabel("stars_count").setText(stars + "/" + starsSum);
        bttn.findLabel("score_count_txt").setText(scoreSum + "");
        bttn.findChild("score_count_txt").setVisible(false);
        bttn.findChild("loc_scores_label_txt").setVisible(false);

        SceneWidget starSmall = bttn.findChild("star_extra_small");
        // Centres the star across the button and raises it by a fifth of its height: a 40-wide
        // star on a 200-wide button gets x = 80.
        starSmall.setPosition((bttn.getWidth() - starSmall.getWidth()) / 2, starSmall.getY() + starSmall.getHeight() / 5);
        LabelWidget starsCount = bttn.findLabel("stars_count");
        starsCount.setPosition((bttn.getWidth() - starsCount.getWidth()) / 2, starsCount.getY());
        starsCount.setAlignment(Align.center);

        bttn.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // The switch has no default, so any other difficulty logs nothing but still plays
                // the sound and opens level selection.
                switch (mode.getDifficulty()) {
                    case EASY:
                        game.getApp().getAnalytics().logEvent("choose_easy");
                        break;
                    case NORMAL:
                        game.getApp().getAnalytics().logEvent("choose_normal");
                        break;
                    case HARD:
                        game.getApp().getAnalytics().logEvent("choose_hard");
                        break;
                }
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                game.getWorld().swap(new LevelSelectScreen(game, mode, 0),
                        ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
            }
        });
    }

    @Override
    public void onResume(boolean onTop) {
        super.onResume(onTop);
        // Background tasks stop only for the screen on top.
        if (onTop) {
            game.stopBackgroundTasks();
        }
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Back slides right to the menu, the opposite direction of the forward transitions on this
        // screen.
        game.getWorld().swap(new MenuScreen(game), ScreenStack.Layer.REGULAR, "menu_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
    }
}
