package modes;

import com.dalnetec.colormatchgdx.GameContract;

/**
 * A difficulty with its level settings: each of its two packs holds the same count of levels, the
 * first few of each free, the rest for the full version.
 */
public abstract class DifficultyMode {
    private final GameContract.Difficulty difficulty;
    private final int startDeals;
    private final int deckCardCount;
    private final int wildChance;

    /**
     * The arguments come in this order: start deals, deck card count, wild chance.
     */
    protected DifficultyMode(GameContract.Difficulty difficulty, int startDeals, int deckCardCount, int wildChance) {
        this.difficulty = difficulty;
        this.startDeals = startDeals;
        this.deckCardCount = deckCardCount;
        this.wildChance = wildChance;
    }

    public GameContract.Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The key of the saved progress of this mode.
     */
    public GameContract.Difficulty getId() {
        return difficulty;
    }

    public int getLevelCount() {
        // Every mode has the same count. With 10 free levels, the full version adds 10 to each
        // pack.
        return 20;
    }

    public int getFreeLevelCount() {
        return 10;
    }

    public int getStartDeals() {
        return startDeals;
    }

    public int getDeckCardCount() {
        return deckCardCount;
    }

    /**
     * Chance in percent that a card dealt when none in the deck is playable is wild.
     */
    public int getWildChance() {
        return wildChance;
    }
}
