/*
 * Immutable pair of the previous and current app states, with a compact text form.
 */
package analytics.events;

public final class StateTransition {
    public final AppState previous;
    public final AppState current;

    public StateTransition(AppState previous, AppState current) {
        this.previous = previous;
        this.current = current;
    }

    @Override
    public final String toString() {
        // The parts are joined without separators, such as "PreviousXCurrentY"; a null state
        // throws here.
        return "Previous" + this.previous.toString() + "Current" + this.current.toString();
    }
}
