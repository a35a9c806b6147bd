/*
 * Returns Kotlin's shared empty read-only set, the same instance on every call.
 */
package collections;

import java.util.Set;

import kotlin.collections.SetsKt;

class SetFactory {

    static Set emptySet() {
        return SetsKt.emptySet();
    }
}
