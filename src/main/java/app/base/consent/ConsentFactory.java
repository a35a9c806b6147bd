package app.base.consent;

/**
 * Creates the consent form of the ad and analytics SDKs, or null when none is to be asked.
 */
public interface ConsentFactory {
    /**
     * A null result means no form is to be shown, so callers check it before use.
     */
    ConsentForm createForm();
}
