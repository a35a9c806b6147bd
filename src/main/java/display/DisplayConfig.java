package display;

import core.FontRegistry;

/**
 * The screen sizes the layouts are made for, and the fonts drawn at the chosen one.
 */
public interface DisplayConfig {

    enum Resolution {
        QVGA_320x240(320, 240),
        HVGA_480x320(480, 320),
        WVGA_800x480(800, 480),
        HD_1280x720(1280, 720),
        FHD_1920x1080(1920, 1080);

        final int width, height;

        Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Landscape gives the width, portrait the height: HD_1280x720 gives 1280 or 720. */
        public int getBaseWidth(boolean isLandscape) {
            return isLandscape ? width : height;
        }
    }

    FontRegistry.FontEntry getFont(String name);

    FontRegistry.FontEntry getDefaultFont();
}
