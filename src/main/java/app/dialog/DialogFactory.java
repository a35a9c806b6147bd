/*
 * Creates and shows confirm and info dialogs with shared styling, and acts as an AdShower by
 * mapping interstitial requests to info dialogs and rewarded requests to confirm dialogs. The
 * panel texture is loaded once in the constructor and wrapped in a nine-patch with 1-pixel borders
 * that every dialog reuses. Each show call builds a new dialog and hands it to the game's
 * timeline.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.ads.api.AdShower;
import app.base.GameLoopBase;

public class DialogFactory implements AdShower
{
    private Color color;
    private Texture texture;
    private NinePatch panelPatch;
    private String confirmTitle;
    private String infoTitle;
    private GameLoopBase game;
    private boolean swapButtons;
    Skin skin;
    public DialogFactory(GameLoopBase game, String texturePath, Color color, String confirmTitle, String infoTitle,
            boolean swapButtons, Skin skin)
    {
        super();
        this.game = game;
        this.color = color;
        this.confirmTitle = confirmTitle;
        this.infoTitle = infoTitle;
        this.swapButtons = swapButtons;
        this.skin = skin;
        this.texture = new Texture(texturePath);
        this.panelPatch = new NinePatch(this.texture, 1, 1, 1, 1);
    }

    @Override
    public void showInterstitial(String title, String body, Runnable okAction, String okText)
    {
        showInfoDialog(title, body, okAction, okText, null);
    }

    @Override
    public void showRewarded(String title, String body, Runnable yesAction, Runnable noAction, String yesText,
            String noText)
    {
        showConfirmDialog(title, body, yesAction, noAction, yesText, noText, null);
    }

    /**
     * The title argument becomes the dialog header, while confirmTitle names the layout to load;
     * infoTitle plays the same part for info dialogs.
     */
    public void showConfirmDialog(String title, String body, Runnable yesAction, Runnable noAction, String yesButtonText, String noButtonText, AdShower.Marker marker)
    {
        this.game.getTimeline()
                .show(new ConfirmDialog<GameLoopBase>(this.game, confirmTitle, title, body, yesAction, noAction,
                        yesButtonText, noButtonText, panelPatch, color, swapButtons, skin));
    }

    public void showInfoDialog(String title, String body, Runnable okAction, String okText, AdShower.Marker marker)
    {
        this.game.getTimeline().show(new InfoDialog<GameLoopBase>(this.game, infoTitle, title, body, okAction, okText,
                panelPatch, color, skin));
    }
}
