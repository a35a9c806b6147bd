package o6;

/**
 * Each method forwards its arguments unchanged to the method of the same name in g_2 and returns
 * its result.
 */
public final class f_2 {
    public static final i1_2 a(e0_2 scope, a6.g_2 coroutineContext, g0_2 cRunMode, h6.p_2<? super e0_2, ? super a6.d_2<? super x5.t_2>, ? extends Object> block) {
        return g_2.a(scope, coroutineContext, cRunMode, block);
    }

    public static i1_2 b(
            e0_2 scope,
            a6.g_2 coroutineContext,
            g0_2 cRunMode,
            h6.p_2 block,
            int mask,
            Object opt) {
        return g_2.b(scope, coroutineContext, cRunMode, block, mask, opt);
    }

    public static final <T> Object c(
            a6.g_2 coroutineContext,
            h6.p_2<? super e0_2, ? super a6.d_2<? super T>, ? extends Object> block,
            a6.d_2<? super T> c) {
        return g_2.c(coroutineContext, block, c);
    }
}
