package app.scoring;

import level.LevelState;

/**
 * Default score: 10 plus how far the step is below 2, at most 19.
 */
public class DefaultScoreCalculator implements ScoreCalculator {
    @Override
    public int computeScore(LevelState level) {
        int nextStep = level.getStep();
        // Example: step 0 gives 10 + 2 = 12; step 2 or higher gives 10.
        int result = 10 + Math.abs(Math.min(0, nextStep - 2));
        // Caps the result, so steps of -7 or below all score 19.
        if (result > 19) result = 19;
        return result;
    }
}
