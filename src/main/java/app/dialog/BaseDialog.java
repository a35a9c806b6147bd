/*
 * Builds a modal dialog screen from a named layout. The constructor loads the layout, fills its
 * title and body labels, lets the subclass wire its buttons through populate, centres the dialog
 * on the screen and adds it to the stage. When the body text is taller than the area marked by two
 * guide groups, the body label is hidden. A vertically scrolling pane holding a fresh copy of the
 * text takes its place. Each frame paints a tinted nine-patch over the whole screen and its
 * margins before the base screen draws the stage, so the panel sits under the dialog.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.base.GameLoopBase;
import movie.stage.ClipManager;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.SceneWidget;
import movie.stage.LayoutLoader;

import display.Painter;
import display.ScreenSize;

/**
 * G is the game type handed to the base screen; D is the payload type given to populate, which
 * ConfirmDialog and InfoDialog fix as Void.
 */
public abstract class BaseDialog<G extends GameLoopBase, D> extends BaseScreen<G>
{
    protected String title;
    protected GroupWidget dialog;
    private Table bodyTable;
    protected float titleOffset = 0.0F;
    protected D payload;
    protected Skin skin;
    protected NinePatch panelPatch;
    protected Color panelColor;

    public BaseDialog(G game, String name, String title, String headerText, String bodyText, NinePatch panelPatch,
            Color panelColor, D payload, Skin skin)
    {
        // Asks for a default stage, modal and not centred, so the camera follows the inset formula
        // and input left unhandled by the stage and hooks is still reported handled.
        super(name, game, true, true, false);
        this.title = title;
        this.panelPatch = panelPatch;
        this.panelColor = panelColor;
        this.payload = payload;
        this.skin = skin;
        // The margins come from the base screen, which has already set them from its viewport by
        // this point.
        dialog = LayoutLoader.load(title, this.getMarginWidth(), this.getMarginHeight());
        setTitleAndBody(headerText, bodyText);
        // populate runs inside this constructor, before any subclass field is assigned, so
        // subclass code in it cannot rely on its own fields yet.
        populate(payload);
        // Centres the dialog, with titleOffset adding half its value to y; example: screen
        // 800x480, dialog 400x300, offset 0 gives (200, 90).
        dialog.getActor().setPosition((ScreenSize.width - dialog.getActor().getWidth()) / 2.0F,
                (ScreenSize.height - dialog.getActor().getHeight() + titleOffset) / 2.0F);
        stage.addActor(dialog.getActor());
    }

    protected abstract void populate(D payload);

    // Body text taller than the space between the guides goes into a scroll pane
    protected void setTitleAndBody(String title, String text)
    {
        dialog.findLabel("title_txt").setText(title);
        LabelWidget body = dialog.findLabel("body_txt");
        body.setText(text);
        // Preferred height of the body label once the new text is set; this is what gets compared
        // with the guide span.
        float fullHeight = ((Label) body.getActor()).getPrefHeight();
        SceneWidget guideLu = dialog.findGroup("body_lu");
        SceneWidget guideRb = dialog.findGroup("body_rb");
        // Without both guides the body stays a plain label whatever its height.
        if (guideLu == null || guideRb == null)
            return;
        guideLu.setVisible(false);
        guideRb.setVisible(false);
        // Example: guides at y 40 and 200 give 160, so a body needing 220 moves into the scroll
        // pane while one needing 150 stays.
        float maxHeight = guideRb.getY() - guideLu.getY();
        if (!(fullHeight > maxHeight))
            return;
        body.setVisible(false);
        bodyTable = new Table();
        bodyTable.top().left();
        ScrollPane pane = (skin != null) ? new ScrollPane(bodyTable, skin) : new ScrollPane(bodyTable);
        pane.setScrollbarsVisible(true);
        pane.setFadeScrollBars(true);
        // Horizontal scrolling off, vertical on, so long text only scrolls up and down.
        pane.setScrollingDisabled(true, false);
        // The pane fills the guide rectangle: it starts at body_lu, is as wide as the x gap to
        // body_rb and is maxHeight tall.
        pane.setBounds(guideLu.getX(), guideLu.getY(), guideRb.getX() - guideLu.getX(), maxHeight);
        ((Group) dialog.getActor()).addActor(pane);
        bodyTable.clearChildren();
        // The scrolled text lives in a new clip's own body_txt label; the original label only
        // supplies the text and stays hidden.
        GroupWidget container = ClipManager.createClipAtFrame("dialog_body_container", 0);
        LabelWidget lbl = container.findLabel("body_txt");
        int oldH = (int) lbl.getActor().getHeight();
        lbl.setText(body.getText());
        int newH = (int) ((Label) lbl.getActor()).getPrefHeight();
        // Grows the container to the text's preferred height and shifts the label by half the
        // growth using int division: old 50 and new 181 move it by 65.
        container.setSize(container.getWidth(), newH);
        lbl.getActor().moveBy(0.0F, (newH - oldH) / 2);
        // Padding is 4 on top, left and bottom and 0 on the right.
        bodyTable.add(container.getActor()).pad(4.0F, 4.0F, 4.0F, 0.0F).center();
        bodyTable.row();
    }

    @Override
    public void advanceFrame()
    {
        // The panel starts half a margin plus the left and bottom insets beyond the origin and
        // spans the screen plus full margins and insets, covering the whole viewport; example:
        // width 800, margin 20, insets 0 gives x -10 and width 820.
        this.batch.begin();
        Painter.draw(this.batch, this.panelPatch,
                -this.getMarginWidth() / 2.0F - (this.insets != null ? this.insets.left() : 0.0F),
                -this.getMarginHeight() / 2.0F - (this.insets != null ? this.insets.bottom() : 0.0F),
                ScreenSize.width + this.getMarginWidth() + (this.insets != null ? this.insets.horizontal() : 0.0F),
                ScreenSize.height + this.getMarginHeight() + (this.insets != null ? this.insets.vertical() : 0.0F),
                this.panelColor, this.panelColor, true);
        this.batch.end();
        // The panel is drawn and its batch ended before the stage draws, so the dialog widgets
        // appear over it.
        super.advanceFrame();
    }

    protected void closeDialog()
    {
        // Hands this screen to the game's timeline for removal; the subclasses call it before
        // running their button actions.
        game.getTimeline().dismiss(this);
    }

    @Override
    public boolean isTapHandled(float x, float y, int count, int button)
    {
        // Reports every tap that reaches this hook as handled, whatever it hit.
        return true;
    }
}
