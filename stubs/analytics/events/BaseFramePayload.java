// Stand-in for the analytics SDK's JSON frame payload base.
package analytics.events;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFramePayload implements FramePayload {
    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }
}
