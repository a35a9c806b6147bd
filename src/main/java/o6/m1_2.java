/*
 * Static wrappers over kotlinx coroutine Job and CoroutineContext values. Each method forwards its
 * arguments unchanged to the same-named method of n1_2 and returns its result where it has one.
 */
package o6;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

public final class m1_2 {
    public static final void c(CoroutineContext context, CancellationException cause) {
        n1_2.c(context, cause);
    }

    public static final CompletableJob a(Job job) {
        return n1_2.a(job);
    }

    /**
     * Takes an int and an Object alongside the job and passes all three to n1_2.b.
     */
    public static CompletableJob b(Job job, int mask, Object obj) {
        return n1_2.b(job, mask, obj);
    }

    public static final DisposableHandle d(Job job, DisposableHandle handle) {
        return n1_2.d(job, handle);
    }

    public static final void e(CoroutineContext context) {
        n1_2.e(context);
    }

    public static final void f(Job job) {
        n1_2.f(job);
    }
}
