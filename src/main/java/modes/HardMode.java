/*
 * Hard difficulty: four start deals, three deck cards, 3% wild chance.
 */
package modes;

import com.dalnetec.colormatchgdx.GameContract;

public class HardMode extends DifficultyMode {
    public HardMode() {
        super(GameContract.Difficulty.HARD, 4, 3, 3);
    }
}
