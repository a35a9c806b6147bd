// Stand-in for the analytics SDK's frame base.
package analytics.events;

public abstract class BaseFrame implements Frame {
    private final FramePayload payload;

    public BaseFrame(FramePayload payload) {
        this.payload = payload;
    }

    @Override
    public FramePayload getPayload() {
        return payload;
    }
}
