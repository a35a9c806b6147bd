/*
 * Forwards the outcome of query info generation to a signal collector, tagging a success with the
 * key it was created with.
 */
package gma.bidding;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.signals.GenericSignalCollector;

/**
 * Hands the generated query info, or the failure, to the signal collector under its key.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private String signalKey;
    private GenericSignalCollector listener;

    public QueryInfoCallback(String signalKey, GenericSignalCollector listener) {
        this.signalKey = signalKey;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // The query string becomes the signal value, and the full QueryInfo is passed alongside
        // it.
        listener.onSuccess(signalKey, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String errorMessage) {
        // Failures carry only the message, without the signal key.
        listener.onFailure(errorMessage);
    }
}
