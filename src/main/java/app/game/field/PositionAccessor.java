/*
 * Adapts Position to the Universal Tween Engine's TweenAccessor. The engine calls getValues to
 * read start values and setValues to write interpolated ones; the tween type picks which
 * coordinates are involved.
 */
package app.game.field;

import aurelienribon.tweenengine.TweenAccessor;

public class PositionAccessor implements TweenAccessor<Position> {
    /**
     * Tween type ids: SHIFT_X and SHIFT_Y move one axis, POSITION_XY moves both; GameField tweens
     * with POSITION_XY.
     */
    public static final int
            SHIFT_X = 1,
            SHIFT_Y = 2,
            POSITION_XY = 3;

    /**
     * Returns how many slots of returnValues were filled: 1 or 2, or -1 for an unknown type.
     */
    @Override
    public int getValues(Position target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SHIFT_X:
                returnValues[0] = target.getX();
                return 1;
            case SHIFT_Y:
                returnValues[0] = target.getY();
                return 1;
            case POSITION_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Unknown tween types change nothing.
     */
    @Override
    public void setValues(Position target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case SHIFT_X:
                target.setX(newValues[0]);
                break;
            case SHIFT_Y:
                target.setY(newValues[0]);
                break;
            case POSITION_XY:
                target.setX(newValues[0]);
                target.setY(newValues[1]);
                break;
        }
    }
}
