package rects;

/**
 * Rectangle with int corner and size; empty when its width or height is not positive.
 */
public class IntRect {
    public int x, y, width, height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty() {
        // A side of zero counts as empty, which is what RectMath.intersect writes for disjoint
        // rectangles.
        return width <= 0 || height <= 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
