package dialog;

/**
 * Shows the promo overlay dialog with a title, message and icon.
 */
public interface DialogHost {
    void showOverlayDialog(String title, String message, int iconId, DialogCallback callback);
}
