/*
 * Shows a modal yes/no dialog with two buttons whose labels and actions come from the caller. The
 * No button and the back key both go through onBackPressed, which closes the dialog and then runs
 * the no action. The Yes button closes the dialog and then runs the yes action. The constructor
 * can swap the two buttons' positions when asked.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.base.GameLoopBase;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

public class ConfirmDialog<G extends GameLoopBase> extends BaseDialog<G, Void>
{
    private Runnable yesAction;
    private Runnable noAction;

    public ConfirmDialog(G game, String title, String header, String body, Runnable yes, Runnable no,
            String yesLabel, String noLabel, NinePatch panelPatch, Color panelColor, boolean swapButtons, Skin skin)
    {
        // Numbers screen ids from a static counter that is incremented first, so the first dialog
        // gets id_screen_confirm_dialog1.
        this(game, "id_screen_confirm_dialog" + ++idCounter, title, header, body, yes, no, yesLabel, noLabel,
                panelPatch, panelColor, swapButtons, skin);
    }

    @Override
    protected void populate(Void payload)
    {
        // populate runs inside the base constructor, before yesAction and noAction are assigned;
        // the listeners read those fields only when clicked, so they see the values set later.
        dialog.findGroup("confirm_yes_bttn").setDefaultListener(new SceneWidget.ActionListener()
        {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor)
            {
                // The dialog closes before the action runs, and a null action just closes it.
                ConfirmDialog.this.closeDialog();
                if (yesAction != null)
                    yesAction.run();
            }
        });
        dialog.findGroup("confirm_no_bttn").setDefaultListener(new SceneWidget.ActionListener()
        {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor)
            {
                ConfirmDialog.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        this.closeDialog();
        if (noAction != null)
        {
            noAction.run();
        }
    }

    private static int idCounter = 0;

    public ConfirmDialog(G game, String name, String title, String headerText, String bodyText, Runnable yesAction,
            Runnable noAction, String yesButtonText, String noButtonText, NinePatch panelPatch, Color panelColor,
            boolean swapButtons, Skin skin)
    {
        super(game, name, title, headerText, bodyText, panelPatch, panelColor, null, skin);
        this.yesAction = yesAction;
        this.noAction = noAction;
        // Both button groups must exist in the layout; each label is optional and skipped when
        // missing.
        GroupWidget yesGroup = this.dialog.findGroup("confirm_yes_bttn");
        GroupWidget noGroup = this.dialog.findGroup("confirm_no_bttn");
        LabelWidget yesLabel = yesGroup.findLabel("bttn_lbl_txt");
        LabelWidget noLabel = noGroup.findLabel("bttn_lbl_txt");
        if (yesLabel != null)
            yesLabel.setText(yesButtonText);
        if (noLabel != null)
            noLabel.setText(noButtonText);
        if (swapButtons)
        {
            // Swaps only the x positions, so each button keeps its own y.
            int yesX = yesGroup.getX();
            yesGroup.setPosition(noGroup.getX(), yesGroup.getY());
            noGroup.setPosition(yesX, noGroup.getY());
        }
    }
}
