package analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/**
 * Event keys render as the receiver's lower-case names whatever the device's language.
 */
public class EventKeyTest {

    @Test
    public void keysRenderTheSameInATurkishLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals("video_cached", EventKey.VIDEO_CACHED.toString());
        } finally {
            // Restored so later tests run in the usual locale.
            Locale.setDefault(before);
        }
    }
}
