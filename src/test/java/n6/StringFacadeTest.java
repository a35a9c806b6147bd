/*
 * Calls each e_2 method with a trailing int mask and a null. The expected results show which
 * arguments a set mask bit swaps for their defaults, comparing mask 0 with mask 4 on the same
 * input.
 */
package n6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringFacadeTest {

    @Test
    public void facadeCallsReachKotlinWithTheirDefaults() {
        assertEquals("key", e_2.C("key=value", '=', null, 4, null));
        // Mask bit 4 leaves the "missing" argument to its default, the string itself.
        assertEquals("no delimiter", e_2.D("no delimiter", "=", "x", 4, null));
        assertEquals("x", e_2.D("no delimiter", "=", "x", 0, null));
        assertEquals("c", e_2.z("a.b.c", '.', null, 4, null));
        assertEquals(Long.valueOf(42), e_2.a("42"));
        assertNull(e_2.a("4x"));
        assertEquals("a+b+c", e_2.f("a-b-c", "-", "+", false, 8, null));
        assertTrue(e_2.j("Color", "OL", true, 0, null));
        // With bit 4 set, ignoreCase falls back to false.
        assertFalse(e_2.j("Color", "OL", true, 4, null));
        // With mask 0 the given 2 and false are used and 3 is expected; with bit 4 set, the same
        // call is expected to give 1.
        assertEquals(3, e_2.p("a.b.c", '.', 2, false, 0, null));
        assertEquals(1, e_2.p("a.b.c", '.', 2, false, 4, null));
        assertEquals("trim", e_2.E("  trim ").toString());
    }
}
