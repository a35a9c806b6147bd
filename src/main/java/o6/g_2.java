/*
 * Static forwarders to kotlinx.coroutines builders: launching a job in a scope, either with the
 * given context and start or with defaults chosen by a bit mask, and running a suspending block in
 * another context.
 */
package o6;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

class g_2 {
    static Job a(CoroutineScope scope, CoroutineContext coroutineContext, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(scope, coroutineContext, start, block);
    }

    static Job b(CoroutineScope scope, CoroutineContext coroutineContext, CoroutineStart start, Function2 block, int mask, Object opt) {
        // Bit 2 of mask swaps the context for EmptyCoroutineContext and bit 4 swaps start for
        // CoroutineStart.DEFAULT; mask 6 launches with both defaults whatever was passed, and mask
        // 0 keeps both given values.
        return BuildersKt.launch(scope, (mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext, (mask & 4) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    static <T> Object c(CoroutineContext coroutineContext, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> c) {
        // Called from Java, this returns either the block's result or the coroutine suspension
        // marker, so callers must handle it as a suspending call.
        return BuildersKt.withContext(coroutineContext, block, c);
    }
}
