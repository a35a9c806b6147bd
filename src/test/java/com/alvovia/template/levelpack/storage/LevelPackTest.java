/*
 * Checks that a level pack's progress figures follow the saved state of its levels, using a test
 * level whose progress stays fixed until it is replayed. Two levels at 1 and 0.5 are added, and
 * the pack's average, counts and completion are checked. A Round over one level is then forced to
 * finish, a Round over the other is replayed, and the pack's figures are checked again.
 */
package com.alvovia.template.levelpack.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import progress.ProgressCalculator;

public class LevelPackTest {

    /**
     * Test level that reports its fixed progress until replay() is called, and 0 after that.
     */
    private static class Saved implements ILevelSD {
        final float progress;
        boolean replayed;

        Saved(float progress) {
            this.progress = progress;
        }

        @Override
        public float getProgress() {
            return replayed ? 0 : progress;
        }

        @Override
        public boolean isFinnished() {
            // Derived from getProgress, so a replayed level also stops counting as finished.
            return getProgress() >= 1;
        }

        @Override
        public boolean isNotDownloaded() {
            return false;
        }

        @Override
        public void replay() {
            replayed = true;
        }
    }

    @Test
    public void packProgressFollowsItsLevels() {
        ProgressCalculator<Saved> calculator = new ProgressCalculator<>();
        LevelPackSD<Saved> pack = new LevelPackSD<>();
        assertFalse(pack.isAllFound(calculator));
        Saved first = new Saved(1), second = new Saved(0.5f);
        pack.addLevelSD(first);
        pack.addLevelSD(second);

        // The average of the two levels: (1 + 0.5) / 2 = 0.75, compared within a float tolerance.
        assertEquals(0.75f, pack.getProgress(calculator), 1e-6f);
        assertArrayEquals(new int[]{1, 2}, pack.getProgressCount(calculator));
        assertEquals(1, pack.getFinnishedCount());
        assertFalse(pack.isAllFound(calculator));
        // Both levels have entries, but only the first is finished.
        assertFalse(pack.isCompleted(2));
        assertTrue(pack.isCompleted(1));

        Round<ILevel, Saved> round = new Round<>(1, () -> "bg", null, pack.getLevelSD(1, null));
        assertFalse(round.isFinished());
        round.forceFinish();
        assertTrue(round.isFinished());

        new Round<ILevel, Saved>(0, () -> "bg", null, first).replay();
        // Replaying the first level drops its progress to 0, so the average is (0 + 0.5) / 2 =
        // 0.25 and no level is finished any more.
        assertEquals(0.25f, pack.getProgress(calculator), 1e-6f);
        assertEquals(0, pack.getFinnishedCount());
    }
}
