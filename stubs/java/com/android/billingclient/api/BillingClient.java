// Stand-in for Google Play Billing (not served here): connects at once and lists the asked-for products with a
// price, but nothing gets paid: a purchase flow ends USER_CANCELED with no purchases. Only a test's own call to
// BillingClient.addPurchaseForTest(productId) makes this device own a product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    private static final String PRICE = "$1.99";
    private static final Map<String, Purchase> purchasesForTest = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: this device owns productId. The next purchase flow for it ends OK with that
     * purchase (PURCHASED); once acknowledged, a purchase flow for it ends ITEM_ALREADY_OWNED.
     */
    public static void addPurchaseForTest(String productId) {
        int number = purchasesForTest.size() + 1;
        purchasesForTest.put(productId, new Purchase(productId, "GPA.TEST-" + number, "test-token-" + number,
                System.currentTimeMillis()));
    }

    /** For tests only: this device owns nothing again. */
    public static void clearPurchasesForTest() {
        purchasesForTest.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This always reports OK; the library can fail to connect or later call
        // onBillingServiceDisconnected, which never happens here.
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> products = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Every requested product comes back with the same fixed price, whether or not Play
            // would know it.
            products.add(new ProductDetails(product.productId, product.productType, PRICE));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), products));
    }

    /**
     * The library returns a BillingResult and shows Play's purchase screen. Here nothing is
     * returned, no screen appears, and the outcome reaches only the listener.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            Purchase purchase = purchasesForTest.get(item.productDetails.getProductId());
            if (purchase != null) {
                responseCode = purchase.acknowledged ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.OK;
                purchases = Collections.singletonList(purchase);
            }
        }
        BillingResult billingResult = result(responseCode);
        List<Purchase> updated = purchases;
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(billingResult, updated);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchasesForTest.values()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                responseCode = BillingResponseCode.OK;
            }
        }
        BillingResult billingResult = result(responseCode);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "Stand-in billing.");
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The argument is ignored here.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {

        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
