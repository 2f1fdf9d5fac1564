package mic.app.gastosdiarios.server;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Verifies, registers and searches the license of a user on the license server.
 */
public class RequestLicense extends Services {

    private final Context context;

    public interface OnFinishedListener {
        void finish(boolean success, String message);
    }

    public RequestLicense(Context context) {
        this.context = context;
    }

    public void insert(String email, String orderId, String purchaseToken, OnFinishedListener listener) {
        throw new UnsupportedOperationException();
    }

    public void search(String email, OnFinishedListener listener) {
        throw new UnsupportedOperationException();
    }

    public static void verifyLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void registerLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void searchLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void verifyLicenseError(OnFinishedListener listener, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void registerLicenseError(OnFinishedListener listener, VolleyError error) {
        throw new UnsupportedOperationException();
    }
}
