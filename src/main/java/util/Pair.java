/*
 * Holds two values in public final fields set once at construction.
 */
package util;

public class Pair<F, S> {
    final public F first;
    final public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
