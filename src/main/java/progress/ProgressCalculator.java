package progress;

import com.alvovia.template.levelpack.storage.ILevelSD;

import java.util.List;

/**
 * Progress of a pack from the saved data of its levels.
 */
public class ProgressCalculator<LSD extends ILevelSD> {

    /**
     * The mean of the levels' progress; 0 for no levels.
     */
    public float calcProgress(List<LSD> levels) {
        // Guards the division below, since an empty list would give 0f / 0, which is NaN.
        if (levels.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (LSD level : levels) {
            sum += level.getProgress();
        }
        return sum / levels.size();
    }

    /**
     * Returns {finished, total}.
     */
    public int[] countProgress(List<LSD> levels) {
        int finished = 0;
        for (LSD level : levels) {
            if (level.isFinnished()) {
                finished++;
            }
        }
        // For example, 3 finished of 10 levels gives {3, 10}, and an empty list gives {0, 0}.
        return new int[]{finished, levels.size()};
    }
}
