/*
 * Forwards to Kotlin string functions and fills each argument marked in the mask with its default.
 * A missing-delimiter value defaults to the receiver itself, a start index to 0, and ignoreCase to
 * false.
 */
package n6;

import kotlin.text.StringsKt;

// Bit i of the mask marks argument i as left to its default (the receiver is argument 0).
class o_2 {
    static String C(String s, char c, String s1, int i, Object o) {
        return StringsKt.substringBefore(s, c, (i & 4) != 0 ? s : s1);
    }

    static String D(String s, String s1, String s2, int i, Object o) {
        return StringsKt.substringBefore(s, s1, (i & 4) != 0 ? s : s2);
    }

    static CharSequence E(CharSequence sequence) {
        return StringsKt.trim(sequence);
    }

    static boolean j(CharSequence sequence, CharSequence sequence1, boolean z, int i, Object o) {
        return StringsKt.contains(sequence, sequence1, (i & 4) == 0 && z);
    }

    static int p(CharSequence sequence, char c, int i, boolean z, int i1, Object o) {
        // For example, with i1 = 4 the search starts at 0 whatever i is, and with i1 = 8 the case
        // is matched exactly whatever z is.
        return StringsKt.indexOf(sequence, c, (i1 & 4) != 0 ? 0 : i, (i1 & 8) == 0 && z);
    }

    static String x(String s, String s1, String s2, int i, Object o) {
        return StringsKt.substringAfter(s, s1, (i & 4) != 0 ? s : s2);
    }

    static String z(String s, char c, String s1, int i, Object o) {
        return StringsKt.substringAfterLast(s, c, (i & 4) != 0 ? s : s1);
    }
}
