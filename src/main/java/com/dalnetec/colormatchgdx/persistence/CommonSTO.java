package com.dalnetec.colormatchgdx.persistence;

import com.dalnetec.colormatchgdx.GameContract;
import com.jalvono.common.storage.DefaultSTO;
import com.jalvono.common.storage.IStorageObject;

/**
 * CommonSTO is class for storing common game parameters (prefs and inner data).
 *
 */
public class CommonSTO extends DefaultSTO<IStorageObject, ICommonStorageDefaultValuesProvider> {

	/** The recovery not started magic constant. */
	public static final long RECOVERY_NOT_STARTED = 0L;

	/** The sound state. */
	private boolean soundOn;

	/** Whether points are shown on cards. */
	private boolean showPointsOnCards;

	/** Whether the full version is set */
	private boolean fullVersion;

	/** Whether the in-app interstitial is off */
	private boolean isInterstitialOff;

	/** The number of wild cards you can use. */
	private int wildCardsLeft;

	/** The coins. */
	private int coins;

	/** The like it rate it shown count. */
	private int likeItRateItShownCount;

	/** The count of "tell your friends" was shown. */
	private int tellShownCount;

	/** The win count. */
	private int winCount;

	/** The last played stage difficulty. */
	private int lastPlayedDifficulty;

	/** The last played stage. */
	private int lastPlayedStage;

	/** The lost count. */
	private int lostCount;

	/** Total spent by player coins count. */
	private int coinsSpent;

	/** The tutorial offered. */
	private boolean tutorialOffered;

	/** The tutorial shown. */
	private boolean tutorialShown;

	/** The recovery start time. */
	private long recoveryStartTime;

	/** The is recovery speedup. */
	private boolean isRecoverySpeedup;

	/**
	 * Adds the coins.
	 *
	 * @param coins the coins to add
	 */
	public void changeCoins(final int coins) {
		// A negative amount both lowers the balance and adds its magnitude to coinsSpent; a
		// positive amount only raises the balance. The balance is not clamped, so a large negative
		// amount can leave it below zero.
		this.coins += coins;
		if (coins < 0) {
			coinsSpent += Math.abs(coins);
		}
	}

	/**
	 * Change wild cards left.
	 *
	 * @param delta the change delta
	 * @return true, if successful
	 */
	public boolean changeWildCardsLeft(final int delta) {
		// No upper cap here, so the count can grow past 5; the result still never drops below 0.
		return changeWildCardsLeft(delta, 0, Integer.MAX_VALUE);
	}

	/**
	 * Change wild cards left but max.
	 *
	 * @param delta the delta
	 * @param max the max
	 * @return true, if successful
	 */
	public boolean changeWildCardsLeftButMax(final int delta, final int max) {
		// Returns false without change when the count already sits at or above max; otherwise the
		// result is clamped into 0..max.
		return changeWildCardsLeft(delta, 0, max);
	}

	/**
	 * Restores wild cards, stops recovery and resets last played difficulty and stage.
	 */
	public void reset() {
		// Tops the count up to at least 5 but never lowers a larger count, e.g. 2 becomes 5 and 8
		// stays 8.
		setWildCardsLeft(Math.max(wildCardsLeft, 5));
		stopRecover();
		resetLastPlayedDifficultyAndStage();
	}

	/**
	 * Sets the last played difficulty and stage.
	 *
	 * @param difficulty the difficulty
	 * @param stage the stage
	 */
	public void setLastPlayedDifficultyAndStage(final GameContract.Difficulty difficulty, final int stage) {
		// Only the numeric value is kept; getLastPlayedDifficulty maps it back through
		// Difficulty.fromValue, so the value mapping must stay stable across saves.
		lastPlayedDifficulty = difficulty.getValue();
		lastPlayedStage = stage;
	}

	/**
	 * Shift time to recover wild cards.
	 *
	 * @param deltaCardCount the delta card count
	 */
	public void shiftTimeToRecoverWildCards(final int deltaCardCount) {
		if (isRecovering()) {
			// Moving the start time back by N card periods makes N more cards count as recovered
			// on the next tryToEndRecovery; a negative delta moves it forward. Does nothing while
			// recovery is stopped.
			setRecoveryStartTime(recoveryStartTime - (getOneCardRecoveryTime() * deltaCardCount));
		}
	}

	/**
	 * Try to end recovery.
	 *
	 * @return cards count which has been recovered
	 */
	public int tryToEndRecovery() {
		if (isRecovering()) {
			// The recovered cards.
			int recovered = (int) ((System.currentTimeMillis() - recoveryStartTime) / this.getOneCardRecoveryTime());
			if (recovered > 0) {
				// Reaching 5 ends recovery even if the cards overshoot it, e.g. 4 left plus 2
				// recovered; recovery does not run toward any cap above 5.
				if ((wildCardsLeft + recovered) >= 5) {
					stopRecover();
				} else {
					// Advances the start only by whole periods so the partial progress toward the
					// next card is kept.
					setRecoveryStartTime(recoveryStartTime + (this.getOneCardRecoveryTime() * recovered));
				}
			}
			// The count of recovered cards is returned but not added here; the caller must apply
			// it to the wild card count.
			return recovered;
		}
		return 0;
	}

	/**
	 * Try to start recovery.
	 *
	 * @return true, if successful
	 */
	public boolean tryToStartRecovery() {
		if (!isRecovering()) {
			// The current clock is used as the start time, which differs from
			// RECOVERY_NOT_STARTED, so isRecovering becomes true.
			setRecoveryStartTime(System.currentTimeMillis());
			return true;
		}
		return false;
	}

	/**
	 * Initializes default values.
	 */
	@Override
	public void initDefault(ICommonStorageDefaultValuesProvider defaultVal) {
		// sound is ON by default
		soundOn = true;
		showPointsOnCards = false;
		fullVersion = false;
		isInterstitialOff = false;
		// Five is also the target used by reset and by tryToEndRecovery.
		wildCardsLeft = 5;
		likeItRateItShownCount = 0;
		tutorialOffered = tutorialShown = false;
		isRecoverySpeedup = false;
		recoveryStartTime = RECOVERY_NOT_STARTED;
		// Only the coin balance takes its start value from the provider; every other field uses a
		// fixed default.
		coins = defaultVal.getInitialCoinsCount();
		coinsSpent = 0;
		tellShownCount = 0;
		winCount = lostCount = 0;
		// Stores the UNDEFINED difficulty value with stage 0.
		resetLastPlayedDifficultyAndStage();
	}

	/**
	 * Instantiates a new common sto.
	 *
	 * @param name
	 *            the name
	 * @param defValuesProvider
	 *            the def values provider
	 */
	public CommonSTO(final String name, ICommonStorageDefaultValuesProvider defValuesProvider) {
		super(name, defValuesProvider);
	}

	/**
	 * Change wild cards left.
	 *
	 * @param delta
	 *            the delta
	 * @param limitMin
	 *            the limit min
	 * @param limitMax
	 *            the limit max
	 * @return true, if successful
	 */
	private boolean changeWildCardsLeft(final int delta, final int limitMin, final int limitMax) {
		if (delta == 0) {
			return false;
		}
		// A decrease is refused when the count already sits at or below the minimum, and an
		// increase is refused when it sits at or above the maximum; either way the method returns
		// false without change.
		if (delta < 0 && wildCardsLeft <= limitMin) {
			return false;
		}
		if (delta > 0 && wildCardsLeft >= limitMax) {
			return false;
		}
		// The sum is clamped into limitMin..limitMax, so a partial step still counts as success,
		// e.g. 3 with delta -5 becomes 0 and returns true.
		this.setWildCardsLeft(Math.max(limitMin, Math.min(limitMax, wildCardsLeft + delta)));
		return true;
	}

	/**
	 * Sets the wild cards left.
	 *
	 * @param wildCardsLeft
	 *            the new wild cards left
	 */
	private void setWildCardsLeft(int wildCardsLeft) {
		this.wildCardsLeft = wildCardsLeft;
	}

	/**
	 * Check if levels" params should be updated
	 *
	 * @return true if params updated and false otherwise
	 */
	@Override
	public boolean checkForUpgrade() {
		return false;
	}

	/**
	 * Gets the coins.
	 *
	 * @return the coins
	 */
	public int getCoins() {
		return coins;
	}

	/**
	 * @return the coinsSpent
	 */
	public int getCoinsSpent() {
		return coinsSpent;
	}

	/**
	 * Gets the last played difficulty.
	 *
	 * @return the last played difficulty
	 */
	public GameContract.Difficulty getLastPlayedDifficulty() {
		return GameContract.Difficulty.fromValue(lastPlayedDifficulty);
	}

	/**
	 * Gets the last played stage.
	 *
	 * @return the last played stage
	 */
	public int getLastPlayedStage() {
		return lastPlayedStage;
	}

	/**
	 * Gets the like it rate it shown count.
	 *
	 * @return the like it rate it shown count
	 */
	public int getLikeItRateItShownCount() {
		return likeItRateItShownCount;
	}

	/**
	 * Gets the lost count.
	 *
	 * @return the lost count
	 */
	public int getLostCount() {
		return lostCount;
	}

	/**
	 * @return time period required to recover one card
	 */
	public long getOneCardRecoveryTime() {
		// 576,000 ms is 9.6 minutes and 17,280,000 ms is 4.8 hours per card, so the speedup makes
		// recovery 30 times faster.
		return isRecoverySpeedup ? 576000L : 17280000L;
	}

	/**
	 * @return time left until the current card is recovered
	 */
	public long getRecoverLeftTime() {
		// Measures only the card currently in progress and never goes below 0; the value is only
		// meaningful while isRecovering is true.
		return Math.max(0, getOneCardRecoveryTime() - (System.currentTimeMillis() - recoveryStartTime));
	}

	/**
	 * @return percent which is already recovered
	 */
	public float getRecoverPercent() {
		// Progress as a fraction, not a percent, e.g. 0.5 at half a period; it is not capped at 1
		// and is only meaningful while recovering.
		return (float) ((System.currentTimeMillis() - recoveryStartTime) / (double) this.getOneCardRecoveryTime());
	}

	/**
	 * Gets the recovery start time.
	 *
	 * @return the recovery start time
	 */
	public long getRecoveryStartTime() {
		return recoveryStartTime;
	}

	/**
	 * Gets the tell shown count.
	 *
	 * @return the tell shown count
	 */
	public int getTellShownCount() {
		return tellShownCount;
	}

	/**
	 * Gets the number of wild cards user has.
	 *
	 * @return the wild cards left
	 */
	public int getWildCardsLeft() {
		return wildCardsLeft;
	}

	/**
	 * Gets the win count.
	 *
	 * @return the win count
	 */
	public int getWinCount() {
		return winCount;
	}

	/**
	 * Inc lost count.
	 */
	public void incLostCount() {
		lostCount++;
	}

	/**
	 * Inc win count.
	 */
	public void incWinCount() {
		winCount++;
	}

	/**
	 * Checks if is full version.
	 *
	 * @return true, if is full version
	 */
	public boolean isFullVersion() {
		return fullVersion;
	}

	/**
	 * Checks if is interstitial off
	 *
	 * @return true, if is interstitial off
	 */
	public boolean isInterstitialOff() {
		return isInterstitialOff;
	}

	/**
	 * Checks if user's wild cards are recovering
	 *
	 * @return true, if is recovering
	 */
	public boolean isRecovering() {
		// Zero marks stopped recovery, so a real start time must never equal 0.
		return recoveryStartTime != RECOVERY_NOT_STARTED;
	}

	/**
	 * Checks if is recovery speedup.
	 *
	 * @return the isRecoverySpeedup
	 */
	public boolean isRecoverySpeedup() {
		return isRecoverySpeedup;
	}

	/**
	 * Checks if is show points on cards.
	 *
	 * @return true, if is show points on cards
	 */
	public boolean isShowPointsOnCards() {
		return showPointsOnCards;
	}

	/**
	 * Gets the sound state.
	 *
	 * @return the soundOn
	 */
	public boolean isSoundOn() {
		return soundOn;
	}

	/**
	 * Checks if is tutorial offered.
	 *
	 * @return the tutorialOffered
	 */
	public boolean isTutorialOffered() {
		return tutorialOffered;
	}

	/**
	 * Checks if is tutorial shown.
	 *
	 * @return the tutorialShown
	 */
	public boolean isTutorialShown() {
		return tutorialShown;
	}

	/**
	 * Reset last played difficulty and stage.
	 */
	public void resetLastPlayedDifficultyAndStage() {
		this.setLastPlayedDifficultyAndStage(GameContract.Difficulty.UNDEFINED, 0);
	}

	/**
	 * Sets the coins.
	 *
	 * @param coins
	 *            the coins to set
	 */
	public void setCoins(int coins) {
		this.coins = coins;
	}

	/**
	 * Sets the full version.
	 *
	 * @param fullVersion
	 *            the new full version
	 */
	public void setFullVersion(boolean fullVersion) {
		this.fullVersion = fullVersion;
	}

	/**
	 * Sets the interstitial off
	 *
	 * @param isInterstitialOff
	 *            the isInterstitialOff to set
	 */
	public void setInterstitialOff(boolean isInterstitialOff) {
		this.isInterstitialOff = isInterstitialOff;
	}

	/**
	 * Sets the like it rate it shown count.
	 *
	 * @param likeItRateItShownCount
	 *            the new like it rate it shown count
	 */
	public void setLikeItRateItShownCount(int likeItRateItShownCount) {
		this.likeItRateItShownCount = likeItRateItShownCount;
	}

	/**
	 * @param isRecoverySpeedup
	 *            the isRecoverySpeedup to set
	 */
	public void setRecoverySpeedup(boolean isRecoverySpeedup) {
		this.isRecoverySpeedup = isRecoverySpeedup;
	}

	/**
	 * Sets the recovery start time.
	 *
	 * @param recoverStartTime
	 *            the new recovery start time
	 */
	public void setRecoveryStartTime(long recoverStartTime) {
		recoveryStartTime = recoverStartTime;
	}

	/**
	 * Sets the show points on cards.
	 *
	 * @param showPointsOnCards
	 *            the new show points on cards
	 */
	public void setShowPointsOnCards(boolean showPointsOnCards) {
		this.showPointsOnCards = showPointsOnCards;
	}

	/**
	 * Sets the sound.
	 *
	 * @param soundOn
	 */
	public void setSoundOn(final boolean soundOn) {
		this.soundOn = soundOn;
	}

	/**
	 * Sets the tell shown count.
	 *
	 * @param tellShownCount
	 *            the new tell shown count
	 */
	public void setTellShownCount(int tellShownCount) {
		this.tellShownCount = tellShownCount;
	}

	/**
	 * Sets the tutorial offered.
	 *
	 * @param tutorialOffered
	 *            to set tutorialOffered
	 */
	public void setTutorialOffered(boolean tutorialOffered) {
		this.tutorialOffered = tutorialOffered;
	}

	/**
	 * Sets the tutorial shown.
	 *
	 * @param tutorialShown
	 *            to set tutorialShown
	 */
	public void setTutorialShown(boolean tutorialShown) {
		this.tutorialShown = tutorialShown;
	}

	/**
	 * Stop recover.
	 */
	public void stopRecover() {
		setRecoveryStartTime(RECOVERY_NOT_STARTED);
	}

}
