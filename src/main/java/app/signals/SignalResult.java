package app.signals;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder shared by all collections of one request; the signal map is returned live, not
 * copied.
 */
public class SignalResult {
    /**
     * Collected signals; reported to the callback as a JSON object.
     */
    private Map<String,String> signals;
    /**
     * Error reported when no signals were collected.
     */
    private String error;

    public SignalResult() {
        this.signals = new HashMap<String, String>();
        this.error = null;
    }

    public String getError() {
        return error;
    }

    public Map<String,String> getSignals() {
        return signals;
    }

    public void setError(String error) {
        this.error = error;
    }
}
