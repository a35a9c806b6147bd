/*
 * A confirm dialog asking whether to quit. No and back each play a click and dismiss the dialog by
 * the name "quit_dialog"; OK only calls game.showInterstitial.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;

import movie.stage.SceneWidget;

public class QuitDialog extends ConfirmDialogScreen {
    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().dismissNamed("quit_dialog");
    }

    public QuitDialog(ColorMatchGame game) {
        super(game, game.getString("are_you_sure_want_to_quit"));
    }

    @Override
    protected SceneWidget.ActionListener closeDialog() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // The No listener repeats onBackPressed's steps inline instead of calling it, so
                // both places must use the same dialog name for dismissal to work.
                game.getWorld().dismissNamed("quit_dialog");
            }
        };
    }

    @Override
    protected SceneWidget.ActionListener getOkAction() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // No click sound is played on this button, unlike the others.
                game.showInterstitial();
            }
        };
    }
}
