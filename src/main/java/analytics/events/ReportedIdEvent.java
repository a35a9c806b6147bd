package analytics.events;

/**
 * Frame that carries a reported-id payload, supplied by the caller, under the REPORTED_ID frame
 * type.
 */
public final class ReportedIdEvent extends BaseFrame {
    public ReportedIdEvent(FramePayload payload) {
        super(payload);
    }

    @Override
    public final FrameType getType() {
        return FrameType.REPORTED_ID;
    }
}
