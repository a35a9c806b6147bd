/*
 * Public static facade whose one method forwards to SetFactory.emptySet.
 */
package collections;

import java.util.Set;

public final class SetExtensions extends SetOperations {

    public static Set emptySet() {
        return SetFactory.emptySet();
    }
}
