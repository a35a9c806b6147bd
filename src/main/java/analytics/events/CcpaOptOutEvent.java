/*
 * Wraps a CCPA opt-out flag in a frame and dispatches it; the constructor is private, so
 * sendOptOut is the only way to create one.
 */
package analytics.events;

/**
 * Frame carrying the CCPA opt-out state.
 */
public final class CcpaOptOutEvent extends BaseFrame {

    private CcpaOptOutEvent(FramePayload payload) {
        super(payload);
    }

    /**
     * Builds the payload from the flag, wraps it in this frame and hands it to the shared
     * FrameDispatcher in a single call.
     */
    static public void sendOptOut(boolean optOut) {
        FrameDispatcher.getInstance().dispatch(
                new CcpaOptOutEvent(
                        new CcpaOptOutPayload(optOut)
                )
        );
    }

    @Override
    public final FrameType getType() {
        return FrameType.CCPA_OPTOUT;
    }
}
