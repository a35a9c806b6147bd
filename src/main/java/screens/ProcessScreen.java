/*
 * Covers the screen while a purchase runs. The constructor places a rotating loading icon at the
 * centre of the usable area and measures the message once. advanceFrame then draws a full-screen
 * nine-patch and the centred text before the stage, so the spinner ends up on top. The screen is
 * registered under "id_process_screen", the name onPurchaseResult dismisses after updating
 * storage. dispose also frees the texture the constructor loads.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.BaseScreen;
import billing.BillingService;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import display.Painter;
import display.ScreenSize;

/**
 * Modal busy screen shown while a purchase is in progress. It draws a dimmed full-screen patch, a
 * spinning icon and a message. It hears the purchase's result: a paid product is granted and
 * saved, and the screen goes.
 */
public class ProcessScreen extends BaseScreen<ColorMatchGame> implements BillingService.PurchaseListener {

    GlyphLayout glyphLayout = null;
    BitmapFont font = null;
    /**
     * Despite the name, only the backing patch in advanceFrame uses this colour, passed twice to
     * Painter.draw; the font is drawn without it.
     */
    Color textColor = new Color(1.0f, 1.0f, 1.0f, 0.82f);

    /**
     * Field initializers run after the super constructor, so getGame() here already returns the
     * game passed in.
     */
    String text = getGame().getString("purchase_in_progress");

    private NinePatch whiteRegion;
    private Texture whiteTexture;

    private Image spinner;

    float textWidth;
    float textHeight;

    public ProcessScreen(ColorMatchGame gameScreen) {
        super("id_process_screen", gameScreen, true, true, false);

        TextureAtlas.AtlasRegion spinnerTxtRegion = getSplashAtlas().findRegion("loading");
        TextureRegionDrawable spinnerDrawable = new TextureRegionDrawable(spinnerTxtRegion);

        spinner = new Image(spinnerDrawable, Scaling.none, Align.center);

        // Centres the icon in the stage minus its margins, shifted by the left and bottom insets;
        // for example, a 1080-wide stage with zero margin and inset and a 100-wide icon gives x =
        // 490.
        spinner.setPosition((stage.getWidth() - getMarginWidth() - spinner.getWidth()) / 2f - insets.left(),
                (stage.getHeight() - getMarginHeight() - spinner.getHeight()) / 2f - insets.bottom());
        spinner.setOrigin(Align.center);
        // Rotates -360000 degrees over 2000 seconds, that is one clockwise turn every 2 seconds,
        // repeated forever.
        spinner.addAction(Actions.forever(Actions.rotateBy(-360.0f * 1000.0f, 2000.0f)));

        stage.addActor(spinner);

        glyphLayout = new GlyphLayout();

        font = GameResources.getInstance().getFont("black_52").font;
        glyphLayout.setText(font, text);

        // The text never changes, so its size is measured once here and reused every frame.
        textWidth = glyphLayout.width;
        textHeight = glyphLayout.height;

        whiteTexture = new Texture("data/white_square_10x10.png");
        // A 1-pixel border on each side of the 10x10 texture lets the patch stretch to any size.
        whiteRegion = new NinePatch(whiteTexture, 1, 1, 1, 1);
    }

    @Override
    public void advanceFrame() {
        batch.begin();

        // Dims the whole screen, including the layout margins, behind the spinner.
        Painter.draw(batch, whiteRegion, -getMarginWidth() / 2f - (insets != null ? insets.left() : 0f),
                -getMarginHeight() / 2f - (insets != null ? insets.bottom() : 0f),
                ScreenSize.width + getMarginWidth() + (insets != null ? insets.right() : 0f),
                ScreenSize.height + getMarginHeight() + (insets != null ? insets.top() : 0f),
                textColor, textColor, true);

        // Centred horizontally like the spinner. Vertically, the centre is raised by half the text
        // height and lowered by half the spinner width.
        font.draw(batch, text, (stage.getWidth() - getMarginWidth() - textWidth) / 2f - insets.left(),
                (stage.getHeight() - getMarginHeight() + textHeight - spinner.getWidth()) / 2f - insets.bottom());

        batch.end();

        // The stage, and with it the spinner, draws after the batch ends, over the patch and text.
        super.advanceFrame();
    }

    private TextureAtlas getSplashAtlas() {
        return GameResources.getInstance().getSplashAtlas();
    }

    @Override
    public void dispose() {
        super.dispose();
        whiteTexture.dispose();
    }

    /**
     * Wild cards are added; the full version (with its wild cards, once) and interstitials off are
     * kept as owned. A null or unpaid product changes nothing.
     */
    @Override
    public void onPurchaseResult(String productKey, boolean paid) {
        if (paid) {
            if (game.getProductKey(GameContract.Purchase.WILD_CARDS).equals(productKey)) {
                GameResources.commonStorage.getSto().changeWildCardsLeft(game.getGameData().getWildCardsPurchaseCount());
            } else if (game.getProductKey(GameContract.Purchase.FULL_VERSION).equals(productKey)) {
                if (!GameResources.commonStorage.getSto().isFullVersion()) {
                    GameResources.commonStorage.getSto().setFullVersion(true);
                    GameResources.commonStorage.getSto().changeWildCardsLeft(game.getGameData().getWildCardsByPurchaseFullVersionCount());
                }
            } else if (game.getProductKey(GameContract.Purchase.NO_INTERSTITIAL).equals(productKey)) {
                GameResources.commonStorage.getSto().setInterstitialOff(true);
            }
            // Storage is saved for every paid result, even one whose key matches none of the three
            // products.
            game.getApp().saveDefault();
        }
        // The screen is dismissed whether or not the purchase was paid.
        game.getWorld().dismissNamed("id_process_screen");
    }
}
