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

/**
 * Gives the ad manager blocks, SDK checks, storage and connectivity state.
 */
public interface AdEnvironment extends network.NetworkChangeListener, AdStateProvider {
    AdPart createPart(AdPlacement sessionType, Set<AdNetwork> adTypes, SplitMode allowMulti, boolean forceDefault,
                      float coef, float pause, AdFilter sdkDependent, NameHolder holder);

    AdAppKey getAppKey(AdNetwork adType);

    boolean isTestMode();

    int getSdkLevel();

    Updater getTracker();

    boolean isInitialized();

    boolean isPremium();

    /**
     * The manager reads a null block as no parts for that placement.
     */
    AdBlock getBlock(AdPlacement sessionType);

    int getPriority();

    http.RequestSender getServerInfo();

    boolean isLoaded();

    ShowPolicy getSessionType();

    void setEnabled(boolean enabled);

    boolean isRunning();

    void start2();

    boolean isDebug();

    int getRetryCount();

    boolean isConnected();

    http.ServerSelector getConfig();

    boolean isOnline();

    RewardManager getCoins();

    void setMuted(boolean muted);

    String getPackageId();

    boolean isPaused2();

    boolean isFirstRun();

    sources.AdSource getDataStore();

    /**
     * The manager passes part SDK bounds here, and also adapter priority and state, with the same
     * flag.
     */
    boolean isSdkSupported(int minSdk, int maxSdk, boolean enabled);

    int getMinSdk();

    device.DeviceInfo getStorage();

    boolean isLoggedIn();

    /**
     * errorTypes holds every filtered type, including the one being checked.
     */
    boolean isTypeAllowed(AdNetwork adType, Set<AdNetwork> errorTypes);

    int getMaxSdk();

    boolean isVisible();

    boolean isReady();

    AdVarData getAdVarData();

    AdConfig getSettings();

    boolean isEnabled();
}
