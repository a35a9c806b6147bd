// Stand-in for the analytics SDK's frame: a typed payload.
package analytics.events;

public interface Frame {
    FrameType getType();

    FramePayload getPayload();
}
