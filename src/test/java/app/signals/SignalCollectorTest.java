/*
 * Tests ad signal collection and full-screen ad loading on Robolectric. The adapter subclass
 * collects signals for its placements when built and exposes the ads it loaded. A recorder keeps
 * the callback's signals or error, and an event listener logs each ad callback in order. The main
 * looper is idled after each load so callbacks posted there run. MobileAds.failNextLoad is set
 * before loads that must fail.
 */
package app.signals;

import android.content.Context;

import adapter.ScarAdMetadata;
import adapter.FullScreenAd;
import adcache.AdRequestFactory;

import ads.scar.AdLoaderAdapter;

import app.ads.query.QueryInfoSignalProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import gma.bidding.AdapterBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signals for bid and waterfall placements are generated on the query stand-in and reported as
 * one JSON object; a collection that gets nothing reports its error, or "" when there is none.
 * Ads load on the placements' signals and tell their listener what becomes of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignalCollectorTest {

    /**
     * Robolectric's application context, shared by every collection and load in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps the last signals or error; the other field stays null, which the tests assert to tell
     * success from failure.
     */
    private static class Recorder implements SignalsCallback {
        String signals;
        String error;

        public void onSignalsCollected(String signals) {
            this.signals = signals;
        }

        public void onSignalsCollectionFailed(String error) {
            this.error = error;
        }
    }

    /** The adapter with the signals for its placements gathered, and the ads that it loaded. */
    private static class Scar extends AdLoaderAdapter {
        Scar(Context context, IAdsErrorHandler errors, String... placements) {
            super(errors);
            // Passes the placements as bid keys with no waterfall keys, at construction and before
            // any load; the recorder that receives the result is not kept.
            signalCollector.collectSignalsForKeys(context, placements, new String[0], new Recorder());
        }

        FullScreenAd ad(String placement) {
            // Ad held by the base class under its placement, or null when none was loaded.
            return loadedAds.get(placement);
        }
    }

    /** Writes down each event of an interstitial or rewarded ad. */
    private static class Events implements IScarInterstitialAdListenerWrapper, IScarRewardedAdListenerWrapper {
        final List<String> list = new ArrayList<>();

        public void onAdLoaded() {
            list.add("loaded");
        }

        public void onAdFailedToLoad(int errorCode, String errorString) {
            list.add("failed to load " + errorCode);
        }

        public void onAdOpened() {
            list.add("opened");
        }

        public void onAdClosed() {
            list.add("closed");
        }

        public void onAdFailedToShow(int errorCode, String errorString) {
            list.add("failed to show " + errorCode);
        }

        public void onUserEarnedReward() {
            list.add("reward");
        }
    }

    @Test
    public void adsTellTheirListenerOfLoadShowCloseRewardAndFailures() {
        final List<String> errors = new ArrayList<>();
        // Collects error handler messages; the list is expected empty at the end, so neither
        // failed loads nor failed shows reach this handler.
        Scar scar = new Scar(context, new IAdsErrorHandler() {
            public void handleError(GMAAdsError error) {
                errors.add(error.getMessage());
            }
        }, "inter", "rewarded", "failed");

        Events inter = new Events();
        scar.loadInterstitialAd(context, new ScarAdMetadata("inter", "inter", "unit1", "ad"), inter);
        Events rewarded = new Events();
        scar.loadRewardedAd(context, new ScarAdMetadata("rewarded", "rewarded", "unit2", "ad"), rewarded);
        // Runs the load callbacks posted to the main looper, so both ads are loaded before they
        // are shown.
        shadowOf(getMainLooper()).idle();
        // Shown twice: the second show of the same ad fails.
        for (int i = 0; i < 2; i++) {
            scar.ad("inter").show(null);
            scar.ad("rewarded").show(null);
        }
        // The first show of each ad opens and closes it, with the reward between for the rewarded
        // ad; the second show fails with code 1.
        assertEquals(Arrays.asList("loaded", "opened", "closed", "failed to show 1"), inter.list);
        assertEquals(Arrays.asList("loaded", "opened", "reward", "closed", "failed to show 1"), rewarded.list);

        Events failed = new Events();
        // Set before each load that should fail; both failures go to the same listener, each with
        // code 3.
        MobileAds.failNextLoad = true;
        scar.loadInterstitialAd(context, new ScarAdMetadata("failed", "failed", "unit3", "ad"), failed);
        shadowOf(getMainLooper()).idle();
        MobileAds.failNextLoad = true;
        scar.loadRewardedAd(context, new ScarAdMetadata("failed", "failed", "unit4", "ad"), failed);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("failed to load 3", "failed to load 3"), failed.list);
        // A failed load stores no ad under its placement.
        assertNull(scar.ad("failed"));
        assertEquals(new ArrayList<String>(), errors);
    }

    @Test
    public void signalsForPlacementsAreCollectedToJson() throws Exception {
        Recorder recorder = new Recorder();
        new AdapterBridge(new AdRequestFactory(null)).collectSignalsForKeys(context,
                new String[] {"bid1"}, new String[] {"waterfall1", "waterfall2"}, recorder);
        assertNull(recorder.error);
        JSONObject json = new JSONObject(recorder.signals);
        // One bid key and two waterfall keys give three entries; the prefixes show that bid keys
        // get interstitial signals and waterfall keys rewarded ones.
        assertEquals(3, json.length());
        assertTrue(json.getString("bid1").startsWith("interstitial:"));
        assertTrue(json.getString("waterfall1").startsWith("rewarded:"));
        assertTrue(json.getString("waterfall2").startsWith("rewarded:"));

        recorder = new Recorder();
        // Without keys, the bridge reports one interstitial and one rewarded signal under fixed
        // names.
        new AdapterBridge(new AdRequestFactory(null)).collectSignals(context, recorder);
        json = new JSONObject(recorder.signals);
        assertTrue(json.getString("gmaScarBiddingInterstitialSignal").startsWith("interstitial:"));
        assertTrue(json.getString("gmaScarBiddingRewardedSignal").startsWith("rewarded:"));

        // The placement provider also caches each query info under its placement.
        SignalCache<QueryInfo> cache = new SignalCache<>();
        recorder = new Recorder();
        new QueryInfoSignalProvider(cache).collectSignalsForKeys(context,
                new String[] {"bid1"}, new String[0], recorder);
        // The cached query info holds the same query string as the signal reported for that
        // placement.
        assertEquals(new JSONObject(recorder.signals).getString("bid1"), cache.get("bid1").getQuery());
    }

    @Test
    public void nothingCollectedReportsTheErrorOrEmpty() {
        Recorder recorder = new Recorder();
        // The query info provider needs placement keys: called without them, it reports this error
        // and leaves the signals null.
        new QueryInfoSignalProvider(new SignalCache<>()).collectSignals(context, recorder);
        assertNull(recorder.signals);
        assertEquals("Operation Not supported: GMA v1950 - SCAR signal retrieval required a placementId.",
                recorder.error);

        recorder = new Recorder();
        // Unlike the query info provider above, the bridge treats empty key arrays as success and
        // reports an empty string with no error.
        new AdapterBridge(new AdRequestFactory(null)).collectSignalsForKeys(context, new String[0], new String[0], recorder);
        assertEquals("", recorder.signals);
        assertNull(recorder.error);
    }
}
