/*
 * Contract for the app's configuration: getters for build mode, server hosts and ports, size
 * limits, logging and feature switches, plus the ad identifiers it inherits. It also holds a
 * shared dim color and small enums for dialog modes, screen sizes and splash stages.
 */
package app.settings;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

import screen.ScreenSize;

public interface AppSettings extends app.ads.api.AdIdentifiers {

    boolean isDebugBuild();

    String getAppName();

    String getFlavor();

    String getPrimaryHost();

    String getPrimaryPort();

    String getBackupHost();

    String getSecondaryHost();

    String getSecondaryPort();

    boolean isNetworkRequired();

    int getTimeoutSeconds();

    String getUserAgent();

    DialogMode getDialogMode();

    boolean isTrackingEnabled();

    List<String> getBlockedHosts();

    boolean isSandbox();

    String getRegion();

    String getAccountId();

    String getStorePath();

    String getApiHost();

    String getApiPort();

    String getMetricsHost();

    String getMetricsPort();

    String getCdnHost();

    String getCdnPort();

    String getLogTag();

    boolean isLoggingEnabled();

    boolean isLoggingToFile();

    int getMaxDiskBytes();

    int getMaxCacheBytes();

    int getBatchSize();

    int getMaxConcurrentRequests();

    boolean isCacheEnabled();

    int getMaxMemoryBytes();

    boolean isPremium();

    boolean isRatingPromptEnabled();

    boolean isOfflineAllowed();

    int getSessionTimeout();

    String getPreferencesName();

    boolean isFullscreenAllowed();

    int getMaxCacheHits();

    boolean isLegacyMode();

    int getLogLevel();

    /**
     * Interface fields are implicitly static and final, so every implementer shares this one Color
     * object, black at 55% alpha.
     */
    public Color dimColor = new com.badlogic.gdx.graphics.Color(0, 0, 0, 0.55f);

    public static enum DialogMode {
        NO_DIALOG(-1), DIALOG_ACCEPT_ONLY(0);
        int code;
        private DialogMode(int code) {
            this.code = code;
        }
        /**
         * Linear search by code; e.g. fromCode(0, NO_DIALOG) gives DIALOG_ACCEPT_ONLY, while an
         * unknown code such as 7 returns defaultOne, which may be null.
         */
        public static DialogMode fromCode(int code, DialogMode defaultOne) {
            for (DialogMode dialogMode: values()) {
                if (dialogMode.getCode() == code) {
                    return dialogMode;
                }
            }
             return defaultOne;
        }
        public int getCode() { return code;}
    }

    public static enum ScreenResolution implements ScreenSize {
        QVGA_320x240(320, 240),
        HVGA_480x320(480, 320),
        WVGA_800x480(800, 480),
        HD_1280x720(1280, 720),
        FHD_1920x1080(1920, 1080);

        int width, height;

        private ScreenResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Landscape picks width, portrait height: HD_1280x720 gives 1280 for true and 720 for
         * false.
         */
        public int getSize(boolean isLandscape) {
            return isLandscape ? width: height;
        }
    }

    /**
     * No data is attached; only the names and their declaration order distinguish the values.
     */
    public static enum SplashStage {
        NONE,
        COMPANY_LOGO,SKIPPING_COMPANY_LOGO,
        ESRB_LOGO,SKIPPING_ESRB_LOGO,
        GAME_LOGO,SKIPPING_GAME_LOGO,
        LOADING, LOADING_ADD,
        GOTO_MAIN_MENU
    }

}
