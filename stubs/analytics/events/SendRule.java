// Stand-in for the analytics SDK's send rule type.
package analytics.events;

public interface SendRule {
}
