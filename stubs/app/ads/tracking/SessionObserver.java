// Stand-in for the OMID SDK's session event listener type.
package app.ads.tracking;

public interface SessionObserver {
}
