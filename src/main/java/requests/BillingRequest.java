/*
 * Names the product a billing request is for by its product ID.
 */
package requests;

public class BillingRequest {
    public final String productId;

    public BillingRequest(String productId) {
        this.productId = productId;
    }
}
