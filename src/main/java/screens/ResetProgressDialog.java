/*
 * A confirm dialog for wiping progress. OK logs the choice, closes the dialog, then resets and
 * saves both the difficulty progress store and the common store. When this was requested at
 * construction, it also swaps to a fresh difficulty screen. No and back only close the dialog.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;

import app.dialog.ScreenStack;
import movie.stage.SceneWidget;

public class ResetProgressDialog extends ConfirmDialogScreen {

    /**
     * Assigned after the super constructor but read only when OK is clicked, so it holds the
     * passed value by then.
     */
    boolean leaveToDifficultyScreen;

    public ResetProgressDialog(ColorMatchGame game, boolean leaveToDifficultyScreen) {
        super(game, game.getString("are_you_sure_want_to_reset"));
        this.leaveToDifficultyScreen = leaveToDifficultyScreen;
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().dismissNamed("reset_dialog");
    }

    @Override
    protected SceneWidget.ActionListener closeDialog() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                onBackPressed();
            }
        };
    }

    @Override
    protected SceneWidget.ActionListener getOkAction() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                game.getApp().getAnalytics().logEvent("click_reset_yes_bttn");
                onBackPressed();
                // Both stores are reset and saved before any new DifficultyScreen is built, since
                // that screen's constructor reads progress to fill its star counts.
                GameResources.difficultyProgressStorage.getSto().reset();
                // Difficulty progress is saved in its own file; the reset common storage is saved
                // with the defaults.
                game.getApp().saveWrapper(GameResources.difficultyProgressStorage);
                GameResources.commonStorage.getSto().reset();
                game.getApp().saveDefault();
                // When false, the dialog just closes and the screen beneath it stays as it is.
                if (leaveToDifficultyScreen) {
                    game.getWorld().swap(new DifficultyScreen(game), ScreenStack.Layer.REGULAR, "difficulty_screen",
                            ScreenStack.TransitionType.TRANSITION_RIGHT);
                }
            }
        };
    }
}
