package popups;

/**
 * A background job that asks for the notification permission with its own dialog.
 */
public interface ExtraDialog {
    /**
     * Starts the job that asks for the notification permission.
     */
    void show();
}
