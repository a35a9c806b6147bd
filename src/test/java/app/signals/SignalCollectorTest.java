package app.signals;

import android.content.Context;

import adcache.AdCache;

import app.ads.query.QueryInfoSignalProvider;

import com.google.android.gms.ads.query.QueryInfo;

import gma.bidding.AdapterBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Signals for bid and waterfall placements are generated on the query stand-in and reported as
 * one JSON object; a collection that gets nothing reports its error, or "" when there is none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignalCollectorTest {

    private final Context context = RuntimeEnvironment.getApplication();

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

    @Test
    public void signalsForPlacementsAreCollectedToJson() throws Exception {
        Recorder recorder = new Recorder();
        new AdapterBridge(new AdCache(null)).collectSignalsForKeys(context,
                new String[] {"bid1"}, new String[] {"waterfall1", "waterfall2"}, recorder);
        assertNull(recorder.error);
        JSONObject json = new JSONObject(recorder.signals);
        assertEquals(3, json.length());
        assertTrue(json.getString("bid1").startsWith("interstitial:"));
        assertTrue(json.getString("waterfall1").startsWith("rewarded:"));
        assertTrue(json.getString("waterfall2").startsWith("rewarded:"));

        recorder = new Recorder();
        new AdapterBridge(new AdCache(null)).collectSignals(context, recorder);
        json = new JSONObject(recorder.signals);
        assertTrue(json.getString("gmaScarBiddingInterstitialSignal").startsWith("interstitial:"));
        assertTrue(json.getString("gmaScarBiddingRewardedSignal").startsWith("rewarded:"));

        // The placement provider also caches each query info under its placement.
        SignalCache<QueryInfo> cache = new SignalCache<>();
        recorder = new Recorder();
        new QueryInfoSignalProvider(cache).collectSignalsForKeys(context,
                new String[] {"bid1"}, new String[0], recorder);
        assertEquals(new JSONObject(recorder.signals).getString("bid1"), cache.get("bid1").getQuery());
    }

    @Test
    public void nothingCollectedReportsTheErrorOrEmpty() {
        Recorder recorder = new Recorder();
        new QueryInfoSignalProvider(new SignalCache<>()).collectSignals(context, recorder);
        assertNull(recorder.signals);
        assertEquals("Operation Not supported: GMA v1950 - SCAR signal retrieval required a placementId.",
                recorder.error);

        recorder = new Recorder();
        new AdapterBridge(new AdCache(null)).collectSignalsForKeys(context, new String[0], new String[0], recorder);
        assertEquals("", recorder.signals);
        assertNull(recorder.error);
    }
}
