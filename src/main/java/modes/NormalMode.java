/*
 * Normal difficulty: five start deals, four deck cards, 6% wild chance.
 */
package modes;

import com.dalnetec.colormatchgdx.GameContract;

public class NormalMode extends DifficultyMode {
    public NormalMode() {
        super(GameContract.Difficulty.NORMAL, 5, 4, 6);
    }
}
