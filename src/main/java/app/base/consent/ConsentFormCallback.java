package app.base.consent;

/**
 * Told how showing the consent form goes.
 */
public interface ConsentFormCallback {
    void onLoaded();

    void onError(String error);

    void onOpened();

    /**
     * Carries the same three values that ConsentListener.onConsentFormClosed receives.
     */
    void onClosed(ConsentForm.Status status, boolean consent, boolean adfree);
}
