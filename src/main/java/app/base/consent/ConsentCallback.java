package app.base.consent;

/**
 * Told when the consent form is ready to be shown.
 */
public interface ConsentCallback {
    void onReady();
}
