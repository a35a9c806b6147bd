/*
 * Runs interstitial and rewarded ad rounds on top of an AdEnvironment, which builds candidate
 * parts, and an AdLifecycleManager, which caches and shows them. A round starts in
 * startInterstitial or startRewarded. That resets the attempt counter and failed set, then calls
 * chooseAd or chooseRewardedAd, which asks createPart for a part, reports the open, and either
 * closes the round with a reason code or posts a show runnable to the task runner. A failure
 * callback adds the network to the failed set and picks again until the attempt limit is passed.
 * Interstitials are gated by session rules and by spacing from the last ad start and stop;
 * markAdStarted and markAdStopped move those marks and may restart the limits. Rewarded state
 * exists only after initRewarded, and the rewarded methods return early before it.
 */
package app.ads;

import app.ads.api.AdIdentifiers;
import app.ads.api.Constants;
import app.ads.api.PackageIdProvider;
import locale.TextProvider;
import adcallback.TextFormatterAware;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;
import com.jalvono.common.advar.data.AdSelfPromoInterstitialToDialogPart;
import events.DialogEventListener;
import events.StoreLinks;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class BaseAdController implements AdHost, AdSessionController, AdFilter, TextFormatterAware, ads.AdStateObserver {
    /**
     * Source of settings, limits, part creation, the task runner and the online flag; almost every
     * decision below reads it.
     */
    protected AdEnvironment environment;
    protected StoreLinks storeLinks;
    protected AdIdentifiers identifiers;
    /**
     * Receives one recordOpen and at most one recordClose per interstitial round; each close
     * carries a reason code.
     */
    protected AdRecorder interstitialRecorder;
    /**
     * Stays null until initRewarded, so every rewarded path checks initialized before reaching it.
     */
    protected AdRecorder rewardedRecorder;
    protected StatsSender statsSender;
    /**
     * Told about each start and stop through markAdStarted and markAdStopped; may be null.
     */
    private AdTypeListener typeListener;
    /**
     * Optional sink for numeric trace codes from the rewarded flow. Every call is guarded by a
     * null check.
     */
    protected AdPartListener debugLogger;

    protected boolean enabled;
    /**
     * Set once by onDestroy. Most entry points return at once when it is true, and nothing clears
     * it.
     */
    private boolean destroyed;
    protected Random random;

    /**
     * Placement passed to createPart for every interstitial choice and for the isActive probes.
     */
    private Constants.AdPlacement interstitialPlacement;
    private AdEventSink rewardEventSink;

    /**
     * Start and stop marks read by canShowAd. At 0 the difference from the current time is huge,
     * so the first ad is never held back by spacing.
     */
    private long lastAdStartMs = 0;
    private long lastAdStopMs = 0;
    private long lastAdEndMs = 0;
    private long lastAdShowMs = 0;
    /**
     * Set by startRewarded and passed with every debug trace of that rewarded round.
     */
    private int rewardId;

    /**
     * Attempt index of the current interstitial round: 0 on the first choice, raised by each
     * onInterstitialFailed, and passed to chooseAd as count.
     */
    private int interstitialAttempts = 0;
    /**
     * Networks that failed in this round, passed to createPart so a retry picks something else;
     * cleared when a round starts or gives up.
     */
    private Set<Constants.AdNetwork> failedInterstitialTypes;
    /**
     * Both are set by resetLimits. remainingEndLevelAds counts down the end-level slots, and
     * timeLimitEnd is the wall-clock end of the time window.
     */
    private int remainingEndLevelAds;
    private long timeLimitEnd;

    private int rewardedAttempts = 0;
    private Set<Constants.AdNetwork> failedRewardedTypes;

    /**
     * Loaders by placement; chooseAd and isActive look up the dialog loader through
     * getPlacementAds, and onDestroy destroys every value.
     */
    protected Map<Constants.AdPlacement, AdPartLoader> placementHandlers;

    /**
     * Cleared by startInterstitial and checked by canShowAd only when isPrvtIntstInGp is on and
     * the check is not a probe.
     */
    private boolean limitReached = false;

    /**
     * Part picked by the latest chooseAd; nested retries overwrite it.
     */
    private AdPart currentPart;
    private AdRewardedVideoPart lastRewardedPart;

    /**
     * Decides whether startInterstitial keeps the caller's DialogEventListener or stores null.
     */
    private boolean dialogCallbackEnabled = true;

    /**
     * Last cache request time per network, keyed separately for interstitials and rewarded. The
     * rewarded map exists only after initRewarded.
     */
    protected Map<Constants.AdNetwork, Long> lastCacheTimes;
    protected Map<Constants.AdNetwork, Long> lastRewardedCacheTimes;

    /**
     * The rewarded recorder, sets and throttle map are not set here, so rewarded calls stay inert
     * until initRewarded.
     */
    public BaseAdController(Constants.AdPlacement where, AdEnvironment environment, AdIdentifiers identifiers, StoreLinks storeLinks, AdRecorder interstitialRecorder, StatsSender statsSender, AdTypeListener typeListener, AdPartListener debugLogger, boolean enabled) {
        this.interstitialPlacement = where;
        this.environment = environment;
        this.storeLinks = storeLinks;
        this.identifiers = identifiers;
        this.interstitialRecorder = interstitialRecorder;
        this.statsSender = statsSender;
        this.typeListener = typeListener;
        this.debugLogger = debugLogger;
        this.enabled = enabled;
        this.destroyed = false;
        this.failedInterstitialTypes = new HashSet<>();
        // Seeded from the wall clock, so the start-up delay in startInterstitial and the weighted
        // pick in selectPart differ between runs.
        this.random = new Random(System.currentTimeMillis());

        this.placementHandlers = new HashMap<>();

        this.lastCacheTimes = new HashMap<>();
        // Null means no interstitial part has been chosen since the last startInterstitial.
        // chooseAd then keeps the neutral coefficients of 1.
        this.wasMonetary = null;
        this.initializedInterstitialTypes = new HashSet<>();

        // Opens the end-level and time windows from construction, so under those call types the
        // first session is already limited.
        resetLimits();

        // Becomes true only in initRewarded. Rewarded guards and refreshProviderState read it.
        initialized = false;
    }

    /**
     * Returns true when a session rule suppresses the type. modifyRemaining is true only on a
     * first choice (count == 0), so a retry or an isActive probe does not use up an end-level
     * slot. If the call-interstitial limits are off, nothing is ever blocked.
     */
    public boolean isBlockedByRules(Constants.AdNetwork type, boolean modifyRemaining) {
        // With the limits off the method returns before touching remainingEndLevelAds, so no slot
        // is consumed.
        if (!environment.isCallInterstitialLimitsOn()) {
            return false;
        }
        // Early sessions are blocked whatever the session type: this holds while the stored level
        // is below getCallInterstitialFromLevelNumber().
        boolean blocked = getEnvironment().getSettings().getLevel() < environment.getCallInterstitialFromLevelNumber();
        switch (environment.getInterstitialCallType()) {
            case BY_END_LEVEL: {
                // Each end-level slot from resetLimits blocks one first choice. For example, with
                // getCallInterstitialByEndLevelOverCount() of 2, the first two chooseAd(…, 0) calls after a reset are blocked
                // and the third is not.
                if (remainingEndLevelAds > 0) {
                    if (modifyRemaining) {
                        remainingEndLevelAds--;
                    }
                    blocked = true;
                }
                break;
            }
            case BY_TIME:
                // Blocked until timeLimitEnd, which resetLimits sets to now plus
                // getCallInterstitialByTimePeriodSec() seconds.
                if (System.currentTimeMillis() < timeLimitEnd) {
                    blocked = true;
                }
                break;
            // Either condition blocks. An end-level slot is still consumed on a first choice even
            // when the time window would block anyway.
            case BY_TIME_AND_END_LEVEL: {
                if (remainingEndLevelAds > 0) {
                    if (modifyRemaining) {
                        remainingEndLevelAds--;
                    }
                    blocked = true;
                }

                if (System.currentTimeMillis() < timeLimitEnd) {
                    blocked = true;
                }
                break;
            }
            // This mode ignores the counters and the time window and blocks whenever settings
            // report no game in progress.
            case BY_CUSTOM_LOGIC: {
                if (!getEnvironment().getSettings().isPlaying()) {
                    blocked = true;
                }
                break;
            }
        }

        // SELF_GAME passes through any block unless promo is marked as affected by the limits. For
        // example, a blocked round that picked SELF_GAME with that flag off returns false.
        return blocked && (type != Constants.AdNetwork.SELF_GAME || environment.isPromoAffectedByCallInterstitialLimits());
    }

    /**
     * Spacing gate. Checks run in order, and the first one that fails writes its code into result
     * when result is non-null. For example, with a minimum of 30000 ms from the last start and a
     * start 10000 ms ago, it returns false with "lrt". With checkOnly true the limitReached check
     * is skipped, so isActive probes only see the spacing checks.
     */
    private boolean canShowAd(Constants.AdNetwork type, NameHolder result, boolean checkOnly) {
        if (!checkOnly && environment.isPrvtIntstInGp()) {
            if (limitReached) {
                if (result != null) {
                    result.setName("pig");
                }
                return false;
            }
        }
        if (System.currentTimeMillis() - lastAdStartMs < getEnvironment().getAdVarData().getMinDelayFromLastAdStartMs()) {
            if (result != null) {
                result.setName("lrt");
            }
            return false;
        }
        if (System.currentTimeMillis() - lastAdStopMs < getEnvironment().getAdVarData().getMinDelayFromLastAdStopMs()) {
            if (result != null) {
                result.setName("lop");
            }
            return false;
        }

        return true;
    }

    /**
     * Shows the chosen rewarded part through the task runner. The debug codes are 0 for destroyed,
     * 1 for not initialized, 102 for a null part, then 103–106 inside the runnable.
     */
    private void showRewardedPart(AdRewardedVideoPart part) {
        if (destroyed || !initialized) {
            if (destroyed && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 0, -1, getRewardId());
            }
            if (!initialized && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 1, -1, getRewardId());
            }
            return;
        }
        if (part == null) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(part, 102, rewardedAttempts, getRewardId());
            }
            return;
        }
        // The runnable uses part and the counters when it runs, not when it is posted, so
        // rewardedAttempts may have changed by then.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    Constants.AdNetwork type = part.getAdType();
                    if (type == null) {
                        if (debugLogger != null) {
                            debugLogger.onPartDisplayed(part, 103, rewardedAttempts, getRewardId());
                        }
                        // A part with no type ends the round with close code "er1" and no retry.
                        rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "er1", null);
                    } else {
                        NameHolder canShowResult = new NameHolder("ncs");
                        boolean canShow = isRewardedAllowed(type, canShowResult);
                        if (!canShow) {
                            if (debugLogger != null) {
                                debugLogger.onPartDisplayed(part, 104, rewardedAttempts, getRewardId());
                            }
                            rewardedRecorder.recordClose(Constants.AdNetwork.SITE, canShowResult.getName(), null);
                        } else {
                            boolean isInitialized = isRewardedInitialized(type);

                            // A type that is not initialized counts as a skip and moves on to the
                            // next candidate through onRewardedFailed.
                            if (!isInitialized) {
                                onRewardedFailed(type);
                            } else {
                                // Only NOT_IMPLEMENTED is handled here, with close code "uat". Any
                                // other result leaves the round to the provider's later callbacks.
                                AdLifecycleManager.ResultCode result = adProvider.showRewarded(type, part.getSubTypeId());
                                if (result == AdLifecycleManager.ResultCode.NOT_IMPLEMENTED) {
                                    rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "uat", null);
                                    if (debugLogger != null) {
                                        debugLogger.onPartDisplayed(part, 105, rewardedAttempts, getRewardId());
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "ex1", null);
                    if (debugLogger != null) {
                        debugLogger.onPartDisplayed(part, 106, rewardedAttempts, getRewardId());
                    }
                }
            }
        };
        environment.getTaskRunner().post(r);
    }

    /**
     * Full interstitial check, including the limitReached rule that probes skip.
     */
    private boolean canShowAdType(Constants.AdNetwork type, NameHolder result) {
        return canShowAd(type, result, false);
    }

    private boolean isRewardedAllowed(Constants.AdNetwork type, NameHolder trace) {
        return true;
    }

    /**
     * Throttles cache requests per network. For example, with a 10000 ms minimum and a last
     * request 4000 ms ago it returns false. A network never requested returns true. The comparison
     * is strict, so exactly the minimum still waits.
     */
    private boolean canCacheAd(Constants.AdNetwork type) {
        Long lastCacheAttempt = lastCacheTimes.get(type);
        if (lastCacheAttempt == null) {
            return true;
        }
        return System.currentTimeMillis() - lastCacheAttempt > getEnvironment().getAdVarData().getMinDelayBetweenCacheAttemptsMs();
    }

    /**
     * Before initRewarded it returns false, so the rewarded map, null until then, is never read.
     */
    private boolean canCacheRewardedAd(Constants.AdNetwork type) {
        if (!initialized) {
            return false;
        }
        Long lastCacheAttempt = lastRewardedCacheTimes.get(type);
        if (lastCacheAttempt == null) {
            return true;
        }
        return System.currentTimeMillis() - lastCacheAttempt > getEnvironment().getAdVarData().getMinDelayBetweenCacheAttemptsRewardedMs();
    }

    /**
     * Recorded before the provider is asked, so the delay starts even if caching then fails.
     */
    private void recordCacheAttempt(Constants.AdNetwork type) {
        lastCacheTimes.put(type, System.currentTimeMillis());
    }

    private void recordRewardedCacheTime(Constants.AdNetwork type) {
        if (!initialized) {
            return;
        }
        lastRewardedCacheTimes.put(type, System.currentTimeMillis());
    }

    /**
     * Set by onInterstitialShowStarted and onRewardedShowStarted, and cleared when a choice
     * starts, on failure, on close and by markAdStarted and markAdStopped. The isShowPending
     * methods compare by identity, so a null pending type matches a null argument.
     */
    private Constants.AdNetwork pendingInterstitialType;
    private Constants.AdNetwork pendingRewardedType;

    protected abstract void refreshAds();

    /**
     * Creates the set on the first retry, when the caller passed null, and otherwise adds to the
     * caller's set and returns that same set.
     */
    private Set<Constants.AdNetwork> withType(Set<Constants.AdNetwork> old, Constants.AdNetwork f) {
        if (old == null) {
            old = new HashSet<>();
        }
        old.add(f);
        return old;
    }

    public void clearPendingInterstitial() {
        this.pendingInterstitialType = null;
    }

    public void clearPendingRewarded() {
        this.pendingRewardedType = null;
    }

    /**
     * For the two known placements a network passes only once marked initialized; SITE and
     * SELF_GAME always pass. Any other placement accepts every non-null type.
     */
    @Override
    public boolean accepts(Constants.AdPlacement where, Constants.AdNetwork type) {
        if (where == null || type == null) {
            return false;
        }
        switch (where) {
            case GAME_WIN_SCREEN_INTERSTITIAL:
                return isInterstitialInitialized(type);
            case GAME_DEFAULT_REWARDED_VIDEO: {
                return isRewardedInitialized(type);
            }
        }
        return true;
    }

    /**
     * May return null; chooseAd then excludes SELF_GAME and retries, and isActive treats a null
     * loader as no obstacle.
     */
    protected abstract AdPartLoader getPlacementAds(Constants.AdPlacement where);

    /**
     * Passes the rewarded-initialized flag so the provider sets up rewarded networks only after
     * initRewarded.
     */
    private void refreshProviderState() {
        if (destroyed) {
            return;
        }
        if (adProvider != null) {
            adProvider.initAds(initialized);
        }
    }

    /**
     * Set by initRewarded and used for every rewarded createPart call.
     */
    private Constants.AdPlacement rewardedPlacement;

    /**
     * count is 0 on the first choice of a round and higher on retries. Only the first choice
     * reports the open, records wasMonetary and may consume an end-level slot.
     */
    private void chooseAd(Set<Constants.AdNetwork> disabledTypes, int count) {
        if (destroyed) {
            return;
        }
        clearPendingInterstitial();

        NameHolder debugResult = new NameHolder("unk");

        // The first choice uses neutral weights; later choices may reweight by whether the first
        // pick was monetary.
        if (count == 0) {
            currentPart = environment.createPart(interstitialPlacement, disabledTypes, Constants.SplitMode.DEVIDE, true, 1, 1, this, debugResult);
        } else {
            // Retries after a cacheable first pick use the absolute values of the configured
            // coefficients. For example, settings of -0.5 and 2 give 0.5 and 2.
            float monetaryCoeff = 1;
            float nonmonetaryCoeff = 1;
            if (wasMonetary != null && wasMonetary == true) {
                monetaryCoeff = Math.abs(getEnvironment().getAdVarData().getMonetaryCoeffIfWasMonetary());
                nonmonetaryCoeff = Math.abs(getEnvironment().getAdVarData().getNonmonetaryCoeffIfWasMonetary());
            }
            currentPart = environment.createPart(interstitialPlacement, disabledTypes, Constants.SplitMode.DEVIDE, true, monetaryCoeff, nonmonetaryCoeff, this, debugResult);
        }

        // currentPart is used without a null check. A null type ends the round with neither an
        // open nor a close recorded.
        Constants.AdNetwork type = currentPart.getAdType();
        if (type == null) {
            return;
        }

        // SITE is never blocked by rules, and a slot is consumed only on the first choice.
        boolean disabled = (type != Constants.AdNetwork.SITE && isBlockedByRules(type, count == 0));
        if (count == 0) {
            // While blocked, the open and the "lim" close are reported only when the limits affect
            // the statistics, so other reports do not include suppressed rounds.
            if (disabled) {
                if (environment.isCallInterstitialLimitAffectAdsStatistic()) {
                    this.interstitialRecorder.recordOpen(currentPart.getAdType());
                }
            } else {
                this.interstitialRecorder.recordOpen(currentPart.getAdType());
            }
            wasMonetary = currentPart.getAdType().isCacheable();
        }
        if (disabled) {
            if (environment.isCallInterstitialLimitAffectAdsStatistic()) {
                this.interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "lim", null);
            }
            return;
        }
        switch (type) {
            case SITE:
                // SITE means no ad was chosen. The round closes with "ntc", and the detail code is
                // "ntc_" plus the name createPart left in debugResult.
                this.interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "ntc", "ntc_" + debugResult.getName());
                break;
            case SELF_GAME:
                // Only a dialog part can show SELF_GAME. Any other SELF_GAME part is excluded and
                // the choice runs again.
                if (currentPart instanceof AdSelfPromoInterstitialToDialogPart) {
                    AdSelfPromoInterstitialToDialogPart dialogPart = (AdSelfPromoInterstitialToDialogPart) currentPart;
                    if (environment.isPromoLimitedLikeInterstitial()) {
                        NameHolder canShowResult = new NameHolder("ncs");

                        boolean canShow = canShowAdType(type, canShowResult);

                        if (!canShow) {
                            this.interstitialRecorder.recordClose(Constants.AdNetwork.SITE, canShowResult.getName(), null);
                            return;
                        }
                    }
                    AdPartLoader dialogAdProvider = getPlacementAds(dialogPart.getWhere());
                    if (dialogAdProvider != null) {
                        // The same runnable serves as both callbacks of showRewarded. Dismissal
                        // releases the limits through markAdStopped when promo is limited like an
                        // interstitial, or else through resetLimits when promo calls the limit.
                        Runnable callback = new Runnable() {
                            @Override
                            public void run() {
                                if (dialogHandler != null) {
                                    try {
                                        dialogHandler.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                                    } catch (Exception e) {
                                    }
                                }
                                if (environment.isPromoCauseLimitLikeInterstitial()) {
                                    markAdStopped(type, environment.isPromoCauseCallInterstitialLimit());
                                } else {
                                    if (environment.isPromoCauseCallInterstitialLimit()) {
                                        resetLimits();
                                    }
                                }
                            }
                        };
                        // The loader returns what it shows. SITE means no promo was available, so
                        // SELF_GAME is excluded and the choice runs again. Any type other than
                        // SITE or SELF_GAME ends the round with no close recorded.
                        AdPart part = dialogAdProvider.showRewarded(true, callback, callback);
                        Constants.AdNetwork adType = part.getAdType();
                        if (adType == Constants.AdNetwork.SITE) {
                            chooseAd(withType(disabledTypes, type), count + 1);
                        } else if (adType == Constants.AdNetwork.SELF_GAME) {
                            if (dialogHandler != null) {
                                try {
                                    dialogHandler.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_APPEARED);
                                } catch (Exception e) {
                                }
                            }
                            // Reported as the string "null" when the part gives no package id.
                            String id = null;
                            if (part instanceof PackageIdProvider) {
                                PackageIdProvider provider = (PackageIdProvider) part;
                                id = provider.getPackageId();
                            }
                            this.interstitialRecorder.recordClose(Constants.AdNetwork.SELF_GAME, id == null ? "null" : id, null);
                            if (environment.isPromoCauseLimitLikeInterstitial()) {
                                markAdStarted(type, environment.isPromoCauseCallInterstitialLimit());
                            } else {
                                if (environment.isPromoCauseCallInterstitialLimit()) {
                                    resetLimits();
                                }
                            }
                        }
                    } else {
                        // These SELF_GAME retries recurse at once and leave interstitialAttempts
                        // alone, so they are not counted against getMaxLoadAttempts.
                        chooseAd(withType(disabledTypes, type), count + 1);
                    }
                } else {
                    chooseAd(withType(disabledTypes, type), count + 1);
                }
                break;
            default:
                // Network parts are posted to the task runner, and the spacing check runs there,
                // not here.
                showInterstitialPart(currentPart);
                break;
        }
    }

    @Override
    public AdEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public AdRecorder getInterstitialRecorder() {
        return interstitialRecorder;
    }

    @Override
    public AdRecorder getRewardedRecorder() {
        return rewardedRecorder;
    }

    /**
     * Null until setHandler. While null, isActive returns false and cache requests do nothing.
     */
    protected AdLifecycleManager adProvider;

    protected TextProvider textFormatter;

    /**
     * Dry run of a round that records nothing and consumes no slot. It runs two createPart probes,
     * one with the provider's activated types and one with its enabled types, as the
     * disabled-types argument, and returns true if either probe could be shown now.
     */
    @Override
    public boolean isActive() {
        if (destroyed) {
            return false;
        }
        if (adProvider == null) {
            return false;
        }

        boolean hasSelfPromo = false;
        boolean hasRemote = false;

        AdPart part = environment.createPart(interstitialPlacement, adProvider.getActivatedTypes(), Constants.SplitMode.DEVIDE, true, 1, 1, this, null);

        // Self promo counts only for a dialog part that is not blocked, passes spacing when promo
        // is limited like an interstitial, and whose loader is ready. A null loader leaves it
        // counted.
        if (part != null && part.getAdType() == Constants.AdNetwork.SELF_GAME) {
            if (part instanceof AdSelfPromoInterstitialToDialogPart) {
                if (isBlockedByRules(part.getAdType(), false)) {
                    hasSelfPromo = false;
                } else {
                    if (environment.isPromoLimitedLikeInterstitial() && !canShowAd(part.getAdType(), null, true)) {
                        hasSelfPromo = false;
                    } else {
                        hasSelfPromo = true;
                        if (hasSelfPromo) {
                            AdPartLoader dialogAdProvider = getPlacementAds(((AdSelfPromoInterstitialToDialogPart) part).getWhere());
                            if (dialogAdProvider != null) {
                                if (!dialogAdProvider.isReady()) {
                                    hasSelfPromo = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        part = environment.createPart(interstitialPlacement, adProvider.getEnabledTypes(), Constants.SplitMode.DEVIDE, true, 1, 1, this, null);
        if (part != null) {
            // A remote network counts only if its type is cacheable, it is not blocked, it passes
            // spacing, and the provider reports any interstitial ready.
            if (part.getAdType() != Constants.AdNetwork.SITE) {
                if (part.getAdType() != null && part.getAdType().isCacheable()) {
                    Constants.AdNetwork type = part.getAdType();
                    if (isBlockedByRules(type, false)) {
                        hasRemote = false;
                    } else {
                        hasRemote = canShowAd(type, null, true);
                        if (hasRemote) {
                            if (!adProvider.isAnyInterstitialReady()) {
                                hasRemote = false;
                            }
                        }
                    }
                }
            }
        }

        return hasSelfPromo || hasRemote;
    }

    @Override
    public int getRewardId() {
        return rewardId;
    }

    /**
     * Used by startInterstitial to run the first choice after its random pause.
     */
    protected abstract void postDelayed(Runnable r, int milliseconds);

    /**
     * Receives onAdRequested when a rewarded ad is shown and onAdDismissed when it closes.
     */
    private AdEventListener rewardedListener;

    private Set<Constants.AdNetwork> initializedRewardedTypes;

    private Set<Constants.AdNetwork> initializedInterstitialTypes;

    /**
     * Destroys the provider before setting the flag, then each placement loader. An exception from
     * a loader stops the loop and is swallowed.
     */
    @Override
    public void onDestroy() {
        if (adProvider != null) {
            adProvider.onDestroy();
        }
        this.destroyed = true;
        try {
            Collection<AdPartLoader> handlers = placementHandlers.values();
            for (AdPartLoader i : handlers) {
                i.onDestroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lifecycle events are forwarded only when a provider is set; any that arrive before
     * setHandler are dropped.
     */
    @Override
    public void onPause() {
        if (adProvider != null) {
            adProvider.onPause();
        }
    }

    @Override
    public void onResume() {
        if (adProvider != null) {
            adProvider.onResume();
        }
    }

    @Override
    public void onStart() {
        if (adProvider != null) {
            adProvider.onStart();
        }
    }

    @Override
    public void onStop() {
        if (adProvider != null) {
            adProvider.onStop();
        }
    }

    /**
     * Set per round by startInterstitial. It receives DIALOG_APPEARED and DIALOG_DISMISSED for
     * promo dialogs, and its exceptions are swallowed.
     */
    private DialogEventListener dialogHandler;
    /**
     * Turned on when setHandler or setEnvironment finds the environment offline.
     */
    protected boolean fallbackActive = false;

    public void enableFallback() {
        fallbackActive = true;
    }

    /**
     * Restarts both session windows. For example, with getCallInterstitialByTimePeriodSec() of 30, ads stay blocked
     * under the BY_TIME rules for 30000 ms from now.
     */
    public void resetLimits() {
        remainingEndLevelAds = getEnvironment().getCallInterstitialByEndLevelOverCount();
        timeLimitEnd = System.currentTimeMillis() + getEnvironment().getCallInterstitialByTimePeriodSec() * 1000;
    }

    /**
     * Rejects with trace code 0 when destroyed or 1 before initRewarded. Otherwise it starts a
     * fresh round with attempt 0 and no excluded types, and swallows any exception.
     */
    @Override
    public void startRewarded(int rewardId) {
        if (destroyed) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(null, 0, -1, rewardId);
            }
            return;
        } else if (!initialized) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(null, 1, -1, rewardId);
            }
            return;
        }
        try {
            this.rewardId = rewardId;

            this.rewardedAttempts = 0;
            failedRewardedTypes.clear();

            chooseRewardedAd(null, this.rewardedAttempts);
        } catch (Exception e) {

        }

    }

    /**
     * SITE and SELF_GAME are always ready once initialized; other networks must first be marked
     * through markRewardedInitialized.
     */
    @Override
    public boolean isRewardedInitialized(Constants.AdNetwork type) {
        if (!initialized) {
            return false;
        }
        if (type == null) {
            return false;
        }
        switch (type) {
            case SITE:
                return true;
            case SELF_GAME:
                return true;
            default:
                break;
        }
        return initializedRewardedTypes.contains(type);
    }

    /**
     * The rewarded counterpart of chooseAd. It uses rewardedPlacement and SplitMode.SKIP, reports the
     * open only on attempt 0, and accepts only AdRewardedVideoPart for network types.
     */
    private void chooseRewardedAd(Set<Constants.AdNetwork> disabledTypes, int count) {
        if (destroyed || !initialized) {
            if (destroyed && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 0, -1, getRewardId());
            }
            if (!initialized && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 1, -1, getRewardId());
            }
            return;
        }
        clearPendingRewarded();
        NameHolder debugResult = new NameHolder("unk");

        AdPart part = environment.createPart(rewardedPlacement, disabledTypes, Constants.SplitMode.SKIP, true, 1, 1, this, debugResult);

        // The part is used without a null check. A null type traces code 10 and ends the round
        // with no open or close recorded.
        Constants.AdNetwork type = part.getAdType();
        if (type == null) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(part, 10, rewardedAttempts, getRewardId());
            }
            return;
        }

        // The open is reported only for the first attempt, so retries stay in the same round.
        if (count == 0) {
            this.rewardedRecorder.recordOpen(type);
        }

        // A network part that is not an AdRewardedVideoPart cannot be shown as rewarded. The round
        // closes with "ntc" and the detail "ntc_er2".
        if (type != Constants.AdNetwork.SITE && !(part instanceof AdRewardedVideoPart)) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(part, 11, rewardedAttempts, getRewardId());
            }
            this.rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "ntc", "ntc_er2");
            return;
        }

        switch (type) {
            case SITE:
                if (debugLogger != null) {
                    debugLogger.onPartDisplayed(part, 100, rewardedAttempts, getRewardId());
                }
                this.rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "ntc", "ntc_" + debugResult.getName());
                break;
            // SELF_GAME only traces code 101 here and records no close.
            case SELF_GAME:
                if (debugLogger != null) {
                    debugLogger.onPartDisplayed(part, 101, rewardedAttempts, getRewardId());
                }
                break;
            default: {
                // Kept so getRewardedPart and the debug calls in onRewardedFailed can refer to
                // the part last attempted.
                lastRewardedPart = (AdRewardedVideoPart) part;
                showRewardedPart(lastRewardedPart);
                break;
            }
        }
    }

    /**
     * Same retry scheme as onInterstitialFailed, with getMaxRewardedAttempts as the limit. The
     * 1000 trace runs after the reset, so it reports attempt 0.
     */
    @Override
    public void onRewardedFailed(Constants.AdNetwork type) {
        if (destroyed || !initialized) {
            if (destroyed && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 0, -1, getRewardId());
            }
            if (!initialized && debugLogger != null) {
                debugLogger.onPartDisplayed(null, 1, -1, getRewardId());
            }
            return;
        }
        try {
            clearPendingRewarded();
            if (environment.isLoadAnotherRewardedVideoIfFail()) {
                rewardedAttempts++;
                failedRewardedTypes.add(type);
                if (rewardedAttempts > getMaxRewardedAttempts()) {
                    rewardedAttempts = 0;
                    failedRewardedTypes.clear();
                    rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "mxd", null);
                    if (debugLogger != null) {
                        debugLogger.onPartDisplayed(lastRewardedPart, 1000, rewardedAttempts, getRewardId());
                    }
                } else {
                    chooseRewardedAd(failedRewardedTypes, rewardedAttempts);
                }
            } else {
                // With retries off, one failure ends the round with "dnl".
                rewardedRecorder.recordClose(Constants.AdNetwork.SITE, "dnl", null);
                if (debugLogger != null) {
                    debugLogger.onPartDisplayed(lastRewardedPart, 1001, rewardedAttempts, getRewardId());
                }
            }
        } catch (Exception e) {
            if (debugLogger != null) {
                debugLogger.onPartDisplayed(lastRewardedPart, 1002, rewardedAttempts, getRewardId());
            }
        }
    }

    /**
     * Ignores null. The throttle time is stored before the provider check, so a request made
     * before setHandler still starts the delay.
     */
    @Override
    public void requestInterstitialCache(Constants.AdNetwork type) {
        if (type == null) {
            return;
        }
        try {
            if (canCacheAd(type)) {
                recordCacheAttempt(type);
                if (adProvider != null) {
                    adProvider.cacheInterstitial(type);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every interstitial close sets the stop mark and restarts both limit windows.
     */
    @Override
    public void onInterstitialClosed(Constants.AdNetwork type) {
        markAdStopped(type, true);
    }

    /**
     * Ignored before initRewarded, when the set does not exist yet.
     */
    @Override
    public void clearRewardedInitialized(Constants.AdNetwork type) {
        if (!initialized) {
            return;
        }
        initializedRewardedTypes.remove(type);
    }

    @Override
    public void markRewardedInitialized(Constants.AdNetwork type) {
        if (!initialized) {
            return;
        }
        initializedRewardedTypes.add(type);
    }

    @Override
    public void setTextFormatter(TextProvider textFormatter) {
        this.textFormatter = textFormatter;
    }

    /**
     * Stores the provider first so refreshAds, posted to run later on the task runner, sees it.
     * Then it either initializes the provider or, when offline, turns on fallback.
     */
    @Override
    public void setHandler(AdLifecycleManager adProvider) {
        this.adProvider = adProvider;

        environment.getTaskRunner().post(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAds();
                } catch (Exception exception) {
                }
            }
        });

        if (environment.isOnline()) {
            refreshProviderState();
        } else {
            enableFallback();
        }
    }

    // Enables the rewarded-video flow.
    @Override
    public void initRewarded(Constants.AdPlacement where, AdEventSink rewardEventSink, AdRecorder rewardedRecorder, AdEventListener rewardedListener) {
        // Calling this again replaces the sets and throttle map, dropping marked networks and
        // cache times.
        initialized = true;
        this.rewardedPlacement = where;
        this.rewardEventSink = rewardEventSink;
        this.rewardedRecorder = rewardedRecorder;
        this.rewardedListener = rewardedListener;
        this.failedRewardedTypes = new HashSet<>();
        this.lastRewardedCacheTimes = new HashMap<>();
        this.initializedRewardedTypes = new HashSet<>();
    }

    private boolean initialized;

    /**
     * Takes effect at the next startInterstitial, which copies or drops the handler.
     */
    public void setDialogCallbackEnabled(boolean dialogCallbackEnabled) {
        this.dialogCallbackEnabled = dialogCallbackEnabled;
    }

    /**
     * Three states: null before a first pick in the round, or whether that first pick was
     * cacheable.
     */
    protected Boolean wasMonetary;

    /**
     * Marks the type as mid-show until a close, shown or failure callback, or a new choice, clears
     * it.
     */
    @Override
    public void onRewardedShowStarted(Constants.AdNetwork type) {
        pendingRewardedType = type;
    }

    @Override
    public void onInterstitialShowStarted(Constants.AdNetwork type) {
        pendingInterstitialType = type;
    }

    /**
     * Unlike the rewarded sets, this set exists from construction, so marking works before
     * initRewarded.
     */
    @Override
    public void markInterstitialInitialized(Constants.AdNetwork type) {
        initializedInterstitialTypes.add(type);
    }

    @Override
    public void clearInterstitialInitialized(Constants.AdNetwork type) {
        initializedInterstitialTypes.remove(type);
    }

    /**
     * Rewarded counterpart of requestInterstitialCache. It has its own throttle map and delay and
     * does nothing before initRewarded.
     */
    @Override
    public void requestRewardedCache(Constants.AdNetwork type) {
        if (!initialized) {
            return;
        }
        if (type == null) {
            return;
        }
        try {
            if (canCacheRewardedAd(type)) {
                recordRewardedCacheTime(type);
                if (adProvider != null) {
                    adProvider.cacheRewarded(type);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The show start sets the start mark and restarts both limit windows.
     */
    @Override
    public void onInterstitialShown(Constants.AdNetwork type) {
        markAdStarted(type, true);
    }

    @Override
    public void startInterstitial(DialogEventListener handler) {
        if (destroyed) {
            return;
        }

        // With dialog callbacks off the previous handler is dropped, so no dialog events reach
        // anyone this round.
        if (dialogCallbackEnabled) {
            this.dialogHandler = handler;
        } else {
            this.dialogHandler = null;
        }

        try {
            // Each round starts with limitReached cleared, attempt 0, no failed networks and
            // wasMonetary unknown.
            limitReached = false;

            this.interstitialAttempts = 0;
            this.wasMonetary = null;
            failedInterstitialTypes.clear();
            // Random delay in [pause min, pause max). For example, with 500 and 1500 it
            // falls between 500 and 1499 ms. If the second is the smaller, the range runs
            // downward. A result of 0 or less makes the choice run at once, on this thread.
            int delay = environment.getPauseShowInterstitialMin() + (int) (random.nextFloat() * (environment.getPauseShowInterstitialMax() - environment.getPauseShowInterstitialMin()));
            if (delay > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // interstitialAttempts is read when the delayed runnable runs, not when it
                        // is posted.
                        chooseAd(null, interstitialAttempts);
                    }
                }, delay);
            } else {
                chooseAd(null, interstitialAttempts);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With retries on, each failure raises the attempt count and excludes the network. For
     * example, with a maximum of 2, the first two failures retry and the third closes the round
     * with "mxd" and resets the counters. With retries off, one failure closes with "dnl".
     */
    @Override
    public void onInterstitialFailed(Constants.AdNetwork type) {
        if (destroyed) {
            return;
        }
        try {
            clearPendingInterstitial();
            if (environment.isLoadAnotherAdIfFail()) {
                interstitialAttempts++;
                failedInterstitialTypes.add(type);
                if (interstitialAttempts > getMaxLoadAttempts()) {
                    interstitialAttempts = 0;
                    failedInterstitialTypes.clear();
                    interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "mxd", null);
                } else {
                    chooseAd(failedInterstitialTypes, interstitialAttempts);
                }
            } else {
                interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "dnl", null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets a timestamp, tells the rewarded listener the ad was dismissed, and clears the pending
     * type. Ignored before initRewarded or after destroy.
     */
    @Override
    public void onRewardedClosed(Constants.AdNetwork type) {
        if (destroyed || !initialized) {
            return;
        }

        lastAdShowMs = System.currentTimeMillis();
        if (this.rewardedListener != null) {
            this.rewardedListener.onAdDismissed(type);
        }

        clearPendingRewarded();
    }

    /**
     * Weighted random pick using weights for the device locale, or for a null locale if device
     * info throws. For example, weights 1 and 3 give a sum of 4 and a draw r from 0 to 3: r = 0
     * returns the first part, r = 1 to 3 the second. Null entries are skipped, and a sum of 0 or
     * less returns null.
     */
    @Override
    public AdPart selectPart(List<AdPart> parts) {
        String locale = null;
        try {
            locale = getEnvironment().getDeviceInfo().getLocale();
        } catch (Exception e) {
        }
        int sum = 0;
        for (AdPart i : parts) {
            if (i == null) {
                continue;
            }
            sum += i.getWeight(locale);
        }

        if (sum <= 0) {
            return null;
        } else {
            int part = Math.abs(random.nextInt()) % sum;
            int count = 0;
            for (AdPart i : parts) {
                if (i == null) {
                    continue;
                }
                int w = i.getWeight(locale);
                if (part < count + w) {
                    return i;
                }
                count += w;
            }
        }

        return null;
    }

    /**
     * Sets a timestamp and tells the listener through onAdRequested, then clears the pending type.
     */
    @Override
    public void onRewardedShown(Constants.AdNetwork type) {
        if (destroyed || !initialized) {
            return;
        }

        lastAdEndMs = System.currentTimeMillis();

        if (this.rewardedListener != null) {
            this.rewardedListener.onAdRequested(type);
        }

        clearPendingRewarded();
    }

    /**
     * Acts only when given the instance already held: it resets the provider's ads and
     * reinitializes or enters fallback. A different environment is ignored, and the field is not
     * replaced.
     */
    @Override
    public void setEnvironment(AdEnvironment env) {
        if (this.environment == env) {
            try {
                if (adProvider != null) {
                    adProvider.resetAds();
                }
                if (environment.isOnline()) {
                    refreshProviderState();
                } else {
                    enableFallback();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Number of retries allowed after the first choice, not total attempts, as the count check in
     * onInterstitialFailed shows.
     */
    public int getMaxLoadAttempts() {
        return getEnvironment().getAdVarData().getMaxAttemptsToLoadAnother();
    }

    public int getMaxRewardedAttempts() {
        return getEnvironment().getAdVarData().getMaxAttemptsToLoadAnotherRewardedVideo();
    }

    /**
     * Sets the start mark read by canShowAd. With limit true it restarts the end-level and time
     * windows from now.
     */
    public void markAdStarted(Constants.AdNetwork network, boolean limit) {
        if (destroyed) {
            return;
        }
        lastAdStartMs = System.currentTimeMillis();
        if (limit) {
            resetLimits();
        }
        if (typeListener != null) {
            typeListener.onAdStarted(network);
        }
        clearPendingInterstitial();
    }

    /**
     * Sets the stop mark read by canShowAd. With allow true it restarts both limit windows.
     */
    public void markAdStopped(Constants.AdNetwork network, boolean allow) {
        if (destroyed) {
            return;
        }
        lastAdStopMs = System.currentTimeMillis();
        if (allow) {
            resetLimits();
        }
        if (typeListener != null) {
            typeListener.onAdStopped(network);
        }
        clearPendingInterstitial();
    }

    /**
     * Last network rewarded part attempted; SITE and SELF_GAME choices leave it unchanged.
     */
    @Override
    public AdRewardedVideoPart getRewardedPart() {
        return lastRewardedPart;
    }

    @Override
    public Constants.AdPlacement getInterstitialPlacement() {
        return interstitialPlacement;
    }

    @Override
    public Constants.AdPlacement getRewardedPlacement() {
        return rewardedPlacement;
    }

    @Override
    public AdEventSink getEventSink() {
        return rewardEventSink;
    }

    /**
     * Interstitial counterpart of showRewardedPart. It loads the part through the task runner
     * after the spacing check. An unsupported type is sent to onInterstitialFailed to retry another
     * one.
     */
    private void showInterstitialPart(AdPart part) {
        if (destroyed) {
            return;
        }
        if (part == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Constants.AdNetwork type = part.getAdType();
                    if (type == null) {
                        // A part with no type ends the round with "er1".
                        interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "er1", null);
                    } else {
                        NameHolder canShowResult = new NameHolder("ncs");
                        // Unlike the isActive probes, this check includes the limitReached rule.
                        boolean canShow = canShowAdType(type, canShowResult);

                        if (!canShow) {
                            interstitialRecorder.recordClose(Constants.AdNetwork.SITE, canShowResult.getName(), null);
                        } else {
                            boolean supported = isInterstitialInitialized(type);

                            // An uninitialized network counts as a failure, so it goes through the
                            // normal retry and attempt counting.
                            if (!supported) {
                                onInterstitialFailed(type);
                            } else {
                                // Only NOT_IMPLEMENTED is closed here, with "uat"; other results
                                // wait for provider callbacks.
                                AdLifecycleManager.ResultCode result = adProvider.showInterstitial(type, part.getSubTypeId());
                                if (result == AdLifecycleManager.ResultCode.NOT_IMPLEMENTED) {
                                    interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "uat", null);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable inside run, including from a provider that is still null,
                    // closes the round with "ex1".
                    interstitialRecorder.recordClose(Constants.AdNetwork.SITE, "ex1", null);
                }
            }
        };
        environment.getTaskRunner().post(r);
    }

    /**
     * Unlike isRewardedInitialized, there is no initialized guard, so SITE and SELF_GAME are
     * always ready.
     */
    @Override
    public boolean isInterstitialInitialized(Constants.AdNetwork network) {
        if (network == null) {
            return false;
        }
        if (network == Constants.AdNetwork.SITE) {
            return true;
        }
        if (network == Constants.AdNetwork.SELF_GAME) {
            return true;
        }
        return initializedInterstitialTypes.contains(network);
    }

    @Override
    public boolean isRewardedShowPending(Constants.AdNetwork network) {
        return pendingRewardedType == network;
    }

    @Override
    public boolean isInterstitialShowPending(Constants.AdNetwork network) {
        return pendingInterstitialType == network;
    }

    /**
     * Alias that starts an interstitial round.
     */
    @Override
    public void show(DialogEventListener listener) {
        startInterstitial(listener);
    }

    /**
     * Same dry run as isActive; nothing is recorded or consumed.
     */
    @Override
    public boolean isAvailable() {
        return isActive();
    }

    /**
     * Shows a rewarded ad for the given reward id.
     */
    @Override
    public void showRewarded(int rewardId) {
        startRewarded(rewardId);
    }
}
