// Stand-in for the store's product details (Play Billing ProductDetails) as the shop reads them: the formatted price.
package billing;

public class PriceInfo {
    private final String price;

    public PriceInfo(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
