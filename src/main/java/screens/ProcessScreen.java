package screens;

import anim.Tweens;
import app.base.GameScreenBase;
import app.dialog.BaseScreen;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import gfx.TextureFile;
import render.FontManager;
import render.PanelOrigin;
import render.PanelRenderer;

/**
 * Modal busy screen shown while a purchase is in progress. It draws a dimmed full-screen patch, a
 * spinning icon and a message.
 */
public class ProcessScreen extends BaseScreen<GameScreenBase> {

    GlyphLayout glyphLayout = null;
    BitmapFont font = null;
    Color textColor = new Color(1.0f, 1.0f, 1.0f, 0.82f);

    /**
     * The text is measured once in the constructor, so a language change while this screen is up
     * is not reflected.
     */
    String text = getGame().getApp().getText("purchase_in_progress");

    private com.badlogic.gdx.graphics.g2d.m_2 whiteRegion;
    private TextureFile whiteTexture;

    private Image spinner;

    float textWidth;
    float textHeight;

    public ProcessScreen(GameScreenBase gameScreen) {
        super("id_process_screen", gameScreen, true, true, false);

        TextureAtlas.AtlasRegion spinnerTxtRegion = getSplashAtlas().findRegion("loading");
        TextureRegionDrawable spinnerDrawable = new TextureRegionDrawable(spinnerTxtRegion);

        spinner = new Image(spinnerDrawable, Scaling.j, Align.center);

        // Centres the spinner on the stage, offset by the dialog size and the layout's left and
        // bottom margins.
        spinner.setPosition((stage.getWidth() - getDialogWidth() - spinner.getWidth()) / 2f - layout.getLeft(),
                (stage.getHeight() - getDialogHeight() - spinner.getHeight()) / 2f - layout.getBottom());
        spinner.setOrigin(Align.center);
        // Rotates 360,000 degrees over 2000 s, 180 degrees per second. Wrapping it in forever
        // keeps it spinning past that span.
        spinner.addAction(Tweens.forever(Tweens.rotateBy(-360.0f * 1000.0f, 2000.0f)));

        stage.addActor(spinner);

        glyphLayout = new GlyphLayout();

        font = FontManager.getInstance().getAsset("black_52").font;
        glyphLayout.setText(font, text);

        textWidth = glyphLayout.width;
        textHeight = glyphLayout.height;

        whiteTexture = new TextureFile("data/white_square_10x10.png");
        // A 1x1 sub-region of the white texture. Tinting it with textColor gives a flat white
        // overlay at 0.82 alpha.
        whiteRegion = new com.badlogic.gdx.graphics.g2d.m_2(whiteTexture, 1, 1, 1, 1);
    }

    @Override
    public void advanceFrame() {
        batch.z();

        // Dims the whole screen, including the layout margins, behind the spinner.
        PanelRenderer.drawPatch(batch, whiteRegion, -getDialogWidth() / 2f - (layout != null ? layout.getLeft() : 0f),
                -getDialogHeight() / 2f - (layout != null ? layout.getBottom() : 0f),
                PanelOrigin.x + getDialogWidth() + (layout != null ? layout.getRight() : 0f),
                PanelOrigin.y + getDialogHeight() + (layout != null ? layout.getTop() : 0f),
                textColor, textColor, true);

        // This uses layout without the null checks used above, so it assumes layout is set
        // whenever a frame is drawn.
        font.draw(batch, text, (stage.getWidth() - getDialogWidth() - textWidth) / 2f - layout.getLeft(),
                (stage.getHeight() - getDialogHeight() + textHeight - spinner.getWidth()) / 2f - layout.getBottom());

        batch.e();

        super.advanceFrame();
    }

    private TextureAtlas getSplashAtlas() {
        return GameResources.getInstance().getSplashAtlas();
    }
}
