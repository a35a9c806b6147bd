// Stand-in for the analytics SDK's event rule: checks a frame before it is sent.
package analytics.events;

public interface EventRule {
    Result ACCEPT = Result.ACCEPT;
    Result SESSION_PROPERTIES_PARAMS_EXCEEDED = Result.SESSION_PROPERTIES_PARAMS_EXCEEDED;
    Result EMPTY_USER_PROPERTY = Result.EMPTY_USER_PROPERTY;
    Result USER_PROPERTY_UPDATES_EXCEEDED = Result.USER_PROPERTY_UPDATES_EXCEEDED;
    Result USER_PROPERTY_NAMES_EXCEEDED = Result.USER_PROPERTY_NAMES_EXCEEDED;

    Result evaluate(Frame event);

    void reset();

    enum Result {
        ACCEPT, SESSION_PROPERTIES_PARAMS_EXCEEDED, EMPTY_USER_PROPERTY, USER_PROPERTY_UPDATES_EXCEEDED, USER_PROPERTY_NAMES_EXCEEDED
    }
}
