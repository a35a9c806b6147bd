package session;

import com.dalnetec.colormatchgdx.FieldLayouts;
import com.dalnetec.colormatchgdx.GameContract;
import modes.DifficultyMode;

/**
 * The mode and stage (pack) being played: chosen on the level select, read by the board, the pause
 * and the end of level. Null mode while none is chosen (the tutorial).
 */
public class GameSession {
    /**
     * One session for the whole app, created when the class loads.
     */
    private static final GameSession instance = new GameSession();

    private DifficultyMode current;
    private int stageIndex;

    public static GameSession getInstance() {
        return instance;
    }

    public void select(DifficultyMode mode, int stage) {
        current = mode;
        stageIndex = stage;
    }

    public void reset() {
        // Back to no mode, as in the tutorial; the methods below that read current throw until
        // select is called again.
        select(null, 0);
    }

    public DifficultyMode getCurrent() {
        return current;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    /**
     * Levels in the pack, and those of them open without the full version.
     */
    public int getLevelCount() {
        // Throws when no mode is selected.
        return current.getLevelCount();
    }

    public int getUnlockedStages() {
        return current.getFreeLevelCount();
    }

    /**
     * Stars of a score on a level: the best a board can give is 40 a cell plus 20 a deal left; 3
     * stars from 60 % of it, 2 from 40 %, 1 for any other win, 0 for none.
     */
    public int getStarsFor(int score, int level) {
        int cells = 0;
        for (int[] row : FieldLayouts.getInstance().getLayout(level)) {
            for (int cell : row) {
                // Only cells that start empty, plain or random, count toward the best score.
                if (cell == GameContract.CellType.EMPTY.getValue() || cell == GameContract.CellType.EMPTY_RANDOM.getValue()) cells++;
            }
        }
        // For example, 20 cells and 5 start deals give 800 + 100 = 900; then 540 earns 3 stars and
        // 360 earns 2.
        int best = cells * 40 + current.getStartDeals() * 20;
        if (score <= 0) return 0;
        // Integer cross-multiplying avoids float rounding: score * 10 >= best * 6 means the score
        // is at least 60 % of best.
        if (score * 10 >= best * 6) return 3;
        if (score * 10 >= best * 4) return 2;
        return 1;
    }
}
