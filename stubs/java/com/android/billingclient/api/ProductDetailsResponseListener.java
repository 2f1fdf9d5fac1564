// Stand-in for Google Play Billing (not served here): receives the products asked for with queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
