/*
 * Gathers static methods in one final class extending q_2. Each method forwards all of its
 * arguments, unchanged and in order, to the method of the same name on o_2, m_2 or n_2 and returns
 * that result, with no logic of its own. C, D, E, j, p, x and z go to o_2, a goes to m_2, and c, f
 * and h go to n_2.
 */
package n6;

public final class e_2 extends q_2 {
    public static String C(String s, char c, String s1, int i, Object o) {
        return o_2.C(s, c, s1, i, o);
    }

    public static String D(String s, String s1, String s2, int i, Object o) {
        return o_2.D(s, s1, s2, i, o);
    }

    public static CharSequence E(CharSequence sequence) {
        return o_2.E(sequence);
    }

    public static Long a(String s) {
        return m_2.a(s);
    }

    public static boolean c(String s, String s1, boolean z) {
        return n_2.c(s, s1, z);
    }

    public static String f(String s, String s1, String s2, boolean z, int i, Object o) {
        return n_2.f(s, s1, s2, z, i, o);
    }

    public static boolean h(String s, String s1, boolean z, int i, Object o) {
        return n_2.h(s, s1, z, i, o);
    }

    public static boolean j(CharSequence sequence, CharSequence sequence1, boolean z, int i, Object o) {
        return o_2.j(sequence, sequence1, z, i, o);
    }

    public static int p(CharSequence sequence, char c, int i, boolean z, int i1, Object o) {
        return o_2.p(sequence, c, i, z, i1, o);
    }

    public static String x(String s, String s1, String s2, int i, Object o) {
        return o_2.x(s, s1, s2, i, o);
    }

    public static String z(String s, char c, String s1, int i, Object o) {
        return o_2.z(s, c, s1, i, o);
    }
}
