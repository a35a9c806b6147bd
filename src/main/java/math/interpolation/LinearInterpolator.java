/*
 * Linearly interpolates evenly spaced values; for example, fraction 0.75 over 3 values gives
 * position 1.5, halfway between values[1] and values[2].
 */
package math.interpolation;

import aurelienribon.tweenengine.TweenPath;

public class LinearInterpolator implements TweenPath {
    @Override
    public float compute(float fraction, float[] values, int size) {
        float scaledPosition = fraction * (size - 1);
        int i = Math.min(Math.max((int) Math.floor(scaledPosition), 0), size - 2);
        return values[i] + ((values[i + 1] - values[i]) * (scaledPosition - i));
    }
}
