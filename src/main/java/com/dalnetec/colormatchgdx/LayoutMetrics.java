/*
 * Supplies pixel sizes for laying out the board, cards, cells and level buttons. init must run
 * before getInstance, which otherwise returns null, and each later init replaces the earlier
 * instance. Board sizes come from the resolution, with width and height swapped by orientation,
 * and are optionally divided by scale. The scaled board size feeds getWidthScale and
 * getHeightScale, which stretch fixed gaps and paddings measured against a 1920 by 1080 reference.
 * Cell, card and button sizes instead read texture regions from the GameResources singleton, so
 * that must be loaded first.
 */
package com.dalnetec.colormatchgdx;

import app.settings.AppSettings;

public class LayoutMetrics {

    private static LayoutMetrics instance;

    private AppSettings.ScreenResolution resolution;

    /**
     * Chooses which dimension of the resolution is reported as width: true makes HD 1280 wide and
     * 720 high, false the reverse.
     */
    private boolean landscape;

    /**
     * Divisor applied whenever a getter is asked for a scaled value. A zero scale makes the float
     * division infinite, and the int cast then yields Integer.MAX_VALUE.
     */
    private float scale;

    private int baseWidth;
    private int baseHeight;

    private LayoutMetrics(AppSettings.ScreenResolution resolution, int baseWidth, int baseHeight, boolean landscape, float scale) {
        this.resolution = resolution;
        this.landscape = landscape;
        this.scale = scale;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    /**
     * Maps the resolution to a fixed height, then truncates height / scale when withScale is set,
     * so HD landscape with scale 2 gives 720 unscaled or 360 scaled. Any resolution not listed
     * falls to 480 in landscape and 800 in portrait.
     */
    public int getBoardHeight(boolean withScale) {
        int height;
        if (landscape) {
            switch (resolution) {
                case HVGA_480x320:
                    height = 320;
                    break;
                case QVGA_320x240:
                    height = 240;
                    break;
                case HD_1280x720:
                    height = 720;
                    break;
                case FHD_1920x1080:
                    height = 1080;
                    break;
                default:
                    height = 480;
                    break;
            }
        } else {
            switch (resolution) {
                case HVGA_480x320:
                    height = 480;
                    break;
                case QVGA_320x240:
                    height = 320;
                    break;
                case HD_1280x720:
                    height = 1280;
                    break;
                case FHD_1920x1080:
                    height = 1920;
                    break;
                default:
                    height = 800;
                    break;
            }
        }
        return withScale ? (int) (height / scale) : height;
    }

    public int getButtonLevelWidth(boolean withScale) {
        // Width comes from the atlas region, so GameResources must be loaded and this region present
        // before the call.
        int width = GameResources.getInstance().findRegion("img_bg_bttn_level.png").getRegionWidth();
        return withScale ? (int) (width / scale) : width;
    }

    public int getHorizontalGap(boolean withScale) {
        // The scale enters twice when withScale is true: once through getScreenWidth inside
        // getWidthScale, and again by the division below. For FHD landscape with scale 1.5, the
        // screen width is 1280, the width scale about 0.667, the gap 12 and the scaled gap 8.
        int width = (int) (18 * getWidthScale());
        return withScale ? (int) (width / scale) : width;
    }

    public int getVerticalGap(boolean withScale) {
        int height = (int) (20 * getHeightScale());
        return withScale ? (int) (height / scale) : height;
    }

    /**
     * Has the same precondition as getButtonLevelWidth: the atlas must be loaded and must hold
     * this region.
     */
    public int getButtonLevelHeight(boolean withScale) {
        int height = GameResources.getInstance().findRegion("img_bg_bttn_level.png").getRegionHeight();
        return withScale ? (int) (height / scale) : height;
    }

    /**
     * Mirrors getBoardHeight with the dimensions swapped, so width and height in one orientation
     * always form the pair of a single resolution.
     */
    public int getBoardWidth(boolean withScale) {
        int width;
        if (landscape) {
            switch (resolution) {
                case HVGA_480x320:
                    width = 480;
                    break;
                case QVGA_320x240:
                    width = 320;
                    break;
                case HD_1280x720:
                    width = 1280;
                    break;
                case FHD_1920x1080:
                    width = 1920;
                    break;
                default:
                    width = 800;
            }
        } else {
            switch (resolution) {
                case HVGA_480x320:
                    width = 320;
                    break;
                case QVGA_320x240:
                    width = 240;
                    break;
                case HD_1280x720:
                    width = 720;
                    break;
                case FHD_1920x1080:
                    width = 1080;
                    break;
                default:
                    width = 480;
            }
        }
        return withScale ? (int) (width / scale) : width;
    }

    public static LayoutMetrics getInstance() {
        return instance;
    }

    public static void init(AppSettings.ScreenResolution resolution, int baseWidth, int baseHeight, boolean landscape, float scale) {
        instance = new LayoutMetrics(resolution, baseWidth, baseHeight, landscape, scale);
    }

    public int getEmptyCellWidth() {
        return GameResources.getInstance().findRegion("cell_empty.png").getRegionWidth();
    }

    public int getEmptyCellHeight() {
        return GameResources.getInstance().findRegion("cell_empty.png").getRegionHeight();
    }

    public int getCellWidth() {
        return getEmptyCellWidth();
    }

    // A card lies across a cell: its width is the cell's height and its height the cell's width.
    public int getCardWidth() {
        return getCellHeight();
    }

    public int getCardHeight() {
        return getCellWidth();
    }

    // Drags are measured from the card's own corner.
    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    public int getCardPaddingX() {
        return (int) (16 * getWidthScale());
    }

    public int getCardSpacing() {
        return (int) (48 * getWidthScale());
    }

    public int getCellHeight() {
        return getEmptyCellHeight();
    }

    public int getEmptyCellImageWidth() {
        return GameResources.getInstance().findRegion("cell_empty.png").getRegionWidth();
    }

    /**
     * Pixel offset depending on the resolution
     */
    public int getTopOffset() {
        // getBottomOffset returns the same value for each resolution, so the top and bottom
        // margins stay symmetric.
        switch (resolution) {
            case HVGA_480x320:
                return -2;
            case QVGA_320x240:
                return -1;
            case HD_1280x720:
                return -4;
            case FHD_1920x1080:
                return -5;
            default:
                return -3;
        }
    }

    /**
     * Pixel offset depending on the resolution
     */
    public int getBottomOffset() {
        switch (resolution) {
            case HVGA_480x320:
                return -2;
            case QVGA_320x240:
                return -1;
            case HD_1280x720:
                return -4;
            case FHD_1920x1080:
                return -5;
            default:
                return -3;
        }
    }

    public int getEmptyCellImageHeight() {
        return GameResources.getInstance().findRegion("cell_empty.png").getRegionHeight();
    }

    /**
     * Scaled height of the screen
     *
     * @return height of the screen
     */
    public int getScreenHeight() {
        return getBoardHeight(true);
    }

    public int getSmallCellHeight() {
        // Integer division truncates, so a cell 95 pixels high gives 9.
        return getEmptyCellHeight() / 10;
    }

    public int getSmallCellWidth() {
        return getEmptyCellWidth() / 10;
    }

    /**
     * Scaled width of the screen
     *
     * @return width of the screen
     */
    public int getScreenWidth() {
        return getBoardWidth(true);
    }

    /**
     * Divides the scaled board height by the 1080 reference. In portrait the board height is the
     * long side, so FHD portrait with scale 1 gives 1920 / 1080, about 1.78.
     */
    public float getHeightScale() {
        return getScreenHeight() / (float) 1080;
    }

    public float getWidthScale() {
        return getScreenWidth() / (float) 1920;
    }
}
