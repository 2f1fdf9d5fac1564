// Stand-in for Google Play Billing (not served here): told when the BillingClient connection is ready or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
