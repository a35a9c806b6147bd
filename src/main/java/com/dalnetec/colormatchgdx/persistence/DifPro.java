package com.dalnetec.colormatchgdx.persistence;

import com.jalvono.common.IMarkerGsonSerializable;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class DifPro. Store score for one difficulty
 */
public class DifPro implements IMarkerGsonSerializable {

	/** The scores. */
	private List<Integer> scores;

	/** The progress. */
	private Map<Integer, LevelProgress> progress;

	/**
	 * Instantiates a new dif pro.
	 *
	 * @param scores the scores
	 * @param progress the progress
	 */
	public DifPro(List<Integer> scores, Map<Integer, LevelProgress> progress) {
		this.scores = scores;
		this.progress = progress;
	}

	/**
	 * Adds the.
	 *
	 * @param levelNo the level no
	 * @param score the score
	 * @param levelScore the level score
	 * @return true, if successful
	 */
	public boolean add(int levelNo, int score, DifficultyProgressSTO.LevelScore levelScore) {
		// A missing list is created lazily, but only for level 0; any other level is logged and
		// refused.
		if (scores == null) {
			if (levelNo != 0) {
				Logger.getInstance().warn("In DifPro add scores == null but levelNo:" + levelNo);
				return false;
			}
			scores = new ArrayList<Integer>();
		}
		// Only the next level, index equal to the list size, appends a new score; lower levels may
		// only raise an existing best.
		if (!isEdgeLevel(levelNo)) {
			if (levelNo > scores.size() - 1 || levelNo < 0) {
				Logger.getInstance().warn("In DifPro add scores.size():" + scores.size() + " but levelNo:" + levelNo);
				return false;
			}
			// The previous best is reported through levelScore before any change is made.
			levelScore.score = scores.get(levelNo);
			// A score equal to the stored best is not saved and returns false.
			if (score > scores.get(levelNo)) {
				scores.set(levelNo, score);
				return true;
			} else {
				return false;
			}
		} else {
			scores.add(score);
			return true;
		}
	}

	/**
	 * Adds the saved progress.
	 *
	 * @param levelNo the level no
	 * @param progress the progress
	 */
	public void addSavedProgress(int levelNo, LevelProgress progress) {
		if (this.progress == null) {
			this.progress = new HashMap<Integer, LevelProgress>();
		}
		Logger.getInstance().debug("addSavedProgress levelNo:" + levelNo + " exist:" + this.progress.containsKey(levelNo));
		this.progress.put(levelNo, progress);
	}

	/**
	 * Calc score.
	 *
	 * @return the int
	 */
	public int calcScore() {
		int res = 0;
		if (scores != null) {
			for (Integer sc : scores) {
				res += sc;
			}
		}
		return res;
	}

	/**
	 * Gets the levels passed count.
	 *
	 * @return the levels passed count
	 */
	public int getLevelsPassedCount() {
		int res;
		if (scores == null) {
			res = 0;
		} else {
			// Every stored score counts as one passed level, because scores are only ever appended
			// in level order.
			res = scores.size();
		}
		return res;
	}

	/**
	 * Gets the saved progress.
	 *
	 * @param levelNo the level no
	 * @return the saved progress
	 */
	public LevelProgress getSavedProgress(int levelNo) {
		if (progress == null) {
			return null;
		}
		Logger.getInstance().debug("getSavedProgress levelNo:" + levelNo + " exist:" + progress.containsKey(levelNo));
		return progress.get(levelNo);
	}

	/**
	 * Gets the scores.
	 *
	 * @return the scores
	 */
	public int getScores(int levelNo) {
		int res;
		if (scores == null) {
			res = 0;
		} else {
			if (levelNo < scores.size() && levelNo >= 0) {
				res = scores.get(levelNo);
			} else {
				res = 0;
			}
		}
		return res;
	}

	/**
	 * Checks if is edge level.
	 *
	 * @return true, if is edge level
	 */
	public boolean isEdgeLevel(int levelNo) {
		boolean res;
		if (scores == null) {
			res = true;
			if (levelNo != 0) {
				Logger.getInstance().warn("In DifPro isEdgeLevel scores == null but levelNo:" + levelNo);
			}
		} else {
			// True only for the next level to play, one past the last stored score.
			res = levelNo == scores.size();
		}
		return res;
	}

	/**
	 * Removes the saved progress.
	 *
	 * @param levelNo the level no
	 * @return true, if successful
	 */
	public boolean removeSavedProgress(int levelNo) {
		if (progress == null) {
			return false;
		}
		Logger.getInstance().debug("removeSavedProgress levelNo:" + levelNo + " exist:" + progress.containsKey(levelNo));
		return progress.remove(levelNo) != null;
	}

	/**
	 * Reset.
	 */
	public void reset() {
		// Drops both the scores and the saved progress, leaving the same null state as a new
		// DifPro(null, null).
		scores = null;
		progress = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DifPro [scores=" + scores + "]";
	}

}
