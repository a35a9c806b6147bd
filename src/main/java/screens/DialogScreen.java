/*
 * A base screen that loads a named layout and centres it on the screen. Each frame it paints a
 * full-screen dim colour before the base frame runs, so dialogs built on it sit over a darkened
 * view.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;

import app.dialog.BaseScreen;
import display.Painter;
import display.ScreenSize;
import movie.stage.LayoutLoader;

public class DialogScreen extends BaseScreen<ColorMatchGame> {
    protected NinePatch background;

    public DialogScreen(String name, ColorMatchGame game, String layoutName) {
        super(name, game, true, true, false);

        root = LayoutLoader.load(layoutName, getMarginWidth(), getMarginHeight(), insets);
        // Centres the layout: a 300-wide layout on an 800-wide screen gets x = (800 - 300) / 2 =
        // 250, and the same rule applies vertically.
        root.getActor().setPosition((ScreenSize.width - root.getActor().getWidth()) / 2,
                (ScreenSize.height - root.getActor().getHeight()) / 2);
        Texture texture = new Texture("data/white_square_10x10.png");
        // The one-pixel border on each side leaves the middle of the texture to stretch to
        // whatever size the dim rectangle is drawn at.
        background = new NinePatch(texture, 1, 1, 1, 1);
    }

    @Override
    public void advanceFrame() {
        batch.begin();
        Color dimColor = GameContract.dimColor;
        // Dim everything behind the dialog, including the layout insets
        Painter.draw(batch,
                background,
                -getMarginWidth() / 2.0F - (insets != null ? insets.left() : 0),
                -getMarginHeight() / 2.0F - (insets != null ? insets.bottom() : 0),
                ScreenSize.width + getMarginWidth() + (insets != null ? insets.right() : 0),
                ScreenSize.height + getMarginHeight() + (insets != null ? insets.top() : 0),
                dimColor,
                dimColor,
                true
        );
        batch.end();

        // The base frame runs after the dim rectangle's batch has ended, so whatever it draws
        // lands on top of the dimming.
        super.advanceFrame();
    }
}
