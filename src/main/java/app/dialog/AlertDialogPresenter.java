package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ads.api.AdShower;
import events.DialogEventListener;
import platform.Updater;
import providers.ContextProvider;

/**
 * Shows alert dialogs for an {@link AdShower}. Button callbacks run directly or are posted
 * through an {@link Updater}.
 */
public class AlertDialogPresenter implements AdShower {

    /**
     * Builds an unshown dialog with only title and message; buttons are added by the caller before
     * it is shown.
     */
    public static AlertDialog.Builder createBuilder(ContextProvider host, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        return builder;
    }

    /**
     * Run a callback, either posted through {@code callbackRunner} or directly.
     *
     * @param callback the callback to run (may be null)
     * @param postToUi whether to post the callback via {@code callbackRunner}
     * @param callbackRunner updater to post callbacks (may be null)
     * @param reason which button triggered the callback (e.g. "NEGATIVE"); not used
     */
    public static void runCallback(final Runnable callback, boolean postToUi, final Updater callbackRunner, final String reason) {
        // A null callback is a no-op, so buttons and cancel may be wired without a handler.
        if (callback == null) return;
        // Posting needs both the flag and a runner; with a null runner the callback runs inline on
        // the click thread even when postToUi is true.
        if (postToUi && callbackRunner != null) {
            callbackRunner.post(callback);
        } else {
            callback.run();
        }
    }

    /**
     * Show the {@link AlertDialog} from the builder, attach cancel/dismiss handlers and
     * notify the provided {@link AdEventListener} when it appears and when it is dismissed.
     *
     * <p>Exceptions are ignored.</p>
     */
    public static void showDialog(AlertDialog.Builder builder,
                                  final Runnable onNegative,
                                  final Marker marker,
                                  boolean postToUi,
                                  final Updater callbackRunner,
                                  final DialogEventListener listener) {
        try {
            // show() must come before the listeners are set, since they are attached to the
            // created dialog, not the builder.
            AlertDialog dlg = builder.show();
            // Touching outside does not cancel, so only back or a button closes the dialog.
            dlg.setCanceledOnTouchOutside(false);
            // Cancel (back key) runs the negative callback, so back acts like the negative button.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    runCallback(onNegative, postToUi, callbackRunner, "NEGATIVE");
                }
            });
            // Fires for every close, button or cancel, so DIALOG_DISMISSED is sent once per dialog
            // whatever closed it.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
                    }
                }
            });
            // APPEARED is sent only after show() and listener setup succeed; if show() throws,
            // neither event is sent.
            if (listener != null) {
                listener.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_APPEARED);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Add a negative button to the dialog.
     *
     * <p>This helper wraps the provided callback with {@link #runCallback(Runnable, boolean, Updater, String)}
     * so the caller can decide whether to dispatch it via {@code callbackRunner}.</p>
     *
     * @param builder the AlertDialog builder to attach the negative button to
     * @param label the negative button label
     * @param onNegative callback to run when negative button clicked (may be null)
     * @param postToUi whether to dispatch the callback via {@code callbackRunner}
     * @param callbackRunner updater used to post callbacks (may be null)
     */
    public static void addNegativeButton(AlertDialog.Builder builder,
                                         String label,
                                         final Runnable onNegative,
                                         final boolean postToUi,
                                         final Updater callbackRunner) {
        // The reason string is passed for symmetry with cancel; runCallback ignores it.
        builder.setNegativeButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runCallback(onNegative, postToUi, callbackRunner, "NEGATIVE");
            }
        });
    }

    /**
     * Add a positive button to the dialog.
     *
     * <p>Whether the callback is posted is decided by {@link #runCallback(Runnable, boolean, Updater, String)}.</p>
     *
     * @param builder the AlertDialog builder to attach the positive button to
     * @param label the positive button label
     * @param onPositive callback to run when positive button clicked (may be null)
     * @param postToUi whether to dispatch the callback via {@code callbackRunner}
     * @param callbackRunner updater used to post callbacks (may be null)
     */
    public static void addPositiveButton(AlertDialog.Builder builder,
                                         String label,
                                         final Runnable onPositive,
                                         final boolean postToUi,
                                         final Updater callbackRunner) {
        // Clicking a button also dismisses the dialog, so the dismiss listener fires after this
        // callback.
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runCallback(onPositive, postToUi, callbackRunner, "POSITIVE");
            }
        });
    }

    /**
     * Create and show a two-button AlertDialog through the given uiRunner.
     *
     * <p>The dialog is built and shown inside a task posted to {@code uiRunner}.</p>
     *
     * @param uiRunner updater used to post the dialog task
     * @param host the AdHostConfig providing Android context
     * @param title dialog title
     * @param message dialog message
     * @param onPositive callback for the positive button
     * @param onNegative callback for the negative button and for cancel
     * @param posLabel positive button label
     * @param negLabel negative button label
     * @param marker optional marker (may be null)
     * @param postToUi whether to dispatch callbacks via callbackRunner (forwarded to runCallback)
     * @param callbackRunner updater used to post callbacks (may be null)
     * @param listener optional AdEventListener to notify
     */
    public static void showTwoButtonDialogAsync(Updater uiRunner,
                                                final ContextProvider host,
                                                final String title,
                                                final String message,
                                                final Runnable onPositive,
                                                final Runnable onNegative,
                                                final String posLabel,
                                                final String negLabel,
                                                final Marker marker,
                                                final boolean postToUi,
                                                final Updater callbackRunner,
                                                final DialogEventListener listener) {
        // Build and show through uiRunner
        uiRunner.post(new Runnable() {
            // Building and showing happen inside the posted task because the dialog must be
            // created on the thread uiRunner targets.
            @Override
            public void run() {
                AlertDialog.Builder builder = createBuilder(host, title, message);
                addPositiveButton(builder, posLabel, onPositive, postToUi, callbackRunner);
                addNegativeButton(builder, negLabel, onNegative, postToUi, callbackRunner);
                // The marker is not forwarded; showDialog always receives null here.
                showDialog(builder, onNegative, null, postToUi, callbackRunner, listener);
            }
        });
    }

    /**
     * Create and show a single-button AlertDialog through the given uiRunner.
     *
     * @param uiRunner updater used to post the dialog task
     * @param host the AdHostConfig providing Android context
     * @param title dialog title
     * @param message dialog message
     * @param listener callback for the button and for cancel
     * @param buttonLabel the button label
     * @param marker optional marker (may be null)
     * @param postToUi whether to dispatch callback via callbackRunner
     * @param callbackRunner updater used to post callbacks (may be null)
     * @param notifier optional AdEventListener to notify
     */
    public static void showOneButtonDialogAsync(Updater uiRunner,
                                                final ContextProvider host,
                                                final String title,
                                                final String message,
                                                final Runnable listener,
                                                final String buttonLabel,
                                                final Marker marker,
                                                final boolean postToUi,
                                                final Updater callbackRunner,
                                                final DialogEventListener notifier) {
        // Build and show dialog through uiRunner
        uiRunner.post(new Runnable() {
            // Same posted build-and-show as the two-button variant, with only a positive button.
            @Override
            public void run() {
                AlertDialog.Builder builder = createBuilder(host, title, message);
                addPositiveButton(builder, buttonLabel, listener, postToUi, callbackRunner);
                // For a single-button dialog the listener is also the cancel callback,
                // so cancelling the dialog triggers it too.
                showDialog(builder, listener, null, postToUi, callbackRunner, notifier);
            }
        });
    }

    /**
     * Interstitials use the one-button dialog with no marker.
     */
    @Override
    public void showInterstitial(String title, String message, Runnable callback, String buttonText) {
        showOneButton(title, message, callback, buttonText, null);
    }

    /**
     * Rewarded uses two buttons; cancel also runs on back-key cancel.
     */
    @Override
    public void showRewarded(String title, String message, Runnable ok, Runnable cancel, String ok_txt, String cancel_txt) {
        showTwoButtons(title, message, ok, cancel, ok_txt, cancel_txt, null);
    }

    /**
     * Target for posting the build-and-show task; must not be null, since the async helpers call
     * post on it directly.
     */
    private final Updater uiRunner;

    private final ContextProvider host;
    private final boolean postToUi;
    /**
     * May be null, in which case callbacks run inline regardless of postToUi.
     */
    private final Updater callbackRunner;
    private final DialogEventListener listener;

    public AlertDialogPresenter(Updater uiRunner,
                                ContextProvider host,
                                boolean postToUi,
                                Updater callbackRunner,
                                DialogEventListener listener) {
        this.uiRunner = uiRunner;
        this.host = host;
        this.postToUi = postToUi;
        this.callbackRunner = callbackRunner;
        this.listener = listener;
    }


    public void showTwoButtons(String title,
                               String message,
                               Runnable onPositive,
                               Runnable onNegative,
                               String posLabel,
                               String negLabel,
                               Marker marker) {
        showTwoButtonDialogAsync(uiRunner, host, title, message, onPositive, onNegative, posLabel, negLabel, marker, postToUi, callbackRunner, listener);
    }

    public void showOneButton(String title,
                              String message,
                              Runnable listener,
                              String buttonText,
                              Marker marker) {
        // The parameter named listener is the button callback; this.listener is the event notifier
        // passed on as the AdEventListener.
        showOneButtonDialogAsync(uiRunner, host, title, message, listener, buttonText, marker, postToUi, callbackRunner, this.listener);
    }
}
