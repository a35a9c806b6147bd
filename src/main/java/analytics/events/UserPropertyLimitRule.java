/*
 * Limits user-property frames on one rule instance. The checks run in order: empty name, then the
 * total update count, then the number of distinct names. Only accepted frames add a name, and
 * reset clears both counters.
 */
package analytics.events;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Validates user properties against platform rules.
 */
public final class UserPropertyLimitRule implements EventRule {

    private final Set<String> userPropertyNames = new HashSet<>();
    /**
     * Counts every non-empty user-property frame that reaches the update limit check, including
     * those later rejected by the name limit.
     */
    private int eventCount = 0;

    @Override
    public final EventRule.Result evaluate(Frame event) {
        if (!event.getType().equals(FrameType.USER_PROPERTY)) {
            return EventRule.ACCEPT;
        }

        final UserPropertyPayload operation = (UserPropertyPayload) event.getPayload();
        final String property = operation.propertyName;

        // rules
        if (TextUtils.isEmpty(property)) {
            return EventRule.EMPTY_USER_PROPERTY;
        }

        // The post-increment lets the first 200 frames through (counts 0 to 199) and rejects the
        // 201st. The counter keeps rising after that, so every later frame is rejected until
        // reset.
        if (this.eventCount++ >= 200) {
            return EventRule.USER_PROPERTY_UPDATES_EXCEEDED;
        }

        // Names already stored are always accepted. A new name is rejected once 100 distinct names
        // exist, but its update has still been counted above.
        if (!this.userPropertyNames.contains(property) && this.userPropertyNames.size() >= 100) {
            return EventRule.USER_PROPERTY_NAMES_EXCEEDED;
        }

        // evaluated
        this.userPropertyNames.add(property);
        return EventRule.ACCEPT;
    }

    @Override
    public final void reset() {
        // Both the name set and the update counter have to be cleared, or the limits would carry
        // over past the reset.
        this.userPropertyNames.clear();
        this.eventCount = 0;
    }
}
