// Stand-in for Google Play Billing (not served here): which pending purchases the client accepts (nothing is ever pending here).
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    private final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean oneTimeProducts;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
