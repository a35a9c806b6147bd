// Stand-in for the ad SDK's consent form (consent info update with the publisher ids, and the form itself).
package app.base.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import core.UiThreadRunner;

import providers.ContextProvider;

/**
 * Asks for consent with a plain two-button dialog and keeps the answer in shared preferences,
 * where the real consent SDK fetches consent status and a web form over the network.
 */
public class AdConsentForm implements ConsentForm {

    private final ContextProvider contextProvider;
    private final UiThreadRunner uiRunner;
    private String[] publisherIds;
    private ConsentListener listener;

    public AdConsentForm(ContextProvider contextProvider, UiThreadRunner uiRunner) {
        this.contextProvider = contextProvider;
        this.uiRunner = uiRunner;
    }

    /** The publisher ids the consent is asked for, and who hears the answer. */
    public void setPublisherIds(String[] publisherIds, ConsentListener listener) {
        this.publisherIds = publisherIds;
        this.listener = listener;
    }

    private SharedPreferences prefs() {
        return contextProvider.getContext().getSharedPreferences("consent_prefs", Context.MODE_PRIVATE);
    }

    public Status getStatus() {
        return Status.valueOf(prefs().getString("consent_status", Status.UNKNOWN.name()));
    }

    @Override
    public boolean isReady() {
        // Ready as soon as publisher ids are set; no consent information is requested.
        return publisherIds != null;
    }

    @Override
    public boolean isRequired() {
        return getStatus() == Status.UNKNOWN;
    }

    @Override
    public boolean canShow() {
        return isReady() && isRequired();
    }

    @Override
    public void show(final ConsentFormCallback callback, final Context context, boolean underAge) {
        // The underAge argument is never read.
        if (context == null) {
            callback.onError("no activity");
            return;
        }
        uiRunner.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded();
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean consent = which == DialogInterface.BUTTON_POSITIVE;
                        Status status = consent ? Status.PERSONALIZED : Status.NON_PERSONALIZED;
                        prefs().edit().putString("consent_status", status.name()).apply();
                        callback.onClosed(status, consent, false);
                        if (listener != null) {
                            listener.onConsentFormClosed(status, consent, false);
                        }
                    }
                };
                new AlertDialog.Builder(context)
                        .setMessage("Personalised ads?")
                        .setPositiveButton("Yes", answer)
                        .setNegativeButton("No", answer)
                        .setCancelable(false)
                        .show();
                callback.onOpened();
            }
        });
    }

    @Override
    public void showWhenReady(ConsentCallback callback) {
        if (isReady()) {
            callback.onReady();
        }
    }
}
