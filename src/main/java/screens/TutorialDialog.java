/*
 * Asks whether to play the tutorial before a level. OK logs acceptance and swaps to the tutorial
 * screen. No and back log a decline and swap to the game screen for the stored level index.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;

import app.dialog.ScreenStack;
import movie.stage.SceneWidget;

public class TutorialDialog extends ConfirmDialogScreen {
    /**
     * Assigned after the super constructor, but read only when No or back is used, by which time
     * it is set.
     */
    int levelIndex;

    public TutorialDialog(ColorMatchGame game, int levelIndex) {
        super(game, game.getString("do_you_want_to_play_tutorial"));
        this.levelIndex = levelIndex;
    }

    @Override
    public void onBackPressed() {
        game.getApp().getAnalytics().logEvent("tutorial_decline");
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Declining starts the level passed to the constructor, replacing the regular-layer screen
        // and sliding left like the accept path.
        game.getWorld().swap(new GameScreen(game, levelIndex), ScreenStack.Layer.REGULAR,
                "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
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
                game.getApp().getAnalytics().logEvent("tutorial_accept");
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // Accepting does not pass levelIndex on; the tutorial screen is built from the
                // game alone.
                game.getWorld().swap(new TutorialScreen(game), ScreenStack.Layer.REGULAR,
                        "tutorial_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
            }
        };
    }
}
