package events;

/**
 * Shares a message with a title (the menu's share, the tell dialog's yes).
 */
public interface MessageSharer {
    /**
     * The title heads the share; the message is the shared text.
     */
    void share(String title, String message);
}
