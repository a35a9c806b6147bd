/*
 * Shows a modal dialog with a single button whose label and action come from the caller. Clicking
 * the button and pressing back both go through onBackPressed, which closes the dialog and then
 * runs the ok action when there is one.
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

public class InfoDialog<G extends GameLoopBase> extends BaseDialog<G, Void>
{
    /**
     * Shared by all info dialogs and incremented before use, so ids start at
     * id_screen_info_dialog1.
     */
    private static int infoCount = 0;
    private Runnable okAction;

    public InfoDialog(G game, String title, String header, String body, Runnable okAction, String okLabel, NinePatch panelPatch,
            Color panelColor, Skin skin)
    {
        // Generates the screen id; title names the layout.
        this(game, "id_screen_info_dialog" + ++infoCount, title, header, body, okAction, okLabel, panelPatch, panelColor,
                skin);
    }

    @Override
    protected void populate(Void payload)
    {
        // Wired inside the base constructor, before okAction is assigned; the listener reads the
        // field only on click.
        dialog.findGroup("info_ok_bttn").setDefaultListener(new SceneWidget.ActionListener()
        {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor)
            {
                InfoDialog.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        this.closeDialog();
        if (okAction != null)
        {
            okAction.run();
        }
    }

    public InfoDialog(G game, String name, String title, String headerText, String bodyText, Runnable okAction,
            String okButtonText, NinePatch panelPatch, Color panelColor, Skin skin)
    {
        super(game, name, title, headerText, bodyText, panelPatch, panelColor, null, skin);
        this.okAction = okAction;
        // The info_ok_bttn group must exist in the layout, but its label is optional.
        GroupWidget okGroup = this.dialog.findGroup("info_ok_bttn");
        LabelWidget okLabel = okGroup.findLabel("bttn_lbl_txt");
        if (okLabel != null)
            okLabel.setText(okButtonText);
    }
}
