/*
 * A one-button message dialog. The constructor loads the named layout through DialogScreen, puts
 * the message into a wrapping label, binds the OK button to close, and fades the dialog in over
 * 0.21 s. The short constructor supplies the default tag, layout, label and button names. Closing
 * always goes through onBackPressed, which dismisses this instance.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

public class InfoDialog extends DialogScreen {
    /**
     * Passed as the second argument of dismissScreen. It is false unless a subclass sets it.
     */
    protected boolean dismissOnBack = false;
    String labelName;

    public InfoDialog(String overlayTag, ColorMatchGame game, String message, String layoutName, String labelName, String btnOk){
        super(overlayTag, game, layoutName);
        this.labelName = labelName;
        // The listener comes from closeDialog, so a subclass can change what OK does by overriding
        // that method.
        root.findGroup(btnOk).setDefaultListener(closeDialog());
        setText(message);
        // Alpha starts at zero so the fade-in begins from invisible.
        root.getActor().getColor().a = 0;
        root.getActor().addAction(Actions.fadeIn(0.21f));
        stage.addActor(root.getActor());
        game.getTextFormatter().applyTexts(root);
        updateLayout();
    }

    /**
     * Can be called again after construction; it looks up the label by name on each call and turns
     * on wrapping so long messages break across lines.
     */
    public void setText(String text){
        LabelWidget label = (LabelWidget) root.findChild(labelName);
        Label textField = (Label) label.getActor();
        textField.setWrap(true);
        label.setText(text);
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().dismissScreen(this, dismissOnBack);
    }

    public InfoDialog(ColorMatchGame game, String message) {
        this("info_dialog", game, message,"dialog_ok","label_txt","bttn_ok");
    }

    protected SceneWidget.ActionListener closeDialog() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        };
    }
}
