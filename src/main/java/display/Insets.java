package display;

import com.badlogic.gdx.math.Vector2;

/**
 * The safe-area insets of the screen: left and bottom in the first vector, right and top in the
 * second, both scaled by the density given with them.
 */
public class Insets {
    /**
     * Shared all-zero insets. applyMargins changes its receiver, so copy DEFAULT with set before
     * calling it.
     */
    public static final Insets DEFAULT = new Insets();

    float left, right, top, bottom;

    public Insets() {
    }

    /**
     * For example, leftBottom (10, 20) at density 2.0 gives left 20 and bottom 40.
     */
    public Insets(Vector2 leftBottom, Vector2 rightTop, double density) {
        left = (float) (leftBottom.x * density);
        bottom = (float) (leftBottom.y * density);
        right = (float) (rightTop.x * density);
        top = (float) (rightTop.y * density);
    }

    public void set(Insets other) {
        left = other.left;
        right = other.right;
        top = other.top;
        bottom = other.bottom;
    }

    // A side whose safe area the widget ignores gets no inset.
    public void applyMargins(boolean ignoreLeft, boolean ignoreRight, boolean ignoreTop, boolean ignoreBottom) {
        if (ignoreLeft) left = 0;
        if (ignoreRight) right = 0;
        if (ignoreTop) top = 0;
        if (ignoreBottom) bottom = 0;
    }

    public float left() {
        return left;
    }

    public float right() {
        return right;
    }

    public float top() {
        return top;
    }

    public float bottom() {
        return bottom;
    }

    /**
     * Width taken by both side insets together.
     */
    public float horizontal() {
        return left + right;
    }

    public float vertical() {
        return top + bottom;
    }
}
