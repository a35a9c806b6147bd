// Stand-in for the OMID SDK's registry of ad sessions (all and running ones).
package app.ads.tracking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ads.session.AdSessionImpl;

/**
 * Unlike OMID's registry, it offers no getter for running sessions, so running is only filled and
 * emptied.
 */
public class SessionRegistry {
    private static final SessionRegistry instance = new SessionRegistry();
    private final List<AdSessionImpl> sessions = new ArrayList<>();
    private final List<AdSessionImpl> running = new ArrayList<>();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void register(AdSessionImpl session) {
        sessions.add(session);
    }

    public void onStarted(AdSessionImpl session) {
        running.add(session);
    }

    public void onFinished(AdSessionImpl session) {
        sessions.remove(session);
        running.remove(session);
    }

    public Collection<AdSessionImpl> getSessions() {
        return new ArrayList<>(sessions);
    }
}
