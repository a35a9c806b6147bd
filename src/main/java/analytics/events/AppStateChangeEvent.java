/*
 * Builds the JSON payload for an app state change: the constructor turns any negative state code
 * into the UNKNOWN code, and toJson adds the previous and current codes to the base payload's
 * JSON.
 */
package analytics.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform-specific event indicating an application state change.
 */
public final class AppStateChangeEvent extends BaseFramePayload {
    public final int currentState;
    public final int previousState;

    public AppStateChangeEvent(int previousState, int currentState) {
        // A negative code, such as -1, is stored as AppState.UNKNOWN.code, so neither serialized
        // state is ever negative.
        this.previousState = previousState < 0 ? AppState.UNKNOWN.code : previousState;
        this.currentState = currentState < 0 ? AppState.UNKNOWN.code : currentState;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // The two state keys are added on top of whatever the base payload writes.
        final JSONObject json = super.toJson();
        json.put("fl.app.current.state", this.currentState);
        json.put("fl.app.previous.state", this.previousState);
        return json;
    }
}
