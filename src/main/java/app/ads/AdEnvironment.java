/*
 * Declares the ad environment: flags for interstitial and promo limits, network and device state,
 * the stored ad data, and the services that ad code uses, such as the task runner, the requester,
 * the server selector and the coins. It also listens for network changes and answers ad id
 * queries.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import app.ads.api.Constants.ShowPolicy;
import app.ads.api.Constants.SplitMode;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdVarData;
import com.jalvono.common.coins.RewardManager;
import platform.Updater;

import java.util.Set;

public interface AdEnvironment extends network.NetworkChangeListener, AdStateProvider {
    AdPart createPart(AdPlacement placement, Set<AdNetwork> excludedTypes, SplitMode splitMode, boolean needCheckStats,
                      float cacheableWeight, float realTimeWeight, AdFilter filter, NameHolder trace);

    AdAppKey getAppKey(AdNetwork adType);

    boolean isCallInterstitialLimitAffectAdsStatistic();

    int getCallInterstitialByEndLevelOverCount();

    Updater getTaskRunner();

    boolean isPromoLimitedLikeInterstitial();

    boolean isPromoCauseLimitLikeInterstitial();

    /**
     * BaseAdManager reads ad parts from this block; a null block means the placement has no parts.
     */
    AdBlock getBlock(AdPlacement sessionType);

    int getPauseShowInterstitialMin();

    http.RequestSender getRequester();

    boolean isCallInterstitialLimitsOn();

    ShowPolicy getInterstitialCallType();

    void setEnabled(boolean enabled);

    boolean isPromoCauseCallInterstitialLimit();

    void checkConfigVersion();

    boolean isDebug();

    int getCallInterstitialFromLevelNumber();

    /**
     * BaseAdManager's hasConnection forwards here, while canShowAds forwards to isOnline.
     */
    boolean isConnected();

    http.ServerSelector getServerSelector();

    boolean isOnline();

    RewardManager getCoins();

    void updateAdId(boolean isStart);

    String getPackageId();

    boolean isLoadAnother();

    boolean isLoadAnotherAdIfFail();

    sources.AdSource getDataStore();

    /**
     * BaseAdManager passes an adapter's bounds with true, and a part's bounds with its
     * sdkDependent flag; false drops that adapter or part.
     */
    boolean isSdkSupported(int minSdk, int maxSdk, boolean enabled);

    int getPauseShowInterstitialMax();

    /**
     * BaseAdManager reads the hash to narrow its part search and goes on with a null hash if this
     * call throws.
     */
    device.DeviceInfo getDeviceInfo();

    boolean isPrvtIntstInGp();

    /**
     * configuredTypes holds every configured type, including the one being checked.
     */
    boolean isTypeAllowed(AdNetwork adType, Set<AdNetwork> configuredTypes);

    int getCallInterstitialByTimePeriodSec();

    boolean isLoadAnotherRewardedVideoIfFail();

    boolean isPromoAffectedByCallInterstitialLimits();

    AdVarData getAdVarData();

    AdConfig getSettings();

    boolean usePcBanners();
}
