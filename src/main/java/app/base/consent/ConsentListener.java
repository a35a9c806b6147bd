package app.base.consent;

/**
 * Told the player's answer when the consent form closes.
 */
public interface ConsentListener {
    void onConsentFormClosed(ConsentForm.Status status, boolean consent, boolean adfree);
}
