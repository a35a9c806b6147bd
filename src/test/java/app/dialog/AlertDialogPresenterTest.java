/*
 * Drives the native dialog presenter in a Robolectric activity. Its runner logs "post" and then
 * runs each action at once, so the log records, in order, every action the presenter hands over
 * alongside the appear and dismiss events. A confirm dialog is answered with its positive button,
 * then an info dialog is cancelled.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import platform.Updater;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogPresenterTest {
    @Test
    public void nativeDialogsRunTheChosenActionAndReportAppearAndDismiss() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> log = new ArrayList<>();
        Updater runner = runnable -> {
            log.add("post");
            runnable.run();
        };
        // The same logging runner serves both runner arguments, and the listener logs each event
        // by name.
        AlertDialogPresenter presenter = new AlertDialogPresenter(runner, () -> activity, true, runner,
                event -> log.add(event.name()));
        presenter.showRewarded("Reset", "Reset the progress?", () -> log.add("yes"), () -> log.add("no"), "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        presenter.showInterstitial("Info", "No connection", () -> log.add("ok"), "OK");
        // back cancels the dialog, which runs its callback like the button
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Each dialog is shown through the runner, and its chosen action is posted and run before
        // the dismissed event.
        assertEquals("[post, DIALOG_APPEARED, post, yes, DIALOG_DISMISSED, post, DIALOG_APPEARED, post, ok, DIALOG_DISMISSED]",
                log.toString());
    }
}
