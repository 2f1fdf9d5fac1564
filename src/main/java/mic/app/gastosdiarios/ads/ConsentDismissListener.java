package mic.app.gastosdiarios.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Auxiliary class to log the consent information error.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    @Override
    public final void onConsentFormDismissed(FormError consentError) {
        // Forwards even a null error; the logger ignores null, which means a normal dismiss.
        ConsentInformation.logLoadFormError(consentError);
    }
}
