package rectutils;

import rects.IntRect;

public class RectMath {
    /**
     * Writes the overlap of a and b into out (which may be a or b); disjoint rectangles give an
     * empty out.
     */
    public static void intersect(IntRect a, IntRect b, IntRect out) {
        // Everything is read into locals before out.set, so out may be a or b.
        int x = Math.max(a.x, b.x);
        int y = Math.max(a.y, b.y);
        int right = Math.min(a.x + a.width, b.x + b.width);
        int top = Math.min(a.y + a.height, b.y + b.height);
        // For example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
        out.set(x, y, Math.max(0, right - x), Math.max(0, top - y));
    }
}
