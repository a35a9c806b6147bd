package com.dalnetec.colormatchgdx.persistence;

import com.dalnetec.colormatchgdx.GameContract;
import com.jalvono.common.storage.DefaultSTO;
import com.jalvono.common.storage.IDefaultValuesProviderSTO;
import com.jalvono.common.storage.IStorageObject;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress is keyed by stage * 3 + difficulty offset, with EASY=0, NORMAL=1 and HARD=2; keys 0..5
 * cover two stages.
 */
public class DifficultyProgressSTO extends DefaultSTO<IStorageObject, IDefaultValuesProviderSTO> {

	/** The difficulties. */
	private Map<Integer, DifPro> difficulties;

	/**
	 * @return true if params are updated, false otherwise.
	 */
	@Override
	public boolean checkForUpgrade() {
		if (!isNotLoaded()) {
			// Three entries means data saved with one stage only; the keys for stage 2 are added
			// and the method reports the change.
			if (difficulties.size() == 3) { // only the first stage is stored
				Logger.getInstance().warn("DifficultyProgressSTO checkForUpgrade add stage 2");
				difficulties.put(3, new DifPro(null, null));
				difficulties.put(4, new DifPro(null, null));
				difficulties.put(5, new DifPro(null, null));

				return true;
			}
		}

		return false;
	}

	/**
	 * Get dif pro for given difficultyMode and stage number
	 *
	 * @param difficultyMode the difficulty mode
	 * @param stage the stage
	 */
	public DifPro getDifPro(GameContract.Difficulty difficultyMode, int stage) {
		int i = -1;

		if (difficultyMode == GameContract.Difficulty.EASY) {
			// E.g. stage 1 with EASY gives key 3.
			i = stage * 3 + 0;
		} else if (difficultyMode == GameContract.Difficulty.NORMAL) {
			i = stage * 3 + 1;
		} else if (difficultyMode == GameContract.Difficulty.HARD) {
			i = stage * 3 + 2;
		}
		Logger.getInstance().warn("getDifPro difficultyMode:" + difficultyMode + " i: " + i + " difficulties: " + difficulties);
		// Any other difficulty, or a stage without stored entries, leaves no matching key and
		// returns null.
		return difficulties.get(i);
	}

	/**
	 * Gets the levels passed count.
	 *
	 * @return the levels passed count
	 */
	public int getLevelsPassedCount() {
		int res = 0;

		if (difficulties == null) {
			return res;
		}

		res = 0;
		for (DifPro difPro : difficulties.values()) {
			res += difPro.getLevelsPassedCount();
		}

		return res;
	}

	/**
	 * Initialize empty difficulties.
	 */
	@Override
	public void initDefault(IDefaultValuesProviderSTO defValuesProvider) {
		difficulties = new HashMap<Integer, DifPro>();
		difficulties.put(0, new DifPro(null, null));
		difficulties.put(1, new DifPro(null, null));
		difficulties.put(2, new DifPro(null, null));
		difficulties.put(3, new DifPro(null, null));
		difficulties.put(4, new DifPro(null, null));
		difficulties.put(5, new DifPro(null, null));
		Logger.getInstance().warn("DifficultyProgressSTO initDefault " + this);
	}

	/**
	 * Reset all difficulty progress.
	 */
	public void reset() {
		// Data must be loaded first, because difficulties is still null before initDefault or a
		// load.
		for (Map.Entry<Integer, DifPro> entry : difficulties.entrySet()) {
			entry.getValue().reset();
		}
	}

	/**
	 * Instantiates a new difficulty progress storage object.
	 */
	public DifficultyProgressSTO(final String storageName) {
		// No default values provider is passed, so initDefault receives whatever the base class
		// supplies and must not depend on it.
		super(storageName, null);
	}

	/**
	 * Check if data is currently null.
	 * @return true if not loaded, false otherwise
	 */
	public boolean isNotLoaded() {
		return (difficulties == null);
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return "DifficultyProgressSTO [difficulties=" + difficulties + "]";
	}

	/**
	 * The Class LevelScore.
	 */
	public static class LevelScore {

		/** The score. */
		public int score = 0;
	}
}
