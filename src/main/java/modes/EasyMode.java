/*
 * Easy difficulty: six start deals, four deck cards, 10% wild chance.
 */
package modes;

import com.dalnetec.colormatchgdx.GameContract;

public class EasyMode extends DifficultyMode {
    public EasyMode() {
        super(GameContract.Difficulty.EASY, 6, 4, 10);
    }
}
