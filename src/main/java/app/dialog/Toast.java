/*
 * Shows a short text message as a screen. It loads a layout, puts the text in its toast_txt label,
 * centers the layout horizontally and places it at a height chosen by an anchor, then adds it to
 * the stage. When the text is taller than most of the layout, the background image is stretched
 * vertically to fit. Each toast built without an explicit name gets a new numbered name from a
 * shared counter.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.base.GameLoopBase;
import display.ScreenSize;
import movie.stage.GroupWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;

public class Toast<G extends GameLoopBase> extends BaseScreen<G> {


    /**
     * Shared by all toasts; the pre-increment gives the first generated name the number 1.
     */
    private static int toastCount = 0;
    /**
     * This is never assigned here, so currentAnchor always returns the instance anchor.
     */
    private static ToastPosition defaultAnchor = null;

    public enum ToastPosition {
        BOTTOM,
        BOTTOM_MINUS_TOAST_H,
        BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_20,
        BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_10,
        BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_7
    }

    /**
     * Anchor used when no position is passed.
     */
    private ToastPosition anchor = ToastPosition.BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_7;
    private GroupWidget toastLayout;

    public Toast(G game, String layoutId, String toastText) {
        this(game, layoutId, toastText, null);
    }

    public Toast(G game, String layoutId, String toastText, final ToastPosition position) {
        this(game, "id_screen_toast" + ++toastCount, layoutId, toastText, position);
    }

    public Toast(G game, String toastName, String layoutId, String toastText, final ToastPosition position) {
        super(toastName, game, true, true, false);

        // Field initializers have run by this point, so currentAnchor returns
        // BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_7 when no anchor is given.
        ToastPosition anchor = position == null ? currentAnchor() : position;

        float y = 0;
        toastLayout = LayoutLoader.load(layoutId, getMarginWidth(), getMarginHeight());
        toastLayout.findLabel("toast_txt").setText(toastText);

        // Example with ScreenSize.height 700: dividing by 7, 10 and 20 gives y 100, 70 and 35, and
        // BOTTOM_MINUS_TOAST_H with a layout 60 high gives 66.
        switch (anchor) {
            case BOTTOM:
                y = 0;
                break;
            case BOTTOM_MINUS_TOAST_H:
                y = toastLayout.getHeight() * 1.1f;
                break;
            case BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_10:
                y = ScreenSize.height / 10;
                break;
            case BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_7:
                y = ScreenSize.height / 7;
                break;
            case BOTTOM_MINUS_WORLD_HEIGHT_DEVIDE_20:
                y = ScreenSize.height / 20;
                break;
            default:
                y = ScreenSize.height / 7;
                break;
        }

        // Example: world width 480 and actor width 300 give x 90; y places the bottom edge.
        toastLayout.getActor().setPosition((ScreenSize.width - toastLayout.getActor().getWidth()) / 2, y);
        // Any exception in the stretch step is swallowed, so the toast is still added, just
        // unstretched.
        try {
            float toastH = (toastLayout.getActor().getHeight());
            float txtH = (((Label) toastLayout.findLabel("toast_txt").getActor()).getPrefHeight());
            float maxOccupied = toastH * 0.9f;

            // stretch the background when the text does not fit
            if (txtH > maxOccupied) {
                SceneWidget bgWidget = toastLayout.findChild("img_toast_bg.png");

                if (bgWidget != null) {
                    Actor bg = bgWidget.getActor();
                    // Alignment 1 is Align.center in libGDX, so the background grows equally up
                    // and down.
                    bg.setOrigin(1);
                    // Example: toast height 100 gives maxOccupied 90, and text height 120 gives a
                    // vertical scale of about 1.33.
                    bg.setScaleY(txtH / maxOccupied);
                }
            }

        } catch (Exception e) {
        }

        stage.addActor(toastLayout.getActor());
    }

    private ToastPosition currentAnchor() {
        return Toast.defaultAnchor == null ? anchor : defaultAnchor;
    }
}
