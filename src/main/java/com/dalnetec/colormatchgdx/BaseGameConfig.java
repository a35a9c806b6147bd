/*
 * Supplies fixed ad defaults for the game's settings: native ad display, ads reported not ready,
 * video ads, test mode and offline mode off, interstitials on and shown by time and at level end,
 * three retries, a 90-second refresh, and startup ads from the first session at any level.
 */
package com.dalnetec.colormatchgdx;

import app.ads.api.Constants;
import config.AdConfig;

public abstract class BaseGameConfig extends AdConfig {
    public Constants.EngineType getAdDisplayType() {
        return Constants.EngineType.NATIVE;
    }

    @Override
    public boolean isAdTestMode() {
        return false;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }

    @Override
    public boolean isAdsReady() {
        return false;
    }

    @Override
    public boolean isVideoAdsEnabled() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    public Constants.ShowPolicy getInterstitialMode() {
        return Constants.ShowPolicy.BY_TIME_AND_END_LEVEL;
    }

    @Override
    public int getAdRetryCount() {
        return 3;
    }

    /**
     * Ninety seconds between refreshes; subclasses override any of these getters to change a
     * value.
     */
    public int getRefreshIntervalSeconds() {
        return 90;
    }

    public int getMinLevelForAds() {
        return 0;
    }

    public int getMinSessionsForAds() {
        return 1;
    }

    public boolean isStartupAdEnabled() {
        return true;
    }
}
