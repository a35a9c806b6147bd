/*
 * Static wrappers whose methods each pass their arguments unchanged to the method of the same name
 * in g_2 and return its result.
 */
package o6;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class f_2 {
    /**
     * Returns the kotlinx Job that g_2.a returns for the given scope, context, start mode and
     * suspending block.
     */
    public static final Job a(CoroutineScope scope, CoroutineContext coroutineContext, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return g_2.a(scope, coroutineContext, start, block);
    }

    /**
     * Takes the same arguments as a, but with an untyped block plus an int and an Object, all
     * handed to g_2.b as they are.
     */
    public static Job b(
            CoroutineScope scope,
            CoroutineContext coroutineContext,
            CoroutineStart start,
            Function2 block,
            int mask,
            Object opt) {
        return g_2.b(scope, coroutineContext, start, block, mask, opt);
    }

    public static final <T> Object c(
            CoroutineContext coroutineContext,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
            Continuation<? super T> c) {
        return g_2.c(coroutineContext, block, c);
    }
}
