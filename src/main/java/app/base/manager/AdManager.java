package app.base.manager;

/**
 * The ad manager as the game core drives it: started with the core, and held in update mode while
 * a new config is applied.
 */
public interface AdManager {
    void init();

    void start();

    /**
     * Paired with endUpdate around applying a new config.
     */
    void beginUpdate();

    boolean hasPendingAction();

    void endUpdate();
}
