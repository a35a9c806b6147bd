/*
 * Immutable pair that records whether sending was allowed and which send rule decided it.
 */
package analytics.events;

public final class SendDecision {
    public final boolean allowed;
    public final SendRule rule;

    public SendDecision(boolean allowed, SendRule rule) {
        this.allowed = allowed;
        this.rule = rule;
    }
}
