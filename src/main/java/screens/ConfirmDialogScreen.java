/*
 * Builds a yes/no dialog from the "dialog_confirm" layout. Subclasses supply the OK and No
 * listeners, which are attached before the wrapped message is set and the layout fades in.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

/**
 * A simple dialog that triggers an action if the OK button is pressed.
 */
public abstract class ConfirmDialogScreen extends DialogScreen {

    public ConfirmDialogScreen(ColorMatchGame game, String message) {
        super("confirm_dialog", game, "dialog_confirm");

        SceneWidget confirm = root.findGroup("bttn_ok");
        SceneWidget no = root.findGroup("bttn_no");
        // Both abstract methods run inside this super constructor, before subclass fields are
        // assigned. The listeners they return read those fields only when clicked, by which time
        // the fields are set.
        confirm.setDefaultListener(getOkAction());
        no.setDefaultListener(closeDialog());

        LabelWidget label = (LabelWidget) root.findChild("label_txt");
        ((Label)label.getActor()).setWrap(true);
        label.setText(message);

        // Alpha starts at zero so the 0.21-second fade-in runs from fully transparent.
        root.getActor().getColor().a = 0;

        root.getActor().addAction(Actions.fadeIn(0.21f));
        stage.addActor(root.getActor());
    }

    protected abstract SceneWidget.ActionListener getOkAction();
    protected abstract SceneWidget.ActionListener closeDialog();
}
