/*
 * Holds the live ad configuration and picks which ad network serves each placement. The
 * configuration starts as the bundled data from AdConfig and is replaced by a copy cached in
 * prefs. It is refreshed by a hello request that returns a version number: when that number is
 * newer, the full config is fetched, parsed with Gson, merged with bundled values, cached and
 * pushed to every registered AdEnvironmentAware. createPart filters a block's parts, then picks
 * one at random in proportion to getPartWeight, falling back to a fixed SITE part. The class also
 * sends new-user, promo and wait stats requests and tracks the advertising id.
 */
package app.ads;

import app.ads.api.AdIdentifiers;
import app.ads.api.Codec;
import app.ads.api.Constants;
import app.ads.api.PackageIdProvider;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdBlock;
import com.jalvono.common.advar.data.AdBlockDeserializer;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdPartLoc;
import com.jalvono.common.advar.data.AdVarData;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.coins.ServerRewardManager;
import com.jalvono.common.storage.ServerInfo;
import device.DeviceInfo;
import http.RequestSender;
import http.ResponseCallback;
import http.ServerListProvider;
import http.ServerSelector;
import http.UrlBuilder;
import logging.Logger;
import network.NetworkChangeListener;
import network.NetworkMonitor;
import sources.AdSource;
import providers.ContextProvider;
import platform.Updater;
import prefs.PrefsStorage;
import prefs.KeyValueEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class AdVarManager<Ctx> implements AdEnvironment, NetworkChangeListener, PromoReporter {

    protected DeviceInfo deviceInfo;

    protected KeyValueEditor prefs;

    protected RewardManager coins;

    protected String adId;

    protected RequestSender requester;

    protected AdSource adSource;

    /**
     * Config from the server or the prefs cache. It is null until one parses, and while it is null
     * getAdVarData falls back to bundledAdData.
     */
    protected AdVarData currentAdData;

    /**
     * Config shipped with the app. It is also the source copyLostValues uses to fill values
     * missing from received or cached data.
     */
    protected AdVarData bundledAdData;

    protected com.google.gson.Gson gson;

    /**
     * Each entry gets setEnvironment every time saveAdData switches to new config.
     */
    protected List<AdEnvironmentAware> listeners;

    /**
     * Passed as the default to ShowPolicy.fromValueOrDefault in getInterstitialCallType.
     */
    protected Constants.ShowPolicy callType;

    /**
     * createPart returns this shared instance in every case where no configured part is chosen.
     */
    protected AdPart fallbackPart = new AdPart(Constants.AdNetwork.SITE, null, "ad_si", 1, null, null, null);

    /**
     * Seeded with the construction time. It drives both the block probability roll and the
     * weighted pick in createPart.
     */
    protected Random random;

    protected AdIdentifiers urlProvider;

    /**
     * Starts at -1 so the constructor's own updateAdId call brings it to 0; getAdId retries
     * updateAdId only while this stays below 3.
     */
    protected int adIdAttempts = -1;

    protected AdConfig appInfo;

    protected boolean useZip;

    protected String sessionTag;

    /**
     * Set by the constructor and setEnabled, and reported by isOnline.
     */
    protected boolean enabled;

    protected boolean loadAnother;

    protected ContextProvider contextProvider;

    protected Updater taskRunner;

    protected AdLifecycleManager lifecycleManager;

    protected PrefsStorage prefsStorage;

    /**
     * Built by initServers. The hello callback advances it when a server gives no response.
     */
    protected ServerSelector serverSelector;

    /**
     * setEnabled passes its flag to each of these as GDPR consent.
     */
    protected Set<AdPausable> subscribers;

    /**
     * Per-kind request counters, static so they are shared by all instances. Each request takes
     * the next value and passes it through formatRequestId to tag its URL.
     */
    private static long helloSeq;
    private static long configSeq;
    private static long newUserSeq;
    private static long promoSeq;
    private static long waitSeq;

    /**
     * Static weight overrides keyed by network. When this map is non-empty, getPartWeight returns
     * a listed network's value instead of computing one. With manualWeightLimited set, biddable
     * networks drop their override unless stats are fully online.
     */
    private static Map<Constants.AdNetwork, Integer> manualWeights;
    private static boolean manualWeightLimited;
    private static boolean manualWeightLogged;
    /**
     * When set, this JSON replaces both the cached config in loadCachedAdData and every config
     * response in requestConfig.
     */
    private static String fakeAdData;

    public AdVarManager(String prefsName, AdConfig appInfo, DeviceInfo deviceStorage, PrefsStorage prefsStorage,
                        RewardManager gameCoins, RequestSender requester, boolean isConnected, AdIdentifiers urlProvider,
                        AdSource adSource, Constants.ShowPolicy sessionType, boolean zipEnabled, String sessionTag, boolean active, boolean loadAnother,
                        ContextProvider contextProvider, Updater taskRunner) {
        this.appInfo = appInfo;
        deviceInfo = deviceStorage;
        this.prefsStorage = prefsStorage;
        this.prefs = prefsStorage.openPrefs(prefsName);
        coins = gameCoins;
        this.requester = requester;
        this.adSource = adSource;
        this.urlProvider = urlProvider;
        this.callType = sessionType;
        this.useZip = zipEnabled;
        this.sessionTag = sessionTag;
        this.enabled = active;
        this.loadAnother = loadAnother;
        this.contextProvider = contextProvider;
        this.taskRunner = taskRunner;
        this.listeners = new ArrayList<AdEnvironmentAware>();
        this.subscribers = new HashSet<AdPausable>();
        gameCoins.setCallback(this);
        random = new Random(System.currentTimeMillis());
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        // Every config parse in this class goes through this Gson, so AdBlock values always use
        // the custom deserializer.
        builder.registerTypeAdapter(AdBlock.class, new AdBlockDeserializer());
        gson = builder.create();
        // This must be set before loadCachedAdData runs, because that method merges missing values
        // from the bundled data.
        bundledAdData = appInfo.getAdVarData();
        // This is null when nothing is cached or the cache fails to parse; getAdVarData then
        // serves the bundled data.
        currentAdData = loadCachedAdData();
        initServers();
        // Only a connected construction fetches the ad id and sends the new-user request here.
        // This first updateAdId call moves adIdAttempts from -1 to 0.
        if (isConnected) {
            updateAdId(true);
        }
    }

    private void sendHello() {
        // The time is stored before the request, so a failed hello still postpones the next check
        // in checkConfigVersion by 30 minutes.
        storeHelloTime(System.currentTimeMillis());
        // The path carries the package id passed through Codec.decodeKey. The response is handled
        // by createVersionListener, which may go on to call requestConfig.
        String url = UrlBuilder.build(urlProvider.getAdConfigApiVersion(), "hello/" + Codec.decodeKey("App version", appInfo.getPackageId()), serverSelector, formatRequestId(helloSeq ++));
        requester.request(url, createVersionListener(), false, true);
    }

    private void requestConfig() {
        // Both the zipb64 query flag and the requester's third argument follow useZipRequests.
        String url = UrlBuilder.build(urlProvider.getAdConfigApiVersion(), "config/" + Codec.decodeKey("App version", appInfo.getPackageId()) + (useZipRequests() ? "?zipb64=true" : ""), serverSelector, formatRequestId(configSeq ++));
        requester.request(url, new ResponseCallback() {
            @Override
            public ResponseCallback.ReturnType getReturnType() {
                return ResponseCallback.ReturnType.STRING;
            }

            @Override
            public void onResponse(String response) {
                String res = response;
                // A failed request leaves the current config untouched. Unlike the hello callback,
                // no other server is tried.
                if (res == null) {
                    return;
                }
                try {
                    if (fakeAdData != null) {
                        res = fakeAdData;
                        Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!receive as ___FAKE_AD_DATA!!!!!!!!!!!!!!!!!!!!!!!!!");
                        Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    }
                    // Parsing, alias resolution and merging all run before saveAdData. A response
                    // that fails any of them throws here and is neither cached nor applied.
                    AdVarData receivedAdData = gson.fromJson(res, AdVarData.class);
                    receivedAdData.resolveAliases();
                    copyLostValues(receivedAdData, bundledAdData);
                    // The raw string is cached, not the merged object, so loadCachedAdData repeats
                    // the same resolve and merge on the next start.
                    saveAdData(res, receivedAdData);
                } catch (Exception ex) {
                    // ignore
                }
            }

            @Override
            public void onBytes(byte[] response) {
            }
        }, useZipRequests(), true);
    }

    /**
     * Chooses the ad part for a placement. Each early exit writes a code into filterInfo: ca1 no
     * placement, ca2 no block, ca3 lost the probability roll, ca4 no parts, ca6 none left after
     * type and filter checks, ca7 none left after the blacklist, ca8 zero total weight, ca9 no
     * pick. It then returns fallbackPart.
     */
    @Override
    public AdPart createPart(Constants.AdPlacement adPlacement, Set<Constants.AdNetwork> blacklist, Constants.SplitMode splitMode,
                              boolean needCheckStats, float cacheableWeight, float realTimeWeight, AdFilter adFilter, NameHolder filterInfo) {
        if (adPlacement == null) {
            if (filterInfo != null) {
                filterInfo.setName("ca1");
            }
            return fallbackPart;
        }

        AdBlock adBlock = getAdVarData().getAdBlock(adPlacement);
        if (adBlock == null) {
            if (filterInfo != null) {
                filterInfo.setName("ca2");
            }
            return fallbackPart;
        }
        // Block probability works as a percentage. With probability 30, rolls 0 to 29 of the 0 to
        // 99 range continue and rolls 30 to 99 fall back, so about 30% of calls go on.
        if (Math.abs(random.nextInt()) % 100 >= adBlock.getProbability()) {
            if (filterInfo != null) {
                filterInfo.setName("ca3");
            }
            return fallbackPart;
        }

        List<AdPart> avail = adBlock.getParts();
        if (avail == null || avail.isEmpty()) {
            if (filterInfo != null) {
                filterInfo.setName("ca4");
            }
            return fallbackPart;
        }

        // When appInfo.isAllowed returns true, selection stops here with fallbackPart, and this
        // method writes no code itself.
        if (appInfo.isAllowed(adPlacement, filterInfo)) {
            return fallbackPart;
        }

        // The list is copied so removals never change the block's own part list.
        avail = new ArrayList<AdPart>(avail);
        Iterator<AdPart> iterator = avail.iterator();
        while (iterator.hasNext()) {
            AdPart nextItem = iterator.next();
            Constants.AdNetwork type = nextItem.getAdType();
            // Parts are dropped if they have no network, if the placement disallows their network,
            // or if adFilter rejects them.
            if (type == null || !isAdTypeAllowed(adPlacement, type)) {
                iterator.remove();
                continue;
            }
            if (adFilter != null && !adFilter.accepts(adPlacement, type)) {
                iterator.remove();
            }
        }
        if (avail.isEmpty()) {
            if (filterInfo != null) {
                filterInfo.setName("ca6");
            }
            return fallbackPart;
        }

        if (blacklist != null) {
            avail = new ArrayList<AdPart>(avail);
            iterator = avail.iterator();
            while (iterator.hasNext()) {
                AdPart nextItem = iterator.next();
                if (blacklist.contains(nextItem.getAdType())) {
                    iterator.remove();
                }
            }
        }
        if (avail.isEmpty()) {
            if (filterInfo != null) {
                filterInfo.setName("ca7");
            }
            return fallbackPart;
        }

        int sumWeight = 0;
        // Stats state and country codes are read once, so both weight passes below see the same
        // inputs. Without needCheckStats, isFullStats is false.
        boolean isFullStats = needCheckStats ? appInfo.getStatsTarget().isOnline() : false;
        String deviceId = deviceInfo.getDeviceCountryCode(true);
        String phoneId = deviceInfo.getPhoneCountryCode();
        for (AdPart adPart : avail) {
            sumWeight += getPartWeight(adPart, needCheckStats, isFullStats, deviceId, phoneId, splitMode, cacheableWeight, realTimeWeight);
        }
        if (sumWeight <= 0) {
            if (filterInfo != null) {
                filterInfo.setName("ca8");
            }
            return fallbackPart;
        }

        // Weighted pick. With weights 5, 3 and 2 the sum is 10; a roll of 6 passes the first part
        // (running total 5) and stops at the second (total 8). Each part therefore wins in
        // proportion to its weight. The second pass recomputes each weight, so getPartWeight must
        // return the same values as in the first pass.
        int randomAmount = Math.abs(random.nextInt()) % sumWeight;
        int totalWeight = 0;
        for (AdPart adPart : avail) {
            totalWeight += getPartWeight(adPart, needCheckStats, isFullStats, deviceId, phoneId, splitMode, cacheableWeight, realTimeWeight);
            if (randomAmount < totalWeight) {
                return adPart;
            }
        }
        // This is reached only when the recomputed weights add up to no more than randomAmount,
        // that is, when they differ from the first pass.
        if (filterInfo != null) {
            filterInfo.setName("ca9");
        }
        return fallbackPart;
    }

    /**
     * Computes a part's share for createPart, where 0 excludes the part. A manual override is
     * checked first. Otherwise the weight for the phone country code must be positive, and the
     * part must pass the biddable-stats, self-game feature, device-location and SDK checks.
     * scaleWeight then applies the cacheable or real-time factor.
     */
    public int getPartWeight(AdPart adPart, boolean needCheckStats, boolean isFullStats,
                                String deviceCountryCode, String phoneCountryCode, Constants.SplitMode splitMode,
                                float cacheableWeight, float realTimeWeight) {
        if (manualWeights != null && !manualWeights.isEmpty()) {
            Integer manualWeight = manualWeights.get(adPart.getAdType());
            if (manualWeight != null) {
                if (!manualWeightLogged) {
                    Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    Logger.getInstance().debug("!!!!!!!!!!!!!!!!!use MANUAL AD WEIGHT for ad type: " + adPart.getAdType() + " " + manualWeight + "!!!!!!!!!!!!!!!!");
                    Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    manualWeightLogged = true;
                }
                // With limiting on, a biddable network loses its override when stats are not fully
                // online. It then falls through to the normal rules rather than getting weight 0
                // directly.
                if (manualWeightLimited && adPart.getAdType().isBiddable() && !isFullStats) {
                    manualWeight = null;
                }
                if (manualWeight != null) {
                    return manualWeight;
                }
            }
        }
        int sourceWeight = adPart.getWeight(phoneCountryCode);
        if (sourceWeight <= 0) {
            return 0;
        }

        // Whenever stats are checked, biddable networks need stats to be fully online.
        if (needCheckStats && adPart.getAdType().isBiddable() && !isFullStats) {
            return 0;
        }

        // A self-game part whose package id is an enabled feature in appInfo gets no weight.
        if (adPart.getAdType() == Constants.AdNetwork.SELF_GAME) {
            if (adPart instanceof PackageIdProvider) {
                String gameId = ((PackageIdProvider) adPart).getPackageId();
                if (appInfo.isFeatureEnabled(gameId)) {
                    return 0;
                }
            }
        }

        // Location rule. "in" keeps the part only in listed device countries, and "out" drops it
        // in listed ones. The device code is lowercased before lookup, so list entries must be
        // lowercase to match. Any other type, or an exception such as a null list or null code,
        // leaves the part eligible.
        AdPartLoc loc = adPart.getLoc();
        if (loc != null) {
            try {
                if (loc.getLocType().equalsIgnoreCase("in")) {
                    if (!loc.getLocs().contains(deviceCountryCode.toLowerCase())) {
                        return 0;
                    }
                } else if (loc.getLocType().equalsIgnoreCase("out")) {
                    if (loc.getLocs().contains(deviceCountryCode.toLowerCase())) {
                        return 0;
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        if (!isSdkSupported(adPart.getMinSdk(), adPart.getMaxSdk(), true)) {
            return 0;
        }

        int realWeight;
        // Self-game parts that the reward manager can still reward for get split-mode handling.
        // SKIP gives 0, USE_AS_IS gives the full weight, and DEVIDE or any other mode gives a
        // sixth by integer division. For example, 13 becomes 2 and any weight below 6 becomes 0,
        // which scaleWeight keeps at 0.
        if (adPart.getAdType() == Constants.AdNetwork.SELF_GAME && adPart instanceof PackageIdProvider &&
                coins.canReward(((PackageIdProvider) adPart).getPackageId())) {
            switch (splitMode) {
                case SKIP:
                    realWeight = 0;
                    break;
                case DEVIDE:
                    realWeight = adPart.getWeight(phoneCountryCode) / 6;
                    break;
                case USE_AS_IS:
                    realWeight = adPart.getWeight(phoneCountryCode);
                    break;
                default:
                    realWeight = adPart.getWeight(phoneCountryCode) / 6;
                    break;
            }
            return scaleWeight(realWeight, adPart.getAdType().isCacheable(), cacheableWeight, realTimeWeight);
        }

        return scaleWeight(adPart.getWeight(phoneCountryCode),
                adPart.getAdType().isCacheable(), cacheableWeight, realTimeWeight);
    }

    public boolean isAdTypeAllowed(Constants.AdPlacement adPlacement, Constants.AdNetwork adType) {
        if (adPlacement == null || adType == null) {
            return false;
        }

        // Without a lifecycle manager, interstitials allow only SITE and SELF_GAME and rewarded video
        // allows nothing; other placements allow all types.
        switch (adPlacement) {
            case GAME_WIN_SCREEN_INTERSTITIAL: {
                AdLifecycleManager lifecycleListener = lifecycleManager;
                if (lifecycleListener == null) {
                    return adType == Constants.AdNetwork.SITE || adType == Constants.AdNetwork.SELF_GAME;
                } else {
                    return lifecycleListener.isInterstitialAllowed(adType);
                }
            }
            case GAME_DEFAULT_REWARDED_VIDEO:
                AdLifecycleManager lifecycleListener = lifecycleManager;
                if (lifecycleListener == null) {
                    return false;
                } else {
                    return lifecycleListener.isRewardedAllowed(adType);
                }
        }

        return true;
    }

    /**
     * Rebuilds config from the JSON that saveAdData cached, using the same alias resolution and
     * bundled-value merge as a fresh download. It returns null when nothing is cached or parsing
     * fails.
     */
    public AdVarData loadCachedAdData() {
        String remoteData = prefs.getString("k_s_av_d", null);
        if (fakeAdData != null) {
            remoteData = fakeAdData;
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!load as ___FAKE_AD_DATA!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Logger.getInstance().debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        if (remoteData != null) {
            try {
                AdVarData adVarData = gson.fromJson(remoteData, AdVarData.class);
                adVarData.resolveAliases();
                copyLostValues(adVarData, bundledAdData);
                return adVarData;
            } catch (Exception ex) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Stores the flag that isOnline reports. Subscribers get it as GDPR consent only while
     * isConnected holds; otherwise they are not told.
     */
    @Override
    public void setEnabled(boolean val) {
        enabled = val;
        if (isConnected()) {
            for (AdPausable pausable : subscribers) {
                pausable.setGdprConsent(val);
            }
        }
    }

    /**
     * Sends a hello only when more than 30 minutes (1,800,000 ms) have passed since the last
     * stored hello time, and only while stats are online. On a first run the stored time reads 0,
     * so the time test passes.
     */
    @Override
    public void checkConfigVersion() {
        long lastCheck = getLastCheckTime();
        boolean needCheckConf = System.currentTimeMillis() - lastCheck > 1800000L;
        if (needCheckConf && appInfo.getStatsTarget().isOnline()) {
            sendHello();
        }
    }

    /**
     * A network change the stats target treats as a trigger sends a hello only when no downloaded
     * or cached config exists yet. The offset since the last hello then comes from the bundled
     * data.
     */
    @Override
    public void onNetworkChanged(NetworkMonitor.State info) {
        if (appInfo.getStatsTarget().isTriggered(info)) {
            long lastCheck = getLastCheckTime();
            boolean needCheckConf = currentAdData == null ?
                    System.currentTimeMillis() - lastCheck > getAdVarData().getCheckVersionOffsetByNetworkChangeMs() : false;
            if (needCheckConf) {
                sendHello();
            }
        }
    }

    /**
     * Each call counts one attempt toward getAdId's retry limit and refetches the id from the
     * subclass. On start it also sends the new-user request, whose getAdId may call back into this
     * method with false while the id is missing. adIdAttempts bounds that recursion. A present id
     * is then reported to a server reward manager, and failures there are ignored.
     */
    @Override
    public void updateAdId(boolean isStart) {
        adIdAttempts ++;
        setAdId(fetchAdId());
        if (isStart) {
            sendNewUserRequest();
        }
        if (hasAdId() && !isAdIdMissing() && coins instanceof ServerRewardManager) {
            try {
                ((ServerRewardManager) coins).reportNewReward(adId);
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Sent only while stats are online, tagged with promoSeq and carrying the ad id as a query
     * parameter. Any exception, including one from getAdId, is swallowed, so reporting never
     * reaches the caller.
     */
    @Override
    public void reportPromo(String srcPackage, String targetPackage, String type) {
        try {
            if (appInfo.getStatsTarget().isOnline()) {
                String url = UrlBuilder.build(urlProvider.getStatsApiVersion(), "promo/" + Codec.decodeKey("App version", srcPackage) + "/" + type + "/" + Codec.decodeKey("App version", targetPackage) + "?adid=" + getAdId(), appInfo.getStatsServers(), formatRequestId(promoSeq ++));
                requester.send(url);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Same flow as reportPromo, with the wait path and its own waitSeq counter.
     */
    @Override
    public void reportWait(String srcPackage, String targetPackage, String type) {
        try {
            if (appInfo.getStatsTarget().isOnline()) {
                String url = UrlBuilder.build(urlProvider.getStatsApiVersion(), "wait/" + Codec.decodeKey("App version", srcPackage) + "/" + type + "/" + Codec.decodeKey("App version", targetPackage) + "?adid=" + getAdId(), appInfo.getStatsServers(), formatRequestId(waitSeq ++));
                requester.send(url);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Supplied by each subclass. Its result, possibly null, becomes adId through setAdId.
     */
    protected abstract String fetchAdId();

    /**
     * Retries updateAdId only while adIdAttempts is below 3. Once the counter reaches 3, after
     * four updateAdId calls in total counting the constructor's or the first lazy one, the stored
     * value, possibly null, is returned as is.
     */
    @Override
    public String getAdId() {
        if (!hasAdId() || isAdIdMissing()) {
            if (adIdAttempts < 3) {
                try {
                    updateAdId(false);
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return adId;
    }

    @Override
    public boolean isTypeAllowed(Constants.AdNetwork type, Set<Constants.AdNetwork> configuredTypes) {
        // A network with no app key, or with a removed one, is refused outright.
        AdAppKey adAppKey = getAppKey(type);
        if (adAppKey == null) {
            return false;
        }
        if (adAppKey.isRemoved()) {
            return false;
        }
        // a network mediated in another known, usable network is not used on its own
        Constants.AdNetwork mediatedNet = Constants.AdNetwork.fromValue(adAppKey.getMediatedIn());
        if (mediatedNet != null && configuredTypes != null && configuredTypes.contains(mediatedNet)) {
            AdAppKey mediatedInKey = getAppKey(mediatedNet);
            if (mediatedInKey != null && !mediatedInKey.isRemoved()) {
                if (isSdkSupported(mediatedInKey.getMinSdk(), mediatedInKey.getMaxSdk(), true)) {
                    return false;
                }
            }
        }
        // The mediated check runs before the network's own SDK check. A network mediated in a
        // configured, usable network is refused even when its own SDK range fits.
        if (!isSdkSupported(adAppKey.getMinSdk(), adAppKey.getMaxSdk(), true)) {
            return false;
        }
        return true;
    }

    /**
     * Caches the raw JSON, switches the live config, then notifies listeners in order. An
     * exception while storing prevents the switch. One from a listener leaves later listeners
     * unnotified.
     */
    public void saveAdData(String serverJson, AdVarData adVarData) {
        try {
            prefs.putString("k_s_av_d", serverJson).commit();
            this.currentAdData = adVarData;
            for (AdEnvironmentAware adEnvironmentAware : listeners) {
                adEnvironmentAware.setEnvironment(this);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    public void sendNewUserRequest() {
        try {
            // The flag is set and committed before anything is sent, so the stat goes out at most
            // once per prefs store. If the commit reports failure, nothing is sent. With stats
            // offline the flag is still stored, and the request is never sent later.
            if (!prefs.getBoolean("k_n_i", false)) {
                // new user
                if (prefs.putBoolean("k_n_i", true).commit()) {
                    if (appInfo.getStatsTarget().isOnline()) {
                        String url = UrlBuilder.build(urlProvider.getStatsApiVersion(), "new/" + Codec.decodeKey("App version", appInfo.getPackageId()) + "?adid=" + getAdId(), appInfo.getStatsServers(), formatRequestId(newUserSeq ++));
                        requester.send(url);
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Duplicates by equals are ignored, so each listener is notified once per saveAdData.
     */
    public void addListener(AdEnvironmentAware adEnvironmentAware) {
        if (!listeners.contains(adEnvironmentAware)) {
            listeners.add(adEnvironmentAware);
        }
    }

    private long getLastCheckTime() {
        return prefs.getLong("k_am_l_v_c_ontime", 0L);
    }

    /**
     * The provider reads getAdVarData on every call, so the server list follows whichever config
     * is live, not the one present at construction.
     */
    private void initServers() {
        serverSelector = new ServerSelector<ServerInfo>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                return getAdVarData().getAdVarServers();
            }
        });
    }

    /**
     * Non-positive weights pass through unchanged. Positive ones are multiplied by the cacheable
     * or real-time factor and floored at 1. For example, weight 10 with factor 0.05 gives 0.5,
     * which casts to 0 and is raised to 1, so scaling alone never removes a part.
     */
    private int scaleWeight(int weight, boolean isCacheable, float cacheableWeight, float realTimeWeight) {
        if (weight <= 0) {
            return weight;
        } else {
            return Math.max(1, (int) (weight * (isCacheable ? cacheableWeight : realTimeWeight)));
        }
    }

    /**
     * Returns null for a body that is not a plain integer, which makes the hello callback stop
     * without fetching config.
     */
    private Integer parseVersion(String sVersion) {
        try {
            return Integer.parseInt(sVersion);
        } catch (Exception ex) {
            return null;
        }
    }

    private void storeHelloTime(long helloTime) {
        prefs.putLong("k_am_l_v_c_ontime", helloTime).commit();
    }

    public ResponseCallback createVersionListener() {
        return new ResponseCallback() {
            @Override
            public ResponseCallback.ReturnType getReturnType() {
                return ResponseCallback.ReturnType.STRING;
            }

            @Override
            public void onResponse(String res) {
                // On a null response, the hello moves to the next server and is resent; once the
                // list is exhausted, the selector is reset and retries stop. Each resend stores a
                // fresh hello time, pushing the next periodic check back.
                if (res == null) {
                    serverSelector.next();
                    if (serverSelector.hasMore()) {
                        sendHello();
                    } else {
                        serverSelector.reset(true);
                    }
                    return;
                }
                try {
                    Integer lastVersion = parseVersion(res);
                    if (lastVersion == null) {
                        return;
                    }
                    // The full config is fetched when none is downloaded or cached, or when the
                    // server's version is newer. For example, current version 12 with a reply of
                    // "13" calls requestConfig, while a reply of "12" does not.
                    if (currentAdData == null || currentAdData.getVersion() < lastVersion) {
                        requestConfig();
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }

            @Override
            public void onBytes(byte[] response) {

            }
        };
    }

    /**
     * An exception here leaves the received data exactly as parsed, without bundled values filled
     * in.
     */
    private void copyLostValues(AdVarData receivedAdData, AdVarData bundledAdData) {
        try {
            receivedAdData.setLostValues(bundledAdData);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Turns a per-kind request counter into the id string through appInfo.formatTime.
     */
    public String formatRequestId(long requestId) {
        return appInfo.formatTime(requestId);
    }

    /**
     * Subscribers live in a hash set, so adding the same one twice has no effect.
     */
    public void addSubscriber(AdPausable adPausable) {
        subscribers.add(adPausable);
    }

    @Override
    public boolean isCallInterstitialLimitAffectAdsStatistic() {
        return getAdVarData().isCallInterstitialLimitAffectAdsStatistic();
    }

    @Override
    public int getCallInterstitialByEndLevelOverCount() {
        return getAdVarData().getCallInterstitialByEndLevelOverCount();
    }

    @Override
    public boolean isPromoLimitedLikeInterstitial() {
        return getAdVarData().isPromoLimitedLikeInterstitial();
    }

    @Override
    public AdBlock getBlock(Constants.AdPlacement adPlacement) {
        return getAdVarData().getAdBlock(adPlacement);
    }

    @Override
    public boolean isPrvtIntstInGp() {
        return getAdVarData().isPrvtIntstInGp();
    }

    /**
     * Every config getter in this class reads through this method, so they all switch to
     * downloaded data as soon as saveAdData sets it.
     */
    @Override
    public AdVarData getAdVarData() {
        return currentAdData != null ? currentAdData : bundledAdData;
    }

    @Override
    public Updater getTaskRunner() {
        return taskRunner;
    }

    @Override
    public boolean isLoadAnotherAdIfFail() {
        return getAdVarData().isLoadAnthrAdIfFail();
    }

    @Override
    public boolean isPromoCauseLimitLikeInterstitial() {
        return getAdVarData().isPromoCauseLimitLikeInterstitial();
    }

    @Override
    public int getPauseShowInterstitialMin() {
        return getAdVarData().getPauseShowInterstitialMin();
    }

    @Override
    public boolean isPromoCauseCallInterstitialLimit() {
        return getAdVarData().isPromoCauseCallInterstitialLimit();
    }

    @Override
    public boolean isCallInterstitialLimitsOn() {
        return getAdVarData().isCallInterstitialLimitsOn();
    }

    @Override
    public boolean isOnline() {
        return enabled;
    }

    @Override
    public boolean isDebug() {
        return appInfo.isDebugBuild();
    }

    @Override
    public boolean isConnected() {
        return appInfo.isSandbox();
    }

    @Override
    public boolean isLoadAnother() {
        return loadAnother;
    }

    @Override
    public boolean isLoadAnotherRewardedVideoIfFail() {
        return getAdVarData().isLoadAnotherRewardedVideoIfFail();
    }

    @Override
    public boolean isPromoAffectedByCallInterstitialLimits() {
        return getAdVarData().isPromoAffectedByCallInterstitialLimits();
    }

    @Override
    public boolean usePcBanners() {
        return getAdVarData().usePcBanners();
    }

    @Override
    public Constants.ShowPolicy getInterstitialCallType() {
        return Constants.ShowPolicy.fromValueOrDefault(getAdVarData().getInterstitialCallType(), callType);
    }

    @Override
    public boolean hasAdId() {
        return adId != null;
    }

    @Override
    public RequestSender getRequester() {
        return requester;
    }

    @Override
    public int getPauseShowInterstitialMax() {
        return getAdVarData().getPauseShowInterstitialMax();
    }

    @Override
    public AdConfig getSettings() {
        return appInfo;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public int getCallInterstitialByTimePeriodSec() {
        return getAdVarData().getCallInterstitialByTimePeriodSec();
    }

    @Override
    public AdSource getDataStore() {
        return adSource;
    }

    public boolean useZipRequests() {
        return useZip;
    }

    public ContextProvider getContextProvider() {
        return contextProvider;
    }

    @Override
    public AdAppKey getAppKey(Constants.AdNetwork network) {
        return getAdVarData().getAppKey(network);
    }

    @Override
    public int getCallInterstitialFromLevelNumber() {
        return getAdVarData().getCallInterstitialFromLevelNumber();
    }

    @Override
    public ServerSelector getServerSelector() {
        return serverSelector;
    }

    @Override
    public RewardManager getCoins() {
        return coins;
    }

    @Override
    public String getPackageId() {
        return appInfo.getPackageId();
    }

    /**
     * The field stays null until this is called. isAdTypeAllowed reads it on each call, so setting
     * it changes the interstitial and rewarded rules at once.
     */
    public void setLifecycleManager(AdLifecycleManager lifecycleManager) {
        this.lifecycleManager = lifecycleManager;
    }

    /**
     * updateAdId overwrites this on every attempt with the subclass's latest fetchAdId result.
     */
    protected void setAdId(String adId) {
        this.adId = adId;
    }

}
