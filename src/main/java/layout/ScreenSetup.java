package layout;

import display.DisplayConfig;
import display.ScreenSize;

/**
 * Sets the virtual screen size of the layouts to the landscape size of the resolution that the
 * assets are made for.
 */
public class ScreenSetup {

    public static void apply(DisplayConfig config, DisplayConfig.Resolution resolution) {
        ScreenSize.width = resolution.getBaseWidth(true);
        ScreenSize.height = resolution.getBaseWidth(false);
    }
}
