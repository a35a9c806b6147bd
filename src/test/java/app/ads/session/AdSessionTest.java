package app.ads.session;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * An ad session goes from start to finish once; a session finished is not started again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdSessionTest {

    @Test
    public void aFinishedSessionIsNotStarted() {
        AdSessionImpl session = (AdSessionImpl) AdSession.createSession(new AdSessionConfiguration(),
                new AdSessionContext(CreativeType.NATIVE, null, "script", new ArrayList<VerificationScriptResource>()));
        // Finish comes before start, so the session has ended before it ever ran. Start must then
        // leave it not running.
        session.finish();
        session.start();
        assertFalse(session.isRunning());
    }
}
