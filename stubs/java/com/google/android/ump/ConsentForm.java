// Stand-in for Google User Messaging Platform (not served here): no consent form is ever shown.
package com.google.android.ump;

/**
 * Has no show method, unlike UMP's ConsentForm.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        /** @param formError null when the form was closed normally or was not needed. */
        void onConsentFormDismissed(FormError formError);
    }
}
