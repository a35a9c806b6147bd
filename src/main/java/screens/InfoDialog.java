package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.d_2;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;
import anim.Actions;

/**
 * Single-button message dialog; the layout, label and button names are passed in so other dialogs
 * can reuse it.
 */
public class InfoDialog extends DialogScreen {
    /**
     * Passed to dismissScreen when back is pressed; it stays false unless a subclass changes it.
     */
    protected boolean dismissOnBack = false;
    String labelName;

    /**
     * labelName must be set before setText, which looks the label up by that name.
     */
    public InfoDialog(String overlayTag, ColorMatchGame game, String s, String layoutName, String labelName, String btnOk){
        super(overlayTag, game, layoutName);
        this.labelName = labelName;
        dialog.findGroup(btnOk).setDefaultListener(closeDialog());
        setText(s);
        dialog.getActor().getColor().a = 0;
        dialog.getActor().addAction(Actions.fadeIn(0.21f));
        ActorUtils.fit(dialog.getActor());
        game.getAdHost().attach(dialog);
        finishLayout();
    }

    public void setText(String s){
        LabelWidget label = (LabelWidget) dialog.findChild(labelName);
        Label textField = (Label) label.getActor();
        // Wrapping is turned on every time, so long messages break into lines inside the label
        // width.
        textField.setWrap(true);
        label.setText2(s);
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getScreenStack().dismissScreen(this, dismissOnBack);
    }

    /**
     * Default dialog that uses the "dialog_ok" layout with its "label_txt" label and "bttn_ok"
     * button.
     */
    public InfoDialog(ColorMatchGame gameScreen, String message) {
        this("info_dialog", gameScreen, message,"dialog_ok","label_txt","bttn_ok");
    }

    protected SceneWidget.ActionListener closeDialog() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(d_2.a_2 event, b_2 actor) {
                onBackPressed();
            }
        };
    }
}
