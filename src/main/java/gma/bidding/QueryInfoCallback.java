package gma.bidding;

import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.signals.GenericSignalCollector;

/**
 * Only stores the key and collector; no generation callbacks are overridden here.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private String signalKey;
    private GenericSignalCollector signalAdapter;

    public QueryInfoCallback(String signalKey, GenericSignalCollector signalAdapter) {
        this.signalKey = signalKey;
        this.signalAdapter = signalAdapter;
    }

}
