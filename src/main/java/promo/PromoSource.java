package promo;

/**
 * Keeps attached hosts told of the connection state.
 */
public interface PromoSource {
    void attach(PromoHost host);

    /**
     * Once detached, the host is no longer told of connection changes.
     */
    void detach(PromoHost host);
}
