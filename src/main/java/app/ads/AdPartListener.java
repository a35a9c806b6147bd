package app.ads;

import com.jalvono.common.advar.data.AdPart;

/**
 * Receives a part with a debug code, the attempt count and the reward id.
 */
public interface AdPartListener {
    void onPartDisplayed(AdPart part, int code, int attempts, int rewardId);
}
