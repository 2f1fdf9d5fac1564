package mic.app.gastosdiarios.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent information manager.
 */
public class ConsentInformation {

    private static final String TAG = "CONSENT_INFORMATION";
    private final Context context;
    private final Activity activity;

    public ConsentInformation(Context context) {
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException at construction time.
        activity = (Activity) context;
    }

    /**
     * Searches the consent form information on the Internet, and if it is necessary, it shows it.
     */
    public void request() {
        // The fully qualified name is needed because this class shares its simple name with the
        // UMP interface.
        com.google.android.ump.ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(context);
        // On success the form is loaded through CallbackForwarder; on failure the error is only
        // logged and no form is shown.
        consentInformation.requestConsentInfoUpdate(
                activity,
                getParams(),
                new CallbackForwarder(this),
                ConsentInformation::logRequestError);
    }

    /**
     * Request parameters.

     * @return The request using the consent information.

     */
    private ConsentRequestParameters getParams() {
        // Builds default parameters, with no debug settings or age flag.
        return new ConsentRequestParameters.Builder()
                .build();
    }

    /**
     * Loads and shows the consent form.
     */
    private void loadFormNow() {
        loadForm(activity); // Shows the consent form if it is necessary.
    }

    /**
     * Loads the consent form and shows it if required.

     * @param activity The activity that shows the consent form.

     */
    private void loadForm(Activity activity) {
        // The form is only displayed when the UMP SDK reports that consent is required; the
        // dismiss listener runs either way.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                new ConsentDismissListener());
    }

    /**
     * Logs the consent form error.

     * @param consentError The consent form error.

     */
    static void logLoadFormError(FormError consentError) {
        logFormDismissError(consentError);
    }

    /**
     * Logs the form dismissed result.

     * @param consentError The consent form error.

     */
    private static void logFormDismissError(FormError consentError) {
        // A null error means the form was dismissed normally or was not needed, so nothing is
        // logged.
        if (consentError != null) {
            int errorCode = consentError.getErrorCode();
            String message = consentError.getMessage();
            Log.e(TAG, String.format("Error code: " + errorCode + ", " + message));
        }
    }

    /**
     * Logs the error message as a report.

     * @param requestError The request error.

     */
    private static void logRequestError(FormError requestError) {
        logRequestFailure(requestError);
    }

    /**
     * Logs the error message as a report.

     * @param requestError The request error.

     */
    private static void logRequestFailure(FormError requestError) {
        // Unlike the dismiss path, there is no null check; the UMP failure callback always passes
        // an error here.
        int errorCode = requestError.getErrorCode();
        String message = requestError.getMessage();
        Log.e(TAG, String.format("Error code: " + errorCode + ", " + message));
    }

    /**
     * Loads the consent form after updating the consent information.

     * @param consentInformation The consent information.

     */
    static void loadFormAfterUpdate(ConsentInformation consentInformation) {
        // Static entry point so CallbackForwarder can reach the private loadFormNow without
        // holding a typed reference.
        consentInformation.loadFormNow();
    }
}
