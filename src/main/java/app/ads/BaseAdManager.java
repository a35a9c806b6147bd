/*
 * Manages a list of network adapters for interstitial and rewarded ads, built from configured
 * network and rewarded-flag pairs through an adapter factory. Activating a type adds it to the
 * activated and interstitial sets, and to the rewarded set if asked, and appends its adapter.
 * Caching and showing check those sets before they look up the adapter by network. Lifecycle and
 * consent calls go out to every adapter, each one guarded on its own. Ad parts come from the
 * environment's block for a placement, optionally filtered by SDK range, and the host picks one.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one adapter per activated network and four sets of network types that gate caching,
 * showing and set-up; most other calls forward to the host.
 */
public abstract class BaseAdManager<ANH extends AdHost> implements AdLifecycleManager, AdPausable {
    /**
     * Null until setAdapterFactory is called; while it is null, tryActivate activates nothing.
     */
    protected AdAdapterFactory adapterFactory;
    protected ANH host;

    /**
     * Configured pairs of a network and whether it may show rewarded ads. They are read on each
     * refreshActivation, and null means there is nothing to activate.
     */
    protected List<util.Pair<AdNetwork, Boolean>> networks;
    /**
     * Adapters in activation order; findAdapter returns the first one whose network matches.
     */
    protected List<AdNetworkAdapter> adapters;

    /**
     * activatedTypes holds the types that have an adapter, and interstitialTypes and rewardedTypes
     * hold the types that may cache and show each kind. resetTypes replaces these sets rather than
     * clearing them, so references handed out earlier go stale.
     */
    protected Set<AdNetwork> activatedTypes;
    protected Set<AdNetwork> enabledTypes;
    protected Set<AdNetwork> interstitialTypes;
    protected Set<AdNetwork> rewardedTypes;

    /**
     * The type sets are built before any adapter exists, so the gating checks work even when no
     * configured network is ever activated.
     */
    public BaseAdManager(ANH host, List<util.Pair<AdNetwork, Boolean>> networks) {
        this.host = host;
        this.networks = networks;
        this.adapters = new ArrayList<>();
        // adapterFactory is still null here, so no adapter exists until a factory is set and
        // refreshActivation or resetAds runs.
        resetTypes();
    }

    /**
     * Returns null when the placement has no block. Without showOnly, the block's list comes back
     * unfiltered. With showOnly, a null or empty list becomes null, and otherwise only parts whose
     * SDK bounds pass isSdkSupported remain, which can leave an empty list.
     */
    private List<AdPart> findAdParts(AdPlacement sessionType, AdNetwork adType, String gameType, int level, boolean sessionEnded,
                                     boolean showOnly, boolean sdkDependent, String sdkHash) {
        AdBlock block = getEnvironment().getBlock(sessionType);
        List<AdPart> result = null;
        if (block != null) {
            result = block.findAdParts(adType, gameType, level, sessionEnded, sdkHash);
            if (showOnly) {
                if (result != null && !result.isEmpty()) {
                    List<AdPart> filtered = new ArrayList<>();
                    for (AdPart part : result) {
                        if (getEnvironment().isSdkSupported(part.getMinSdk(), part.getMaxSdk(), sdkDependent)) {
                            filtered.add(part);
                        }
                    }
                    return filtered;
                }
                return null;
            }
        }
        return result;
    }

    public void reportAdEvent(AdNetwork adType, boolean sessionEnded) {
        // Does nothing without a sink. Otherwise it sends the rewarded placement, the rewarded
        // part's reward (or -1 when there is no part) and the host's reward id.
        AdEventSink sink = getEventSink();
        if (sink != null) {
            AdPlacement sessionType = getRewardedPlacement();
            AdRewardedVideoPart rewarded = getRewardedPart();
            int reward = rewarded != null ? rewarded.getReward() : -1;
            if (rewarded != null) {
                rewarded.getAdType();
            }
            sink.reportEvent(sessionType, adType, reward, sessionEnded, getRewardId());
        }
    }

    /**
     * Resets the type sets: SELF_GAME starts enabled, and the interstitial set starts as SITE plus
     * the enabled and activated types, so SITE and SELF_GAME pass the interstitial check with no
     * adapter.
     */
    protected void resetTypes() {
        activatedTypes = new HashSet<>();
        enabledTypes = new HashSet<>();
        enabledTypes.add(AdNetwork.SELF_GAME);

        interstitialTypes = new HashSet<>();
        interstitialTypes.add(AdNetwork.SITE);
        interstitialTypes.addAll(enabledTypes);
        // activatedTypes is empty at this point, so after a reset the interstitial set is exactly
        // SITE and SELF_GAME and the rewarded set is empty.
        interstitialTypes.addAll(activatedTypes);

        rewardedTypes = new HashSet<>();
    }

    /**
     * Activation needs an adapter factory, the type allowed against the configured types, and an
     * adapter whose SDK bounds pass the SDK check.
     */
    public boolean tryActivate(AdNetwork adType, boolean rewarded, Set<AdNetwork> configuredTypes) {
        // A null factory, a disallowed type, a null adapter or an unsupported SDK range all leave
        // adapter null, and the method returns false.
        AdNetworkAdapter adapter = null;
        try {
            if (adapterFactory != null) {
                if (getEnvironment().isTypeAllowed(adType, configuredTypes)) {
                    adapter = adapterFactory.createAdapter(adType);
                    if (adapter != null && !getEnvironment().isSdkSupported(adapter.getMinSdk(), adapter.getMaxSdk(), true)) {
                        adapter = null;
                    }
                }
            }
        } catch (Exception e) {
            // Keep the adapter reference that was created before the guard failed.
        }

        // On success the type joins the activated and interstitial sets and its adapter is
        // appended; it joins the rewarded set only when rewarded is true.
        if (adapter != null) {
            // The sets ignore a repeated type, but the adapter list still grows by one;
            // enabledTypes is never changed here.
            activatedTypes.add(adType);
            interstitialTypes.add(adType);
            adapters.add(adapter);
            if (rewarded) {
                rewardedTypes.add(adType);
            }
            return true;
        }
        return false;
    }

    /**
     * Every configured type goes into the configured set before any activation, so each check sees
     * the full list, including types that come later.
     */
    public void refreshActivation() {
        if (networks == null) {
            return;
        }
        Set<AdNetwork> configuredTypes = new HashSet<>();
        for (util.Pair<AdNetwork, Boolean> network : networks) {
            configuredTypes.add(network.first);
        }
        // Activation runs in list order, which fixes the adapter order. Earlier adapters are not
        // removed, so a second call without resetAds appends a second adapter per type, which
        // findAdapter never reaches.
        for (util.Pair<AdNetwork, Boolean> network : networks) {
            tryActivate(network.first, network.second, configuredTypes);
        }
    }

    @Override
    public void initAds(boolean withRewarded) {
        // Throwable is caught per adapter, so one failing set-up does not stop the others.
        for (AdNetworkAdapter adapter : adapters) {
            try {
                // Only types with rewarded ads allowed set up rewarded; every other adapter receives
                // false, so rewarded set-up never reaches an inactive type.
                adapter.setUp(withRewarded && isRewardedAllowed(adapter.getNetwork()));
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean isAnyInterstitialReady() {
        // Returns true as soon as any adapter reports ready, and false when there are no adapters.
        // The type sets are not consulted, and a throwing adapter ends the call with its
        // exception.
        for (AdNetworkAdapter adapter : adapters) {
            if (adapter.isInterstitialReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGdprConsent(boolean consent) {
        // Each adapter gets the consent inside its own try, so one failure does not skip the rest.
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.setGdprConsent(consent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void cacheInterstitial(AdNetwork adType) {
        // SITE and SELF_GAME pass this check after a reset but have no adapter unless activated,
        // and then the call does nothing.
        if (!isInterstitialAllowed(adType)) {
            return;
        }
        AdNetworkAdapter adapter = findAdapter(adType);
        if (adapter != null) {
            adapter.cacheInterstitial();
        }
    }

    @Override
    public ResultCode showRewarded(AdNetwork adType, String placement) {
        // NOT_SUPPORTED means the type is not in the rewarded set; NOT_IMPLEMENTED means it is
        // allowed but no adapter matches.
        if (!isRewardedAllowed(adType)) {
            return ResultCode.NOT_SUPPORTED;
        }
        AdNetworkAdapter adapter = findAdapter(adType);
        if (adapter != null) {
            adapter.showRewarded(placement);
            return ResultCode.OK;
        }
        return ResultCode.NOT_IMPLEMENTED;
    }

    @Override
    public ResultCode showInterstitial(AdNetwork adType, String placement) {
        // Example: after a reset with no SITE adapter, showInterstitial(SITE, p) returns
        // NOT_IMPLEMENTED, while showRewarded(SITE, p) returns NOT_SUPPORTED.
        if (!isInterstitialAllowed(adType)) {
            return ResultCode.NOT_SUPPORTED;
        }
        AdNetworkAdapter adapter = findAdapter(adType);
        if (adapter != null) {
            adapter.showInterstitial(placement);
            return ResultCode.OK;
        }
        return ResultCode.NOT_IMPLEMENTED;
    }

    @Override
    public void cacheRewarded(AdNetwork adType) {
        // Only types activated with rewarded set to true get past this check.
        if (!isRewardedAllowed(adType)) {
            return;
        }
        AdNetworkAdapter adapter = findAdapter(adType);
        if (adapter != null) {
            adapter.cacheRewarded();
        }
    }

    @Override
    public void resetAds() {
        if (adapters != null) {
            // One try wraps the whole loop, so when an adapter throws, the adapters after it are
            // not deactivated.
            try {
                for (AdNetworkAdapter adapter : adapters) {
                    adapter.deactivate();
                }
            } catch (Exception ignored) {
            }
        }
        // New adapters come from the factory for the same configured networks. With a null
        // factory, the manager ends up with no adapters and only the base sets.
        adapters = new ArrayList<>();
        resetTypes();
        refreshActivation();
    }

    @Override
    public void onDestroy() {
        // Lifecycle calls reach every adapter, each inside its own try, whatever the type sets
        // hold.
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.onPause();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.onResume();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.onStart();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStop() {
        for (AdNetworkAdapter adapter : adapters) {
            try {
                adapter.onStop();
            } catch (Exception ignored) {
            }
        }
    }

    public AdPart pickAdPart(AdPlacement sessionType, AdNetwork adType, String gameType, int level, boolean sessionEnded,
                             boolean showOnly, boolean sdkDependent) {
        // If the device hash lookup throws, a null hash goes to the block lookup.
        String sdkHash = null;
        try {
            sdkHash = getEnvironment().getDeviceInfo().getHash();
        } catch (Exception ignored) {
        }
        List<AdPart> parts = findAdParts(sessionType, adType, gameType, level, sessionEnded, showOnly, sdkDependent, sdkHash);
        // No block, no match, or nothing left after the SDK filter gives null; otherwise the host
        // chooses among the parts.
        if (parts == null || parts.isEmpty()) {
            return null;
        }
        return selectPart(parts);
    }

    public AdNetworkAdapter findAdapter(AdNetwork adType) {
        // A linear scan comparing enum constants; returns null when no adapter serves this type.
        for (AdNetworkAdapter adapter : adapters) {
            if (adapter.getNetwork() == adType) {
                return adapter;
            }
        }
        return null;
    }

    public boolean hasConnection() {
        return getEnvironment().isConnected();
    }

    public boolean canShowAds() {
        return getEnvironment().isOnline();
    }

    public boolean isInterstitialShowPending(AdNetwork adType) {
        return host.isInterstitialShowPending(adType);
    }

    public boolean isRewardedShowPending(AdNetwork adType) {
        return host.isRewardedShowPending(adType);
    }

    public boolean isInterstitialInitialized(AdNetwork adType) {
        return host.isInterstitialInitialized(adType);
    }

    public boolean isRewardedInitialized(AdNetwork adType) {
        return host.isRewardedInitialized(adType);
    }

    public AdRewardedVideoPart getRewardedPart() {
        return host.getRewardedPart();
    }

    public void setAdapterFactory(AdAdapterFactory factory) {
        adapterFactory = factory;
    }

    public void markInterstitialInitialized(AdNetwork adType) {
        host.markInterstitialInitialized(adType);
    }

    /**
     * These callbacks forward to the host methods of the same names, so the host decides what
     * each event triggers.
     */
    public void markRewardedInitialized(AdNetwork adType) {
        host.markRewardedInitialized(adType);
    }

    public void onRewardedShowStarted(AdNetwork adType) {
        host.onRewardedShowStarted(adType);
    }

    public void onInterstitialClosed(AdNetwork adType) {
        host.onInterstitialClosed(adType);
    }

    public void onInterstitialShown(AdNetwork adType) {
        host.onInterstitialShown(adType);
    }

    public void onInterstitialShowStarted(AdNetwork adType) {
        host.onInterstitialShowStarted(adType);
    }

    public AdRecorder getRewardedRecorder() {
        return host.getRewardedRecorder();
    }

    public AdRecorder getInterstitialRecorder() {
        return host.getInterstitialRecorder();
    }

    public void onRewardedClosed(AdNetwork adType) {
        host.onRewardedClosed(adType);
    }

    public void onRewardedShown(AdNetwork adType) {
        host.onRewardedShown(adType);
    }

    public AdPlacement getInterstitialPlacement() {
        return host.getInterstitialPlacement();
    }

    public AdPlacement getRewardedPlacement() {
        return host.getRewardedPlacement();
    }

    @Override
    public boolean isRewardedAllowed(AdNetwork adType) {
        // This set is filled only by tryActivate with rewarded set to true.
        return rewardedTypes.contains(adType);
    }

    @Override
    public Set<AdNetwork> getEnabledTypes() {
        // Returns the live set, not a copy; in this class only resetTypes fills it, with
        // SELF_GAME.
        return enabledTypes;
    }

    @Override
    public boolean isInterstitialAllowed(AdNetwork adType) {
        return interstitialTypes.contains(adType);
    }

    @Override
    public Set<AdNetwork> getActivatedTypes() {
        // Returns the live set. After resetTypes replaces it, a reference taken earlier keeps the
        // old types.
        return activatedTypes;
    }

    public void requestInterstitialCache(AdNetwork adType) {
        host.requestInterstitialCache(adType);
    }

    public void requestRewardedCache(AdNetwork adType) {
        host.requestRewardedCache(adType);
    }

    /**
     * pickAdPart calls this only with a non-empty list.
     */
    protected AdPart selectPart(List<AdPart> parts) {
        return host.selectPart(parts);
    }

    public void clearInterstitialInitialized(AdNetwork adType) {
        host.clearInterstitialInitialized(adType);
    }

    public void clearRewardedInitialized(AdNetwork adType) {
        host.clearRewardedInitialized(adType);
    }

    public void onInterstitialFailed(AdNetwork adType) {
        host.onInterstitialFailed(adType);
    }

    public void onRewardedFailed(AdNetwork adType) {
        host.onRewardedFailed(adType);
    }

    public AdEnvironment getEnvironment() {
        // Read from the host on every call, so each environment check above uses the host's
        // current environment.
        return host.getEnvironment();
    }

    public ANH getHost() {
        return host;
    }

    protected int getRewardId() {
        return host.getRewardId();
    }

    public AdEventSink getEventSink() {
        return host.getEventSink();
    }
}
