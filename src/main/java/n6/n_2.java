package n6;

import kotlin.text.StringsKt;

// Bit i of the mask marks argument i as left to its default (the receiver is argument 0).
class n_2 {
    /**
     * No mask here, so z is always used.
     */
    static boolean c(String s, String s1, boolean z) {
        return StringsKt.endsWith(s, s1, z);
    }

    static String f(String s, String s1, String s2, boolean z, int i, Object o) {
        // When bit 3 is set, ignoreCase falls back to false.
        return StringsKt.replace(s, s1, s2, (i & 8) == 0 && z);
    }

    static boolean h(String s, String s1, boolean z, int i, Object o) {
        // When bit 2 is set, case is matched.
        return StringsKt.startsWith(s, s1, (i & 4) == 0 && z);
    }
}
