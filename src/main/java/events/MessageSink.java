package events;

/**
 * Shows a message with a title in a native dialog.
 */
public interface MessageSink {
    void show(String title, String message);
}
