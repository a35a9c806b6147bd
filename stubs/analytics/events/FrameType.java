// Stand-in for the analytics SDK's frame types.
package analytics.events;

public enum FrameType {
    CCPA_OPTOUT, REPORTED_ID, SESSION_PROPERTIES_PARAMS, USER_PROPERTY
}
