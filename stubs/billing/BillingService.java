// Stand-in for the store's billing service (Google Play Billing as the game reaches it): products with prices, purchase and restore; every purchase answers unpaid unless a test marks the product paid.
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BillingService {
    /** Told on the main looper how a purchase or a restore ended. */
    public interface PurchaseListener {
        void onPurchaseResult(String productKey, boolean paid);
    }

    /** The products that the store lists for this app, with their formatted prices. */
    private final Map<String, PriceInfo> products = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = true;
    private boolean available = true;

    public BillingService() {
        // The products and prices here are fixed, where Play Billing takes them from the store's
        // listing.
        products.put("wild_card", new PriceInfo("$0.99"));
        products.put("full_version", new PriceInfo("$2.99"));
        products.put("interstitial_off", new PriceInfo("$1.99"));
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAvailable() {
        return available;
    }

    /** The product as last known, or null for a product that the store does not list. */
    public PriceInfo getProduct(String productKey) {
        return products.get(productKey);
    }

    /** The product only while the store offers it for sale. */
    public PriceInfo getAvailableProduct(String productKey) {
        return connected && available ? products.get(productKey) : null;
    }

    /** Buys a product: paid only when a test has marked it so; otherwise the purchase ends unpaid. */
    public void purchase(final String productKey, final PurchaseListener listener) {
        final boolean result = connected && available && products.containsKey(productKey) && paid.contains(productKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productKey, result);
            }
        });
    }

    /** Reports each product that the store holds as bought, or once a null product unpaid when it holds none. */
    public void restore(final PurchaseListener listener) {
        final Set<String> owned = connected ? new HashSet<>(paid) : new HashSet<String>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String productKey : owned) {
                    listener.onPurchaseResult(productKey, true);
                }
                if (owned.isEmpty()) {
                    listener.onPurchaseResult(null, false);
                }
            }
        });
    }

    /** Test only: the store answers the next purchases and restores of this product as paid. */
    public void setPaid(String productKey) {
        paid.add(productKey);
    }

    /** Test only: the store as disconnected or unavailable. */
    public void setState(boolean connected, boolean available) {
        this.connected = connected;
        this.available = available;
    }
}
