// Stand-in for the analytics SDK's frame payload type.
package analytics.events;

public interface FramePayload {
}
