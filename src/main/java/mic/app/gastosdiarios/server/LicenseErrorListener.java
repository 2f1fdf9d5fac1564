/*
 * Passes a failed license request, with the stored OnFinishedListener, to RequestLicense's verify
 * handler for mode 0 or its register handler otherwise.
 */
package mic.app.gastosdiarios.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Routes a license request error to the handler selected by mode.
public final class LicenseErrorListener implements Response.ErrorListener {

    public final RequestLicense.OnFinishedListener listener;
    public final int mode;

    public LicenseErrorListener(RequestLicense.OnFinishedListener listener, int mode) {
        this.mode = mode;

        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 0:
                RequestLicense.verifyLicenseError(listener, error);
                break;
            // Every mode other than 0, not only 1, takes the register path.
            default:
                RequestLicense.registerLicenseError(listener, error);
                break;
        }
    }
}
