// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient, not served here).
package u0;

public interface j_2 {
}
