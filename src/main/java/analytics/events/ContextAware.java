/*
 * Declares a single callback through which an implementer receives an Android Context.
 */
package analytics.events;

import android.content.Context;

public interface ContextAware {
    void attachContext(Context context);
}
