package level;

/**
 * State of a level that a score is computed from.
 */
public interface LevelState {
    /**
     * The step the level is at, which a score is computed from.
     */
    int getStep();
}
