/*
 * Mutable x/y pair that PositionAccessor reads and writes during tweens.
 */
package app.game.field;

public class Position {
    private float x,y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
