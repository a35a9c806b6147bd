// Stand-in for the analytics SDK's application states.
package analytics.events;

public enum AppState {
    UNKNOWN(0);

    public final int code;

    AppState(int code) {
        this.code = code;
    }
}
