/*
 * Shared accessor that passes each level setting on to the session's current mode, reading the
 * mode again on every call so a change of mode applies at once. Only the win count comes from
 * common storage instead of the mode.
 */
package level;

import com.dalnetec.colormatchgdx.GameResources;
import modes.DifficultyMode;
import modes.EasyMode;
import session.GameSession;

/**
 * Settings of the level being played, from the chosen mode (Easy when none is chosen, as in the
 * tutorial).
 */
public class LevelSettings {
    private static final LevelSettings instance = new LevelSettings();
    /**
     * Created once and used when the session has no mode, so for example getStartDeals then
     * returns 6.
     */
    private final DifficultyMode defaultMode = new EasyMode();

    public static LevelSettings getInstance() {
        return instance;
    }

    public DifficultyMode getCurrentMode() {
        DifficultyMode mode = GameSession.getInstance().getCurrent();
        return mode != null ? mode : defaultMode;
    }

    public int getStartDeals() {
        return getCurrentMode().getStartDeals();
    }

    public int getDeckCardCount() {
        return getCurrentMode().getDeckCardCount();
    }

    public int getWildChance() {
        return getCurrentMode().getWildChance();
    }

    public int getLevelCount() {
        return getCurrentMode().getLevelCount();
    }

    public int getWinCount() {
        return GameResources.commonStorage.getSto().getWinCount();
    }
}
