// Stand-in for the analytics SDK's session property payload.
package analytics.events;

public class SessionPropertiesParamsPayload extends BaseFramePayload {
    public final String name;

    public SessionPropertiesParamsPayload(String name) {
        this.name = name;
    }
}
