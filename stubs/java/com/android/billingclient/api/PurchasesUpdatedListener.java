// Stand-in for Google Play Billing (not served here): told how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** @param purchases null when nothing was bought. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
