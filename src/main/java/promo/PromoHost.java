package promo;

import network.NetworkMonitor;

/**
 * The game as seen by its promo source: told the connection state.
 */
public interface PromoHost {
    /**
     * Called by the promo source the host is attached to, with the current connection state.
     */
    void setPromoState(NetworkMonitor.State state);
}
