package math.interpolation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterpolatorTest {

    @Test
    public void pathsPassThroughTheirPoints() {
        float[] points = {0, 10, 40};
        LinearInterpolator linear = new LinearInterpolator();
        // Three points make two segments, so 0.25 is half way from 0 to 10.
        assertEquals(5f, linear.compute(0.25f, points, 3), 1e-6f);
        assertEquals(40f, linear.compute(1f, points, 3), 1e-6f);

        // At 0.25 the first segment's controls are 0, 0, 10, 40, giving 0.5 * (10 * 0.5 + 10 *
        // 0.125) = 3.125.
        CatmullRomInterpolator curve = new CatmullRomInterpolator();
        assertEquals(0f, curve.compute(0f, points, 3), 1e-6f);
        assertEquals(10f, curve.compute(0.5f, points, 3), 1e-6f);
        assertEquals(40f, curve.compute(1f, points, 3), 1e-6f);
        // Half way through the first segment, pulled down by the steep rise after it.
        assertEquals(3.125f, curve.compute(0.25f, points, 3), 1e-6f);
        // Two points make one segment, which repeats both ends as its outer control points.
        assertEquals(5f, curve.compute(0.5f, new float[]{0, 10}, 2), 1e-6f);
    }
}
