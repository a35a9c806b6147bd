package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;

/**
 * The tutorial level: the tutorial board (layout -1), whose deck deals the tutorial sequence; no
 * high score, no saved progress and no stored wild cards spent.
 */
public class PlacementAdSource extends GameScreen {

    public PlacementAdSource(ColorMatchGame game) {
        super(game, -1);
    }

    @Override
    public void updateHiscore() {
    }
}
