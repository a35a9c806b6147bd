// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient, not served here).
package u0;

public interface c_2 {
}
