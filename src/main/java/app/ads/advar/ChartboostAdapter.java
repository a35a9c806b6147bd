/*
 * Connects the handler base to the Chartboost SDK for interstitial and rewarded ads. A consent
 * update records the attempt time and calls startAds, which picks ad parts, syncs the GDPR state
 * and starts the SDK. Its start callback builds each ad object with listeners, marks the format
 * initialized and requests a cache. Caching, showing and SDK error callbacks route failed or
 * missing sessions into startSession, which clears both initialized flags and runs startAds again,
 * throttled by canRetryStart. Ad listeners report shown, failed, closed and reward events to the
 * base class and request a fresh cache after each close.
 */
package app.ads.advar;

import app.ads.api.Constants.AdNetwork;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdPart;
import logging.Logger;
import app.ads.handler.AdHandlerConfig;
import app.ads.handler.BaseAdHandler;

/**
 * Chartboost SDK adapter
 */
public class ChartboostAdapter extends BaseAdHandler {
	/**
	 * lastAttemptTime is set by onConsentUpdated and lastStartTime by startSession; both stay -1
	 * until then, and canRetryStart measures the clock against them.
	 */
	private long lastAttemptTime = -1, lastStartTime = -1;
	private Interstitial interstitialAd;
	private Rewarded rewardedAd;
	/**
	 * Ad parts picked by startAds. They are kept across calls, so a part picked earlier still lets
	 * a later start proceed and still gets its ad object built.
	 */
	private AdPart interstitialPart, rewardedPart;
	/**
	 * Set from onConsentUpdated; it gates the rewarded format only.
	 */
	private boolean enabled;

	public ChartboostAdapter(AdHandlerConfig config) {
		super(config);
	}

	/**
	 * Three-way reading of the SDK's stored GDPR value, with UNKNOWN for missing, unreadable or
	 * unrecognised values.
	 */
	private enum GdprConsent {
		UNKNOWN,
		NO_BEHAVIORAL,
		YES_BEHAVIORAL,
	}
	
	/**
	 * Reads the stored "gdpr" consent from the SDK. A read exception is logged and treated like no
	 * stored value, and a value matching neither constant is logged and also gives UNKNOWN.
	 */
	private GdprConsent readGdprConsent() {		
		GDPR gdprConsent = null;
	      	try {
	      	    gdprConsent = (GDPR) Chartboost.getDataUseConsent(getContext().getApplicationContext(), "gdpr");
	      	} catch (Exception ex) {
	      	    Logger.getInstance().debug("ChartboostSdkAndroidImpl: Cannot getGDPRConsent consent to GDPR: " + ex.toString());
	      	}
		if (gdprConsent != null) {
			String consentValue = gdprConsent.getConsent();
			if(GDPR.GDPR_CONSENT.BEHAVIORAL.getValue().equals(consentValue)) {	
				return GdprConsent.YES_BEHAVIORAL;
			} else if (GDPR.GDPR_CONSENT.NON_BEHAVIORAL.getValue().equals(consentValue)) {
				return GdprConsent.NO_BEHAVIORAL;
			} else {
				Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR getGDPRConsent consent is INVALID CONSENT");
			}
		}
		return GdprConsent.UNKNOWN;
	}
	
	/**
	 * Before any restart, waits 5 s after the consent update; after one, 30 s after the last
	 * restart. Example: update at t=0, failure at t=3000 gives false, at t=6000 true and a restart
	 * stamps 6000, so the next restart needs t>36000. With lastAttemptTime still -1 the difference
	 * is huge, so it gives true.
	 */
	private boolean canRetryStart() {
		if (lastStartTime < 0) {
	        return System.currentTimeMillis() - lastAttemptTime > 5000;
	    } else {
	        return System.currentTimeMillis() - lastStartTime > 30000;
	    }
	}
	
	/**
	 * Maps the handler flag onto the SDK: true (no personalised ads) stores NON_BEHAVIORAL, false
	 * stores BEHAVIORAL. Failures are ignored.
	 */
	public void applyGdprConsent(boolean value) {
		try {
		   Chartboost.addDataUseConsent(getContext().getApplicationContext(), new GDPR(value ? GDPR.GDPR_CONSENT.NON_BEHAVIORAL : GDPR.GDPR_CONSENT.BEHAVIORAL));
		} catch (Exception ex) {
		    /* no-op */
		}
	}

	/**
	 * True when the SDK's stored GDPR state is to be replaced by the handler's flag, which is true
	 * for no personalised ads: the flag set with behavioral or no stored value, or clear with
	 * non-behavioral. Any exception gives false, so nothing is applied.
	 */
	private boolean isConsentCompatible() {
		try {
			GdprConsent gdprConsent = readGdprConsent();
	        boolean consent = isNonPersonalized();

			if((consent && (gdprConsent == GdprConsent.YES_BEHAVIORAL || gdprConsent == GdprConsent.UNKNOWN)) ||
			(!consent && gdprConsent == GdprConsent.NO_BEHAVIORAL)) {
				return true;
			}
		} catch (Exception ex) {
		    /* no-op */
		}
		return false;
	}

	/**
	 * Writes the handler's flag into the SDK only when the stored value disagrees with it or is
	 * missing, as isConsentCompatible decides.
	 */
	private void updateGdprConsent() {
		if(isConsentCompatible()) {
	        applyGdprConsent(isNonPersonalized());
		}
	}

	private void startAds() {
		try {
			AdNetwork network = getNetwork();
			// Each format is started only when not yet initialized and allowed, rewarded only when
			// enabled as well. The SDK is started if either is ready.
			boolean readyToLoadInterstitial = !isInterstitialInitialized(network) && isInterstitialAllowed(network);
			boolean readyToLoadRewarded = enabled && !isRewardedInitialized(network) && isRewardedAllowed(network);

			AdAppKey appKey = getEnvironment().getAppKey(network);
			// Besides a ready format, the app key must exist and the running SDK level must lie
			// within the key's min and max bounds.
			boolean canLoad = appKey != null && (readyToLoadInterstitial || readyToLoadRewarded) && getEnvironment().isSdkSupported(appKey.getMinSdk(), appKey.getMaxSdk(), true);

			if(!canLoad) {
				return;
			}

			if(readyToLoadInterstitial) {
				interstitialPart = adManager.pickAdPart(getInterstitialPlacement(), network, null, 1, false, true, true);
			}

			if(readyToLoadRewarded) {
				rewardedPart = adManager.pickAdPart(getRewardedPlacement(), network, null, 1, false, true, true);
			}

			// Checks the fields, not just this call's picks, so a part from an earlier call also
			// passes; with no part at all the SDK is not started.
			if(interstitialPart == null && rewardedPart == null) {
				return;
			}
	
			// Consent is synced before the SDK start call, and only when the handler requires
			// consent.
			if (isConsentRequired()) {
				updateGdprConsent();
			}

			Chartboost.startWithAppId(getContext().getApplicationContext(), appKey.getKey(), appKey.getKey2(), new StartCallback() {
				// Called when initialization is complete and Chartboost is ready to load ads
				@Override
				public void onStartCompleted(StartError startError) {
					if (startError == null) {
						// Logs the consent the SDK now holds. Ad objects are then built only for
						// formats whose part was picked.
						logGdprConsent();

						if(interstitialPart != null) {
							interstitialAd = new Interstitial(getInterstitialPlacement().getValue(), new InterstitialCallback() {
								@Override
								public void onAdDismiss(DismissEvent event) {
									String location = getInterstitialPlacement().getValue();

									try {
										// Prefers the location reported by the SDK, falling back
										// to the placement value if reading it throws.
										location = event.getAd().getLocation();
									} catch (Exception ex) {
										/* no-op */
									}

									// A close is recorded only when the recorder has a last type;
									// the close is then reported and a new ad cached for the next
									// show.
									if (getInterstitialRecorder().getLastType() != null) getInterstitialRecorder().recordClose(getNetwork(), location, null);

									onInterstitialClosed(getNetwork());
									requestInterstitialCache(getNetwork());
								}

								@Override
								public void onAdShown(ShowEvent event, ShowError showError) {
									if(showError == null) {
										onInterstitialShown(getNetwork());
									} else {
										// Failure is reported only while a show is pending. A new
										// cache is requested only when the error did not already
										// restart the session and the ad is not cached.
										if(isInterstitialShowPending(getNetwork())) {
											onInterstitialFailed(getNetwork());
										}
										if (!handleSessionError(null, showError) && !interstitialAd.isCached()) {
											requestInterstitialCache(getNetwork());
										}
									}
								}

								@Override
								public void onAdRequestedToShow(ShowEvent event) {

								}

								@Override
								public void onImpressionRecorded(ImpressionEvent event) {}

								@Override
								public void onAdLoaded(CacheEvent event, CacheError cacheError) {
									if (cacheError != null) {
										// Load errors are acted on only for a session that was not
										// started; handleSessionError may then restart it.
										handleSessionError(cacheError, null);
									}
								}

								@Override
								public void onAdClicked(ClickEvent event, ClickError error) {
								}
							}, null);

							// Marked initialized with the network captured in startAds, before the
							// first cache request.
							markInterstitialInitialized(network);
							requestInterstitialCache(network);
						}

						if (rewardedPart != null){
							rewardedAd = new Rewarded(getRewardedPlacement().getValue(), new RewardedCallback() {
								@Override
								public void onAdDismiss(DismissEvent event) {
									String location = getRewardedPlacement().getValue();

									try {
										location = event.getAd().getLocation();
									} catch (Exception ex) {
										/* no-op */
									}

									if (getRewardedRecorder().getLastType() != null) getRewardedRecorder().recordClose(getNetwork(), location, null);

									onRewardedClosed(getNetwork());
									requestRewardedCache(getNetwork());
								}

								@Override
								public void
								onAdShown(ShowEvent event, ShowError showError) {
									if (showError == null) {
										onRewardedShown(getNetwork());
									} else {
										if (isRewardedShowPending(getNetwork())) {
											onRewardedFailed(getNetwork());
										}
										if (!handleSessionError(null, showError) && !rewardedAd.isCached()) {
											requestRewardedCache(getNetwork());
										}
									}
								}

								@Override
								public void onAdRequestedToShow(ShowEvent event) {

								}

								@Override
								public void onImpressionRecorded(ImpressionEvent event) {}

								@Override
								public void onAdLoaded(CacheEvent event, CacheError cacheError) {
									if (cacheError != null) {
										handleSessionError(cacheError, null);
									}
								}

								@Override
								public void onAdClicked(ClickEvent event, ClickError error) {
								}

								@Override
								public void onRewardEarned(RewardEvent rewardEvent) {
									// Forwards the reward to the base class; the outer method is
									// qualified because the listener has a method of the same
									// name.
									ChartboostAdapter.this.onRewardEarned(getNetwork(), true);
								}
							}, null);

							markRewardedInitialized(network);
							requestRewardedCache(network);
						}
					} else {
						try {
							// A failed start is retried through startSession only once
							// canRetryStart allows it; exceptions are swallowed.
							if (canRetryStart()) {
								startSession();
							}
						} catch (Exception ex) {
							/* no-op */
						}
					}
				}
			});
		} catch (Exception ex) {
			/* no-op */
		}
	}
	
	private boolean handleSessionError(CacheError cacheError, ShowError showError) {
		// Only a SESSION_NOT_STARTED code from either error counts, since && binds tighter than
		// ||. Returns true only when the SDK was not started and a throttled restart actually ran,
		// so callers skip their own cache request then.
		if(cacheError != null && cacheError.getCode() == CacheError.Code.SESSION_NOT_STARTED || showError != null && showError.getCode() == ShowError.Code.SESSION_NOT_STARTED) {
			try {
				if(!Chartboost.isSdkStarted()) {
					if (canRetryStart()) {
						startSession();
						return true;
					}
				}
			} catch (Exception ex) {
				/* no-op */
			}
		}

		return false;
	}

	private void startSession() {
		// Stamps the restart time first so canRetryStart blocks further restarts for 30 s, and
		// clears both initialized flags so startAds reconsiders both formats.
		lastStartTime = System.currentTimeMillis();
		clearInterstitialInitialized(getNetwork());
		clearRewardedInitialized(getNetwork());
		startAds();
	}

	/**
	 * Debug logging only; same decoding as readGdprConsent, but each case is logged instead of
	 * returned.
	 */
	private void logGdprConsent() {
		GDPR gdprConsent = null;
	      	try {
	      	    gdprConsent = (GDPR) Chartboost.getDataUseConsent(getContext().getApplicationContext(), "gdpr");
	      	    Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR consent value: " + gdprConsent);
	      	} catch (Exception ex) {
	      	    Logger.getInstance().debug("ChartboostSdkAndroidImpl: Cannot parse consent to GDPR: " + ex.toString());
	      	}
		if (gdprConsent != null) {
			String consentValue = gdprConsent.getConsent();
			if(GDPR.GDPR_CONSENT.BEHAVIORAL.getValue().equals(consentValue)) {	
				Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR consent is BEHAVIORAL");
			} else if (GDPR.GDPR_CONSENT.NON_BEHAVIORAL.getValue().equals(consentValue)) {
				Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR consent is NON_BEHAVIORAL");
			} else {
				Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR consent is INVALID CONSENT");
			}
		} else {
			Logger.getInstance().debug("ChartboostSdkAndroidImpl: GDPR consent is not set");
		}
	}

	@Override
	public boolean isInterstitialReady() {
		try {
			// Ready only once the ad object exists and the SDK reports it cached; any exception
			// reads as not ready.
			if (interstitialAd != null && interstitialAd.isCached()) {
				return true;
			}
		} catch (Exception ex) {
			/* no-op */
		}
		return false;
	}

	@Override
	public void cacheInterstitial() {
		try {
			// With the SDK running, caches only an existing ad that is not yet cached; without it,
			// tries a throttled restart instead. Exceptions are swallowed.
			if(Chartboost.isSdkStarted()) {
				if(interstitialAd != null && !interstitialAd.isCached()) {
					interstitialAd.cache();
				}
			} else if (canRetryStart()) {
				startSession();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void cacheRewarded() {
		try {
			if (Chartboost.isSdkStarted()) {
				if (rewardedAd != null && !rewardedAd.isCached()) {
					rewardedAd.cache();
				}
			} else if (canRetryStart()) {
				startSession();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void showRewarded(String placementId) {
		// Needs both a started SDK and an ad object. A cached ad reports show start before show();
		// an uncached one reports failure and requests a cache.
		if (Chartboost.isSdkStarted() && rewardedAd != null) {
			if (rewardedAd.isCached()) {
				onRewardedShowStarted(getNetwork());
				rewardedAd.show();
			} else {
				onRewardedFailed(getNetwork());
				requestRewardedCache(getNetwork());
			}
		} else {
			try {
				// A restart is tried only when the SDK itself is not started, not when only the ad
				// object is missing; failure is reported either way.
				if (!Chartboost.isSdkStarted()) {
					if (canRetryStart()) {
						startSession();
					}
				}
			} catch (Exception ex) {
				/* no-op */
			}
			onRewardedFailed(getNetwork());
		}
	}

	@Override
	public void showInterstitial(String placementId) {
		// Same flow as showRewarded, for the interstitial ad.
		if (Chartboost.isSdkStarted() && interstitialAd != null) {
			if (interstitialAd.isCached()) {
				onInterstitialShowStarted(getNetwork());
				interstitialAd.show();
			} else {
				onInterstitialFailed(getNetwork());
				requestInterstitialCache(getNetwork());
			}
		} else {
			try {
				if (!Chartboost.isSdkStarted()) {
					if (canRetryStart()) {
						startSession();
					}
				}
			} catch (Exception ex) {
				/* no-op */
			}
			onInterstitialFailed(getNetwork());
		}
	}

	@Override
	public void onConsentUpdated(boolean hasConsent) {
		// enabled gates rewarded in startAds, and the attempt time starts the 5 s window
		// canRetryStart uses before any restart.
		enabled = hasConsent;
		lastAttemptTime = System.currentTimeMillis();
		startAds();
	}

	@Override
	public AdNetwork getNetwork() {
		return AdNetwork.CHARTBOOST;
	}

	@Override
	public void setGdprConsent(boolean value) {
		// Writes the flag straight to the SDK, without the isConsentCompatible check used during
		// start.
		applyGdprConsent(value);
	}
}
