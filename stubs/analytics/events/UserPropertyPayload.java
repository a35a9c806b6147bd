// Stand-in for the analytics SDK's user property payload.
package analytics.events;

public class UserPropertyPayload extends BaseFramePayload {
    public final String propertyName;

    public UserPropertyPayload(String propertyName) {
        this.propertyName = propertyName;
    }
}
