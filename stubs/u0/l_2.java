// Stand-in for Play Billing's QueryPurchasesParams and its builder (com.android.billingclient, not served here).
package u0;

public final class l_2 {
    private final String productType;

    private l_2(String productType) {
        this.productType = productType;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private String productType;

        public a_2 b(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * A product type that was never set builds here, unlike Play Billing, whose build throws
         * IllegalArgumentException.
         */
        public l_2 a() {
            return new l_2(productType);
        }
    }
}
