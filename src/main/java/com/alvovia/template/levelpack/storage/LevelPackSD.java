/*
 * Keeps the saved state of each level in one pack as an ordered list and answers completion and
 * progress queries over it. Progress values and counts come from a passed-in ProgressCalculator,
 * so the same list can be scored by different rules, while finish counts use each entry's own
 * isFinnished flag.
 */
package com.alvovia.template.levelpack.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import progress.ProgressCalculator;

import java.util.ArrayList;
import java.util.List;

public class LevelPackSD<LSD extends ILevelSD> implements IMarkerGsonSerializable {
    /**
     * Entry order matches level index, since getLevelSD reads by position.
     */
    private List<LSD> levelsSavedData = new ArrayList();

    /**
     * Counts entries whose isFinnished is true; an empty list gives 0.
     */
    public int getFinnishedCount() {
        int finished = 0;
        for (ILevelSD levelSD : this.levelsSavedData) {
            if (levelSD.isFinnished()) {
                finished++;
            }
        }
        return finished;
    }

    /**
     * Returns the entry at idx when idx is below the list size, else the given fallback; e.g. with
     * 3 entries, idx 3 returns fallback. idx must not be negative.
     */
    public LSD getLevelSD(int idx, LSD fallback) {
        if (idx < this.levelsSavedData.size()) {
            return this.levelsSavedData.get(idx);
        }
        return fallback;
    }

    /**
     * Treats counts[0] and counts[1] as two counts that must match and be positive; {3,3} gives
     * true, {0,0} and {2,3} give false.
     */
    public boolean isAllFound(ProgressCalculator<LSD> calculator) {
        int[] counts = getProgressCount(calculator);
        return counts[0] == counts[1] && counts[0] > 0;
    }

    public void addLevelSD(LSD levelSD) {
        this.levelsSavedData.add(levelSD);
    }

    public List<LSD> getLevelsSavedData() {
        return this.levelsSavedData;
    }

    public float getProgress(ProgressCalculator<LSD> calculator) {
        return calculator.calcProgress(this.levelsSavedData);
    }

    public int[] getProgressCount(ProgressCalculator<LSD> calculator) {
        return calculator.countProgress(this.levelsSavedData);
    }

    public boolean isCompleted(int levelCount) {
        // Counts finished entries, not stored ones: 5 saved entries with levelCount 5 gives true
        // only when all 5 are finished.
        return getFinnishedCount() >= levelCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
