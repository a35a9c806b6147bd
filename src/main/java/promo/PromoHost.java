package promo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import network.NetworkMonitor;

/**
 * The game as seen by its promo source: the connection state and the promo dialog's picture.
 */
public interface PromoHost {
    void setPromoState(NetworkMonitor.State state);

    void setBackground(TextureRegion textureRegion);
}
