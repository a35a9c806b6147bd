package geom;

/** A 3x3 matrix kept row-major in one array, so values[2] and values[5] are the translation. */
public class Matrix {
    final float[] values = new float[9];

    public void setIdentity() {
        java.util.Arrays.fill(values, 0);
        // Ones on the diagonal at indices 0, 4 and 8; every other value is zero.
        values[0] = values[4] = values[8] = 1;
    }

    public float[] getValues() {
        return values;
    }
}
