package layout;

import app.settings.AppSettings;
import display.DisplayConfig;
import display.ScreenSize;

/**
 * Sets the virtual screen size of the layouts to the landscape size of the resolution that the
 * assets are made for.
 */
public class ScreenSetup {

    public static void apply(DisplayConfig config, AppSettings.ScreenResolution resolution) {
        // Must run before Dimens is first loaded, since Dimens.unit reads the width only once.
        ScreenSize.width = resolution.getSize(true);
        ScreenSize.height = resolution.getSize(false);
    }
}
