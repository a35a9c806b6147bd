package billing;

import com.jalvono.android.impl.billing.v5.BillingDataSource;

/**
 * Receives the purchases that BillingDataSource.refreshPurchases asks the store for.
 */
public class PurchasesRefreshListener {
    /**
     * Fixed at construction, so the listener always works with the same data source.
     */
    private final BillingDataSource dataSource;

    public PurchasesRefreshListener(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
