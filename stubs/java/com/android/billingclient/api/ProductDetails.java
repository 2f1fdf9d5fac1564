// Stand-in for Google Play Billing (not served here): a product offered for sale, with its price.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        // Every product gets one-time offer details, whatever its type. The library returns null
        // here for subscriptions.
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType
                + ", price=" + oneTimePurchaseOfferDetails.getFormattedPrice() + "}";
    }

    public static final class OneTimePurchaseOfferDetails {

        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
