package app.scoring;

import level.LevelState;

/**
 * Computes a score for a level state.
 */
public interface ScoreCalculator {
    /**
     * Returns the score for the given level state.
     */
    int computeScore(LevelState level);
}
