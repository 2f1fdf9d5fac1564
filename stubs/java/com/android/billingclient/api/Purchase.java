// Stand-in for Google Play Billing (not served here): a purchase; only BillingClient.addPurchaseForTest (a test's own call) creates one.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    boolean acknowledged = false;

    Purchase(String productId, String orderId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * This is always PURCHASED here. The library can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return "{\"orderId\":" + JSONObject.quote(orderId)
                + ",\"productId\":" + JSONObject.quote(productId)
                + ",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken)
                + ",\"acknowledged\":" + acknowledged + "}";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }

    public static final class PurchaseState {

        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
