package events;

/**
 * Told when a dialog or overlay appears and when it is dismissed.
 */
public interface DialogEventListener {
    enum DialogEvent {
        DIALOG_APPEARED,
        DIALOG_DISMISSED
    }

    /**
     * Called once as a dialog appears and once as it is dismissed.
     */
    void onDialogEvent(DialogEvent event);
}
