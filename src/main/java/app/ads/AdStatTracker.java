/*
 * Records the opening and closing of ads of one kind, rewarded or interstitial, as statistics
 * events. recordOpen stores the open network in currentType. recordClose reports attempt, fail and
 * close counts against that network, adds breakdowns for SITE and SELF_GAME closes, sends a
 * closeAd request in test mode, and then clears currentType. Failures while reporting are caught
 * and dropped.
 */
package app.ads;

import app.ads.api.AdIdentifiers;
import app.ads.api.Codec;
import app.ads.api.Constants.AdNetwork;

public class AdStatTracker implements AdRecorder {
    private http.RequestSender httpClient;
    private AdServerInfoProvider settings;
    AdIdentifiers identifiers;
    private String statPrefix;
    private String packageId;
    private StatsSender statsSender;
    private boolean isRewarded;
    private AdNetwork currentType;

    public AdStatTracker(String packageId, http.RequestSender httpClient, AdServerInfoProvider settings,
                         StatsSender statsSender, AdIdentifiers identifiers, boolean isRewarded) {
        this.packageId = packageId;
        this.httpClient = httpClient;
        this.settings = settings;
        this.statsSender = statsSender;
        this.isRewarded = isRewarded;
        // The prefix gets "_r" on rewarded trackers, so rewarded statistics are counted under
        // separate event names.
        this.statPrefix = "AdVarStat_site" + (isRewarded ? "_r" : "");
        this.currentType = null;
        this.identifiers = identifiers;
    }

    /**
     * Each event is sent twice, once with source and vendor and once as eventId_by_vendor with the
     * two swapped; test mode adds _online copies. A throw skips the rest of the events for that
     * call.
     */
    private void sendStat(String eventId, String source, String vendor, boolean isTest) {
        try {
            statsSender.recordEvent(eventId, source, vendor);
            statsSender.recordEvent(eventId + "_by_vendor", vendor, source);
            if (isTest) {
                statsSender.recordEvent(eventId + "_online", source, vendor);
                statsSender.recordEvent(eventId + "_online_by_vendor", vendor, source);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void recordClose(AdNetwork type, String reason, String id) {
        // A null type returns before anything is done, and the open type stays in place.
        if (type == null) {
            return;
        }
        // Test mode stays false if the settings lookup throws, which also skips the closeAd
        // request.
        boolean isTest = false;
        try {
            isTest = settings.isTestMode();
        } catch (Exception ignored) {
        }

        if (statsSender != null) {
            try {
                // Every close counts an attempt against the open type, or against "null" if none
                // is open, and a closing type that differs from the open one also counts a fail.
                // Example: on a rewarded tracker with type A open, recordClose(SITE, ...) records
                // AdVarStat_r with attempt/A, fail/A and close/SITE's value.
                sendStatWithPrefix("attempt", typeName(), isTest);
                if (type != currentType) {
                    sendStatWithPrefix("fail", typeName(), isTest);
                }
                sendStatWithPrefix("close", type.getValue(), isTest);

                // SITE closes are also broken down by reason and by the open type under the site
                // prefix.
                if (type == AdNetwork.SITE) {
                    sendStat(statPrefix, reason, typeName(), isTest);
                    statsSender.recordEvent(statPrefix + "_cmn", "why", reason);
                    statsSender.recordEvent(statPrefix + "_cmn", "who", typeName());
                    statsSender.recordEvent(statPrefix + "_cmn_" + reason, "who", typeName());
                    if (isTest) {
                        statsSender.recordEvent(statPrefix + "_cmn_online", "why", reason);
                        statsSender.recordEvent(statPrefix + "_cmn_online", "who", typeName());
                        statsSender.recordEvent(statPrefix + "_cmn_" + reason + "_online", "who", typeName());
                    }
                }

                // SELF_GAME closes count the reason under a promo event name that never gets the
                // rewarded suffix.
                if (type == AdNetwork.SELF_GAME) {
                    statsSender.recordEvent("AdVarStat_promo_cmn", "whom", reason);
                    if (isTest) {
                        statsSender.recordEvent("AdVarStat_promo_cmn_online", "whom", reason);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (isTest) {
            try {
                // A null reason or id drops its query parameter; both vendor ids get "_r" on
                // rewarded trackers.
                String path = "closeAd/" + Codec.decodeKey("App version", packageId)
                        + "?vendorId=" + type.getValue() + (isRewarded ? "_r" : "")
                        + "&ivendorId=" + typeName() + (isRewarded ? "_r" : "")
                        + (reason != null ? "&p1=" + reason : "")
                        + (id != null ? "&p2=" + id : "");
                httpClient.send(http.UrlBuilder.build(identifiers.getStatsApiVersion(), path, settings.getServerInfo(), null));
            } catch (Exception ignored) {
            }
        }
        // This is cleared on every non-null close, even when the closing type differs from the
        // open one, so getLastType then returns null.
        currentType = null;
    }

    @Override
    public void recordOpen(AdNetwork type) {
        if (type == null) {
            return;
        }
        // An ad still open when another one opens is recorded as closed by the site.
        if (currentType != null) {
            // The old type is still current inside this close, so it counts as an attempt, and
            // also as a fail unless it was SITE.
            recordClose(AdNetwork.SITE, "wnc", "wnc_" + currentType.getValue());
        }
        currentType = type;
    }

    /**
     * Returns the open type's value, or the literal "null" when nothing is open.
     */
    private String typeName() {
        return currentType != null ? currentType.getValue() : "null";
    }

    /**
     * The event name is AdVarStat or AdVarStat_r, and eventId and source are passed on as the two
     * values, so the step name lands in the first value.
     */
    private void sendStatWithPrefix(String eventId, String source, boolean isTest) {
        sendStat("AdVarStat" + (isRewarded ? "_r" : ""), eventId, source, isTest);
    }

    @Override
    public AdNetwork getLastType() {
        return currentType;
    }
}
