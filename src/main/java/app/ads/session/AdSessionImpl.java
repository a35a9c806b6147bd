/*
 * Runs one ad measurement session. Construction picks a JavaScript publisher for HTML or
 * JAVASCRIPT creatives and a native one otherwise, initializes it, registers the session in the
 * shared SessionRegistry and then hands it the configuration. start takes effect once and reports
 * to the registry and publisher; finish takes effect once, releasing the view, listeners and
 * publisher. A view is held by one session at a time: registering it here clears it from other
 * sessions.
 */
package app.ads.session;

import android.view.View;

import app.ads.publisher.AdSessionPublisher;
import app.ads.publisher.JavaScriptPublisher;
import app.ads.publisher.NativePublisher;
import app.ads.tracking.SessionObserver;
import app.ads.tracking.SessionRegistry;
import app.ads.tracking.TimeKeeper;
import app.ads.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import ui.ref.ViewRef;

public class AdSessionImpl extends AdSession {

	private static final Pattern ID_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
	private final AdSessionConfiguration configuration;
	private final AdSessionContext context;
	private final String sessionId;
	private final List<SessionObserver> eventListeners = new ArrayList<SessionObserver>();
	private AdSessionPublisher publisher;
	private ViewRef adViewHolder;
	private boolean impressionOccurred = false;
	private boolean finished = false;

	AdSessionImpl(final AdSessionConfiguration configuration, final AdSessionContext context) {
		this.configuration = configuration;
		this.context = context;

		sessionId = UUID.randomUUID().toString();
		// Gives adViewHolder a value from the start, so getAdView and finish can call into it
		// before any view is registered.
		setAdView(null);
		if (context.getCreativeType() == CreativeType.HTML || context.getCreativeType() == CreativeType.JAVASCRIPT){
			publisher = new JavaScriptPublisher(context.getJavaScriptSource());
		}
		else {
			publisher = new NativePublisher(context.getNativeSource(), context.getNativeResources());
		}
		publisher.initialize();

		SessionRegistry.getInstance().register(this);
		publisher.setConfiguration(configuration);
	}

	private void setAdView(final View view) {
		adViewHolder = new ViewRef(view);
	}

	// Other sessions holding the same view lose it.
	private void clearDuplicateViews(final View view) {
		final Collection<AdSessionImpl> adSessions = SessionRegistry.getInstance().getSessions();
		if (adSessions == null || adSessions.isEmpty()) {
			return;
		}
		for (final AdSessionImpl adSession : adSessions) {
			// Compared by reference, so only the identical View object is cleared from other
			// sessions.
			if (adSession != this && adSession.getAdView() == view) {
				adSession.adViewHolder.clear();
			}
		}
	}


	@Override
	public void finish() {
		if (finished) {
			return;
		}
		adViewHolder.clear();
		// Must run before finished is set, since clearListeners returns early once finished is
		// true.
		clearListeners();
		finished = true;
		getPublisher().finishSession();
		// The registry hears of the finish after the publisher finishes and before it is
		// destroyed; afterwards getPublisher returns null.
		SessionRegistry.getInstance().onFinished(this);
		getPublisher().destroy();
		publisher = null;
	}

	@Override
	public void registerAdView(final View adView) {
		if (finished) {
			return;
		}
		Preconditions.checkNotNull(adView, "AdView is null");
		// Registering the current view again does not notify the publisher.
		if (getAdView() == adView) {
			return;
		}
		setAdView(adView);
		getPublisher().onAdViewChanged();
		clearDuplicateViews(adView);
	}

	@Override
	public void start() {
		// Only the first start() acts, and none after finish(); later calls return without
		// restarting.
		if (impressionOccurred || finished) {
			return;
		}
		impressionOccurred = true;
		SessionRegistry.getInstance().onStarted(this);
		final float deviceVolume = TimeKeeper.getInstance().getDeviceVolume();
		publisher.setDeviceVolume(deviceVolume);
		publisher.startSession(this, context);
	}

	public List<SessionObserver> getEventListeners() {
		return eventListeners;
	}

	public View getAdView() {
		return adViewHolder.get();
	}

	public boolean isRunning() {
		// True only between the first start() and finish().
		return impressionOccurred && !finished;
	}

	public String getSessionId() {
		return sessionId;
	}

	public AdSessionPublisher getPublisher() {
		return publisher;
	}


	public void clearListeners() {
		if (finished) {
			return;
		}
		eventListeners.clear();
	}

}
