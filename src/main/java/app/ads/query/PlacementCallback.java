/*
 * Adapts the query-info generation callback to a GenericSignalCollector: each success is tagged
 * with the placement id this callback was built for, along with the query string and the full
 * QueryInfo, and a failure passes on only its error message.
 */
package app.ads.query;

import app.signals.GenericSignalCollector;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class PlacementCallback extends QueryInfoGenerationCallback {
    private String placementId;
    private GenericSignalCollector listener;

    public PlacementCallback(String placementId, GenericSignalCollector listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(placementId, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String errorMessage) {
        listener.onFailure(errorMessage);
    }
}
