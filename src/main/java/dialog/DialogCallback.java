package dialog;

/**
 * What a promo dialog calls back: accept on yes, close on no or back.
 */
public interface DialogCallback {
    boolean onAccept();

    /**
     * Runs when the dialog closes by no or by back.
     */
    void runOnClose();
}
