/*
 * Declares passing a consent flag; BaseAdManager forwards it to every adapter.
 */
package app.ads;

public interface AdPausable {
    void setGdprConsent(boolean consent);
}
