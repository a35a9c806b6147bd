package screens;

import app.dialog.BaseScreen;
import app.base.GameLoopBase;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.utils.d_2;
import movie.stage.GroupWidget;
import stage.LayoutLoader;
import movie.stage.SceneWidget;
import tracking.Tracker;

/**
 * Help overlay opened from the game screen; it closes itself by removing the "help_overlay" entry.
 */
public class HelpScreen extends BaseScreen {
    private GroupWidget helpLayout;

    public HelpScreen(GameLoopBase game, GameScreen screen) {
        super(game, true, true, false);
        Tracker.getInstance().trackScreen("HelpScreen");

        helpLayout = LayoutLoader.load("help_screen", getDialogWidth(), getDialogHeight(), layout);
        SceneWidget bttn = helpLayout.findChild("bttn_resume");
        // The resume button is optional in the layout; without it the screen can only be closed
        // with back.
        if (bttn != null) {
            bttn.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(d_2.a_2 event, b_2 actor) {
                    onBackPressed();
                }
            });
        }
        GroupWidget rules = helpLayout.findGroup("rules");
        // The ad host is attached to the "rules" group rather than the whole layout.
        getGame().getAdHost().attach(rules);
        ActorUtils.fit(helpLayout.getActor());
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getScreenStack().removeNamed("help_overlay");
    }
}
