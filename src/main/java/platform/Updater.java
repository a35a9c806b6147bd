package platform;

/**
 * Runs a task on the thread it stands for.
 */
public interface Updater {
    /**
     * The task runs on the thread this updater stands for, whichever thread calls post.
     */
    void post(Runnable runnable);
}
