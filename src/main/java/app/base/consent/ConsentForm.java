package app.base.consent;

import android.content.Context;

/**
 * The form that asks the player's consent to personalised ads.
 */
public interface ConsentForm {

    enum Status {
        UNKNOWN, PERSONALIZED, NON_PERSONALIZED
    }

    /** True once the consent state is known and the form can be shown at once. */
    boolean isReady();

    /** True when the player must be asked (consent is required where they are, and not given yet). */
    boolean isRequired();

    boolean canShow();

    /**
     * Progress and the player's answer come back through callback, not as a return value.
     */
    void show(ConsentFormCallback callback, Context context, boolean underAge);

    /** Calls callback once the form is ready (at once when it already is). */
    void showWhenReady(ConsentCallback callback);
}
