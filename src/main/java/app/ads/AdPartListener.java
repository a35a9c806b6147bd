package app.ads;

import com.jalvono.common.advar.data.AdPart;

/**
 * Receives a displayed part along with its position, total and count.
 */
public interface AdPartListener {
    void onPartDisplayed(AdPart part, int position, int total, int count);
}
