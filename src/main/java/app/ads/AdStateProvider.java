/*
 * Declares queries on whether an ad id is present, and its value.
 */
package app.ads;

public interface AdStateProvider {
    boolean hasAdId();

    boolean isAdIdMissing();

    String getAdId();
}
