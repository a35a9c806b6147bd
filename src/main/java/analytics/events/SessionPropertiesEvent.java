/*
 * Serializes session properties into JSON. The constructor copies the outer map, and toJson nests
 * each named property's key/value pairs under one key of the base payload JSON.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionPropertiesEvent extends BaseFramePayload {
    /**
     * Session properties: a map of property name to its key/value pairs.
     */
    public final Map<String, Map<String, String>> sessionProperties;

    public SessionPropertiesEvent(Map<String, Map<String, String>> sessionProperties
    ) {
        // Only the outer map is copied, so the inner maps are still shared with the caller.
        // HashMap's copy constructor throws on a null argument.
        this.sessionProperties = new HashMap<>(sessionProperties);
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // For example, {"a": {"k": "v"}} is written as "fl.session.property": {"a": {"k": "v"}}.
        json.put("fl.session.property", sessionPropertiesToJson(this.sessionProperties));
        return json;
    }

    private JSONObject sessionPropertiesToJson(Map<String, Map<String, String>> sessionProperties) throws JSONException {
        JSONObject sessionPropertiesJo = new JSONObject();
        JSONObject sessionPropertiesValuesJo = new JSONObject();

        if (null != sessionProperties) {
            for (Map.Entry<String, Map<String, String>> entry : sessionProperties.entrySet()) {
                String sessionPropertyName = entry.getKey();

                Map<String, String> properties = entry.getValue();
                // A fresh object is made for each property name, so key/value pairs never carry
                // over from one name to the next. Every inner map must be non-null, because it is
                // iterated here.
                sessionPropertiesValuesJo = new JSONObject();
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    sessionPropertiesValuesJo.put(property.getKey(), property.getValue());
                }
                sessionPropertiesJo.put(sessionPropertyName, sessionPropertiesValuesJo);
            }
        }

        // When the input map is null or empty, the result is an empty JSON object.
        return sessionPropertiesJo;
    }

}
