// Stand-in for the ad SDK's presenter event listener (Vungle AdContract.AdvertisementPresenter.EventListener).
package events;

public final class AdEvents {
    public interface Listener {
        void onEvent(String event, String value, String id);
    }
}
