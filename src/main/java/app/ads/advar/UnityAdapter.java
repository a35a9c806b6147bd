/*
 * Connects the handler base to the Unity Ads SDK for interstitial and rewarded ads. A consent
 * update stamps the attempt time and calls initAds, which picks placement ids and initializes the
 * SDK; the init listener applies consent, marks each prepared format initialized and requests a
 * cache. Load, show and init failures route through scheduleInit, which clears both initialized
 * flags and runs initAds again, throttled by canRetryInit. Load and show listeners keep a
 * per-format loaded flag that isInterstitialReady reads, and report shown, failed, closed and
 * reward events to the base class.
 */
package app.ads.advar;

import app.ads.api.Constants.AdNetwork;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdPart;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import app.ads.handler.AdHandlerConfig;
import app.ads.handler.BaseAdHandler;

public class UnityAdapter extends BaseAdHandler {
	private static AdNetwork network = AdNetwork.UNITY;
	/**
	 * Passed to UnityAds.initialize as its test-mode flag.
	 */
	private static boolean testMode;
	/**
	 * firstAttemptTime is stamped by every onConsentUpdated and lastInitTime by scheduleInit; both
	 * start at -1 for canRetryInit.
	 */
	private long firstAttemptTime = -1, lastInitTime = -1;
	/**
	 * Placement ids from picked ad parts, kept across calls, so an id from an earlier pick still
	 * passes the check in initAds and stays usable for load and show.
	 */
	private String interstitialPlacementId, rewardedPlacementId;
	/**
	 * Set by load success and cleared by load failure and by every show start, failure and
	 * completion.
	 */
	private boolean interstitialLoaded = false, rewardedLoaded = false;

	public UnityAdapter(AdHandlerConfig config) {
		super(config);
	}

	/**
	 * Before any scheduled init, waits 5 s after the latest consent update; afterwards 30 s after
	 * the last one. Example: update at t=0, failure at t=2000 gives false, at t=7000 true;
	 * scheduleInit then stamps 7000, so the next retry needs t>37000.
	 */
	private boolean canRetryInit() {
		if (lastInitTime < 0) {
			return System.currentTimeMillis() - firstAttemptTime > 5000;
		} else {
			return System.currentTimeMillis() - lastInitTime > 30000;
		}
	}

	/**
	 * Writes the gdpr.consent metadata as the negation of the flag: true (no personalised ads)
	 * stores false. Failures are ignored.
	 */
	private void setGdprConsent2(boolean consent) {
		try {
			MetaData gdprConsentMetaData = new MetaData(getContext().getApplicationContext());
			gdprConsentMetaData.set("gdpr.consent", !consent);
			gdprConsentMetaData.commit();
		} catch (Exception ex) {
			/* no-op */
		}
	}

	private void initAds(boolean hasConsent) {
		try {
			AdNetwork network = getNetwork();
			boolean readyToLoadInterstitial = !isInterstitialInitialized(network) && isInterstitialAllowed(network);
			// Rewarded also needs the consent flag passed in; interstitial does not.
			boolean readyToLoadRewarded = hasConsent && !isRewardedInitialized(network) && isRewardedAllowed(network);

			AdAppKey appKey = getEnvironment().getAppKey(network);
			boolean canLoad = appKey != null && (readyToLoadInterstitial || readyToLoadRewarded);
			// Also needs SDK support on the device and the running SDK level within the app key's
			// bounds.
			canLoad = canLoad && UnityAds.isSupported() && getEnvironment().isSdkSupported(appKey.getMinSdk(), appKey.getMaxSdk(), true);

			if(!canLoad) {
				return;
			}

			if(readyToLoadInterstitial) {
				AdPart part = adManager.pickAdPart(getInterstitialPlacement(), network, null, 1, true, true, true);
				if (part != null) {
					interstitialPlacementId = part.getId();
				}
			}

			if(readyToLoadRewarded) {
				AdPart part = adManager.pickAdPart(getRewardedPlacement(), network, null, 1, true, true, true);
				if (part != null) {
					rewardedPlacementId = part.getId();
				}
			}

			// With no placement id from this or an earlier call, the SDK is not initialized.
			if(interstitialPlacementId == null && rewardedPlacementId == null) {
				return;
			}

			// Record which formats this call prepared; the init listener marks and caches only
			// those.
			boolean finalReadyToLoadInterstitial = readyToLoadInterstitial;
			boolean finalReadyToLoadRewarded = readyToLoadRewarded;

			UnityAds.initialize(getContext().getApplicationContext(), appKey.getKey(), testMode, new IUnityAdsInitializationListener() {
				@Override
				public void onInitializationComplete() {
					// Consent is applied before any cache request, and only when the handler
					// requires it.
					if (isConsentRequired()) {
						applyGdprConsent();
					}

					if(finalReadyToLoadInterstitial) {
						markInterstitialInitialized(network);
						requestInterstitialCache(network);
					}

					if(finalReadyToLoadRewarded) {
						markRewardedInitialized(network);
						requestRewardedCache(network);
					}
				}

				@Override
				public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
					try {
						// Retries with the consent flag this call received, once canRetryInit
						// allows it.
						if (canRetryInit()) {
							scheduleInit(hasConsent);
						}
					} catch (Exception ex) {
						/* no-op */
					}
				}
			});
		} catch (Exception ex) {
			/* no-op */
		}
	}

	private void scheduleInit(boolean hasConsent) {
		// Stamps the init time first so canRetryInit blocks further retries for 30 s, and clears
		// both initialized flags so initAds reconsiders both formats.
		lastInitTime = System.currentTimeMillis();
		clearInterstitialInitialized(getNetwork());
		clearRewardedInitialized(getNetwork());
		initAds(hasConsent);
	}

	private void applyGdprConsent() {
		// Passes the handler's non-personalised flag to setGdprConsent2 once checkConsentState
		// agrees.
		if (checkConsentState()) {
			setGdprConsent2(isNonPersonalized());
		}
	}

	@Override
	public void onConsentUpdated(boolean hasConsent) {
		// The base class sees the update first; the stamp restarts the 5 s window canRetryInit
		// uses before any scheduled init.
		super.onConsentUpdated(hasConsent);
		firstAttemptTime = System.currentTimeMillis();

		initAds(hasConsent);
	}

	@Override
	public void cacheInterstitial() {
		try {
			// Loads only when the SDK is initialized and a placement id exists; an uninitialized
			// SDK gets a throttled re-init instead, using the handler's gdprConsent value.
			if (UnityAds.isInitialized()) {
				if(interstitialPlacementId != null) {
					UnityAds.load(interstitialPlacementId, new IUnityAdsLoadListener() {
						@Override
						public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
							// Clears the loaded flag; only an INITIALIZE_FAILED error also
							// triggers a throttled re-init.
							markInterstitialNotLoaded();

							try {
								if(unityAdsLoadError == UnityAds.UnityAdsLoadError.INITIALIZE_FAILED) {
									if (canRetryInit()) {
										scheduleInit(gdprConsent);
									}
								}
							} catch (Exception ex) {
								/* no-op */
							}
						}

						@Override
						public void onUnityAdsAdLoaded(String placementId) {
							markInterstitialLoaded();
						}
					});
				}
			} else {
				if (canRetryInit()) {
					scheduleInit(gdprConsent);
				}
			}
		} catch (Exception ex) {
			/* no-op */
		}
	}

	@Override
	public void cacheRewarded() {
		try {
			// Same flow as cacheInterstitial, for the rewarded placement.
			if (UnityAds.isInitialized()) {
				if(rewardedPlacementId != null) {
					UnityAds.load(rewardedPlacementId, new IUnityAdsLoadListener() {
						@Override
						public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
							markRewardedNotLoaded();

							try {
								if (unityAdsLoadError == UnityAds.UnityAdsLoadError.INITIALIZE_FAILED) {
									if (canRetryInit()) {
										scheduleInit(gdprConsent);
									}
								}
							} catch (Exception ex) {
	                            /* no-op */
							}
						}

						@Override
						public void onUnityAdsAdLoaded(String placementId) {
							markRewardedLoaded();
						}
					});
				}
			} else {
				if (canRetryInit()) {
					scheduleInit(gdprConsent);
				}
			}
		} catch (Exception ex) {
			/* no-op */
		}
	}

	private boolean isInterstitialLoaded() {
		return interstitialLoaded;
	}

	// Always allows the consent to be applied
	private boolean checkConsentState() {
		try {
			if (isNonPersonalized()) {
				return true;
			} else {
				return true;
			}
		} catch (Exception ex) {
			/* no-op */
		}
		return true;
	}

	private void markInterstitialLoaded() {
		interstitialLoaded = true;
	}

	private void markRewardedLoaded() {
		rewardedLoaded = true;
	}

	private void markInterstitialNotLoaded() {
		interstitialLoaded = false;
	}

	private void markRewardedNotLoaded() {
		rewardedLoaded = false;
	}

	@Override
	public boolean isInterstitialReady() {
		try {
			// Reads the flag set by the load listener. It is cleared once a show starts, fails or
			// completes, so a shown ad is not ready again until the next load succeeds.
			if (isInterstitialLoaded()) {
				return true;
			}
		} catch (Exception ex) {
			/* no-op */
		}
		return false;
	}

	@Override
	public void showRewarded(String placementId) {
		if (UnityAds.isInitialized() && rewardedPlacementId != null) {
			// Show start is reported before the SDK call. Failure is reported later from the
			// listener, and only when isRewardedShowPending allows it.
			onRewardedShowStarted(getNetwork());

			UnityAds.show(getContext(), rewardedPlacementId, new IUnityAdsShowListener() {
				@Override
				public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
					// Clears the loaded flag; a NOT_INITIALIZED error also triggers a throttled
					// re-init before failure is reported.
					markRewardedNotLoaded();

					try {
						if (unityAdsShowError == UnityAds.UnityAdsShowError.NOT_INITIALIZED) {
							if (canRetryInit()) {
								scheduleInit(gdprConsent);
							}
						}
					} catch (Exception ex) {
						/* no-op */
					}
		
					if (isRewardedShowPending(getNetwork())) {
						onRewardedFailed(getNetwork());
					}
				}

				@Override
				public void onUnityAdsShowStart(String placementId) {
					// The ad is consumed once shown, so it no longer counts as loaded.
					markRewardedNotLoaded();

					onRewardedShown(getNetwork());
				}

				@Override
				public void onUnityAdsShowClick(String placementId) {
				}

				@Override
				public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
					markRewardedNotLoaded();

					// This listener gives no location, so the close is recorded with null.
					String location = null;

					getRewardedRecorder().recordClose(getNetwork(), location, null);

					onRewardedClosed(getNetwork());
					requestRewardedCache(getNetwork());

					// Reward is granted only for a COMPLETED state, after the close is reported
					// and a new load requested.
					if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
						onRewardEarned(getNetwork(), true);
					}
				}
			});
		} else {
			try {
				// Re-init is tried only when the SDK is not initialized, not when only the
				// placement id is missing; failure is reported either way.
				if (!UnityAds.isInitialized()) {
					if (canRetryInit()) {
						scheduleInit(gdprConsent);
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
		// Same flow as showRewarded, but completion only records the close and requests a new
		// load.
		if (UnityAds.isInitialized() && interstitialPlacementId != null) {
			onInterstitialShowStarted(getNetwork());
			UnityAds.show(getContext(), interstitialPlacementId, new IUnityAdsShowListener() {
				@Override
				public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
					markInterstitialNotLoaded();

					try {
						if (unityAdsShowError == UnityAds.UnityAdsShowError.NOT_INITIALIZED) {
							if (canRetryInit()) {
								scheduleInit(gdprConsent);
							}
						}
					} catch (Exception ex) {
						/* no-op */
					}
					if (isInterstitialShowPending(getNetwork())) {
						onInterstitialFailed(getNetwork());
					}
				}

				@Override
				public void onUnityAdsShowStart(String placementId) {
					markInterstitialNotLoaded();

					onInterstitialShown(getNetwork());
				}

				@Override
				public void onUnityAdsShowClick(String placementId) {
				}

				@Override
				public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
					markInterstitialNotLoaded();

					getInterstitialRecorder().recordClose(getNetwork(), null, null);

					onInterstitialClosed(getNetwork());
					requestInterstitialCache(getNetwork());
				}
			});
		} else {
			try {
				if (!UnityAds.isInitialized()) {
					if (canRetryInit()) {
						scheduleInit(gdprConsent);
					}
				}
			} catch (Exception ex) {
				/* no-op */
			}
			onInterstitialFailed(getNetwork());
		}
	}

	@Override
	public void setGdprConsent(boolean value) {
		// Writes the flag directly, without the checkConsentState step used after init.
		setGdprConsent2(value);
	}

	@Override
	public AdNetwork getNetwork() {
		return network;
	}
}
