package updates;

import android.content.Context;

/**
 * Told when the device has booted (AUpdateBootHandler).
 */
public interface BootCallback {
    /**
     * Called once the boot has been reported, with the context to work in.
     */
    void onBoot(Context context);
}
