/*
 * Info dialog whose back action chooses the next screen. With no difficulty in the session it
 * swaps back to difficulty selection; otherwise it stores that difficulty and the session's stage
 * index as last played, then swaps into a new GameScreen.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import modes.DifficultyMode;
import session.GameSession;
import app.dialog.ScreenStack;

public class PlayInfoDialog extends InfoDialog {

    // constructor
    public PlayInfoDialog(ColorMatchGame game, String message) {
        super(game, message);
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // A null mode means no difficulty was picked in this session, so there is no stage to
        // resume and no progress to save.
        DifficultyMode mode = GameSession.getInstance().getCurrent();
        if (mode == null) {
            game.getWorld().swap(new DifficultyScreen(game), ScreenStack.Layer.REGULAR, "difficulty_screen", ScreenStack.TransitionType.TRANSITION_RIGHT);
        } else {
            // update the last played difficulty
            GameResources.commonStorage.getSto().setLastPlayedDifficultyAndStage(mode.getDifficulty(), GameSession.getInstance().getStageIndex());

            game.hasAdsDisabled();
            // regular transition
            game.getWorld().swap(new GameScreen(game, 0), ScreenStack.Layer.REGULAR, "game_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
        }
    }
}
