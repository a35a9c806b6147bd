package gma.bidding;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.signals.GenericSignalCollector;

/**
 * Hands the generated query info, or the failure, to the signal collector under its key.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private String signalKey;
    private GenericSignalCollector signalAdapter;

    public QueryInfoCallback(String signalKey, GenericSignalCollector signalAdapter) {
        this.signalKey = signalKey;
        this.signalAdapter = signalAdapter;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        signalAdapter.onSuccess(signalKey, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String errorMessage) {
        signalAdapter.onFailure(errorMessage);
    }
}
