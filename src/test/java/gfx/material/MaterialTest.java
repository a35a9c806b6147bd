/*
 * Tests that two Materials holding the same attributes are equal and hash alike, whatever order
 * the attributes were set in, including attributes whose bits lie above 2^31, and that setting a
 * new value under a bit already present makes the materials differ. Value is a minimal attribute
 * that carries a float, so that equal bits with different values can be told apart.
 */
package gfx.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaterialTest {

    private static class Value extends MaterialAttribute {
        final float value;

        Value(String name, float value) {
            super(registerName(name));
            this.value = value;
        }

        @Override
        public int hashCode() {
            // The float's bits are mixed into the attribute's hash, so the same name with a
            // different value hashes differently.
            return super.hashCode() * 31 + Float.floatToIntBits(value);
        }

        @Override
        public int compareTo(MaterialAttribute o) {
            // Orders attributes by bit alone, using Long.compare so that bits above 2^31 are still
            // ordered correctly.
            return Long.compare(bit, o.bit);
        }
    }

    @Test
    public void attributesAreComparedWhateverTheirOrder() {
        // Fill the registry so that the later names get bits above 2^31.
        for (int i = 0; i < 40; i++) {
            registerAll("attr" + i);
        }
        // attr32 and attr33 lie past the 32nd registered name, so their bits fall in the range the
        // loop above was written to reach.
        Value low = new Value("attr0", 1), high = new Value("attr32", 2), higher = new Value("attr33", 3);
        Material one = new Material("m"), two = new Material("m");
        one.set(low);
        one.set(high);
        one.set(higher);
        two.set(higher);
        two.set(high);
        two.set(low);
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        // hasBit is given the two bits OR-ed together in one mask.
        assertTrue(one.hasBit(high.bit | low.bit));
        assertEquals("attr33", higher.toString());

        // Setting a value under a bit already present replaces it.
        two.set(new Value("attr32", 5));
        // two now holds 5 under attr32 where one holds 2, and that one difference is enough to
        // make them unequal.
        assertNotEquals(one, two);
    }

    private static void registerAll(String name) {
        MaterialAttribute.registerName(name);
    }
}
