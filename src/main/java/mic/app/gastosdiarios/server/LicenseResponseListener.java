/*
 * Forwards a license JSON response to one of three static RequestLicense handlers: verify for mode
 * 0, register for mode 1, search otherwise. It hands over the RequestLicense instance and listener
 * given at construction.
 */
package mic.app.gastosdiarios.server;

import com.android.volley.Response;

import org.json.JSONObject;

// Routes a license response to the handler selected by mode.
public final class LicenseResponseListener implements Response.Listener<JSONObject> {

    public final RequestLicense license;

    public final RequestLicense.OnFinishedListener listener;

    public final int mode;

    public LicenseResponseListener(RequestLicense license, RequestLicense.OnFinishedListener listener, int mode) {
        this.mode = mode;

        this.license = license;
        this.listener = listener;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (mode) {
            case 0:
                RequestLicense.verifyLicenseResponse(license, listener, response);
                break;

            case 1:
                RequestLicense.registerLicenseResponse(license, listener, response);
                break;

            // Any mode other than 0 or 1, including negatives, reaches the search handler.
            default:
                RequestLicense.searchLicenseResponse(license, listener, response);
                break;
        }
    }
}
