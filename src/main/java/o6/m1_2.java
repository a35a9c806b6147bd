package o6;

import java.util.concurrent.CancellationException;

/**
 * Each method forwards its arguments unchanged to the method of the same name in n1_2.
 */
public final class m1_2 {
    public static final void c(a6.g_2 context, CancellationException cause) {
        n1_2.c(context, cause);
    }

    public static final r_2 a(i1_2 job) {
        return n1_2.a(job);
    }

    public static r_2 b(i1_2 job, int mask, Object obj) {
        return n1_2.b(job, mask, obj);
    }

    public static final s0_2 d(i1_2 job, s0_2 handle) {
        return n1_2.d(job, handle);
    }

    public static final void e(a6.g_2 context) {
        n1_2.e(context);
    }

    public static final void f(i1_2 job) {
        n1_2.f(job);
    }
}
