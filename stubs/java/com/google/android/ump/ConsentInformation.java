// Stand-in for Google User Messaging Platform (not served here): the consent information update always succeeds.
package com.google.android.ump;

import android.app.Activity;

/**
 * Lacks canRequestAds, getConsentStatus and reset.
 */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError formError);
    }
}
