// Stand-in for the analytics SDK's CCPA opt-out payload.
package analytics.events;

public class CcpaOptOutPayload extends BaseFramePayload {
    public final boolean optOut;

    public CcpaOptOutPayload(boolean optOut) {
        this.optOut = optOut;
    }
}
