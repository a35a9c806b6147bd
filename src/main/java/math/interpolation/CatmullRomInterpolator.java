package math.interpolation;

import aurelienribon.tweenengine.TweenPath;

public class CatmullRomInterpolator implements TweenPath {
    @Override
    public float compute(float fraction, float[] values, int size) {
        // The fraction spreads over size-1 segments. For example, size 5 and fraction 0.6 give
        // position 2.4, which is segment 2 at local f 0.4.
        float scaledPosition = fraction * (size - 1);
        // The clamp sends fraction 1 to the last segment with f 1, which yields values[size-1].
        int i = Math.min(Math.max((int) Math.floor(scaledPosition), 0), size - 2);
        // The first and last segments repeat their end point as the outer control point.
        return hermite(values[i == 0 ? i : i - 1], values[i], values[i + 1], i == size - 2 ? values[size - 1] : values[i + 2], scaledPosition - i);
    }

    // Catmull-Rom segment from y1 to y2 in Hermite form, f in [0, 1].
    private float hermite(float y0, float y1, float y2, float y3, float f) {
        float twoF2 = 2.0f * f * f;
        float threeF2 = 3.0f * f * f;
        float fSquared = f * f;
        float fCubed = fSquared * f;
        // At f=0 this gives y1 and at f=1 it gives y2. The tangent terms vanish at both ends.
        return y1 * (twoF2 * f - threeF2 + 1.0f) + y2 * (-2.0f * f * f * f + threeF2) + (y2 - y0) * 0.5f * (fCubed - twoF2 + f)
                + (y3 - y1) * 0.5f * (fCubed - fSquared);
    }
}
