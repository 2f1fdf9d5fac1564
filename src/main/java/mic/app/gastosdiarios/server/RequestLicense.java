/*
 * Sends the three license requests through the shared Services sender. Each public method builds
 * its params with getParams, adding the email and order id. send then attaches a response listener
 * and an error listener that carry the caller's listener and a mode number. Whatever the request,
 * the answer ends in onLicenseResponse, which reports success and the server's message to the
 * caller. A transport error reports false with the error text.
 */
package mic.app.gastosdiarios.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Verifies, registers and searches the license of a user on the license server (request
 * "license", options "verify", "insert" and "search"). A license counts only when the server
 * answers status 1 and found 1.
 */
public class RequestLicense extends Services {

    /**
     * Used only to read the package name sent on insert.
     */
    private final Context context;

    public interface OnFinishedListener {
        void finish(boolean success, String message);
    }

    public RequestLicense(Context context) {
        this.context = context;
    }

    public void verify(String email, String orderId, OnFinishedListener listener) {
        send(getParams("verify", email, orderId), listener, 0);
    }

    /**
     * Registers a purchase: besides the email and order id it sends the purchase token and this
     * app's package name.
     */
    public void insert(String email, String orderId, String purchaseToken, OnFinishedListener listener) {
        JSONObject params = getParams("insert", email, orderId);
        insert("purchase_token", purchaseToken, params);
        insert("package", context.getPackageName(), params);
        send(params, listener, 1);
    }

    public void search(String email, OnFinishedListener listener) {
        // A search has no order, so order_id goes as an empty string.
        send(getParams("search", email, ""), listener, 2);
    }

    private JSONObject getParams(String option, String email, String orderId) {
        // The inherited two-argument getParams fills in the request and option fields.
        JSONObject params = getParams("license", option);
        insert("email", email, params);
        insert("order_id", orderId, params);
        return params;
    }

    private void send(JSONObject params, OnFinishedListener listener, int mode) {
        Log.i(TAG, "license: " + params.optString("option"));
        sendRequest(params, new LicenseResponseListener(this, listener, mode), new LicenseErrorListener(listener, mode));
    }

    private void onLicenseResponse(OnFinishedListener listener, JSONObject response) {
        // Success needs both the status check and the found check to pass; the server's message is
        // passed on either way.
        listener.finish(statusOK(response) && found(response), response.optString("message"));
    }

    /**
     * The three response entry points share one rule by delegating to the same instance method.
     */
    public static void verifyLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        license.onLicenseResponse(listener, response);
    }

    public static void registerLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        license.onLicenseResponse(listener, response);
    }

    public static void searchLicenseResponse(RequestLicense license, OnFinishedListener listener, JSONObject response) {
        license.onLicenseResponse(listener, response);
    }

    public static void verifyLicenseError(OnFinishedListener listener, VolleyError error) {
        listener.finish(false, getErrorMessage(error));
    }

    public static void registerLicenseError(OnFinishedListener listener, VolleyError error) {
        listener.finish(false, getErrorMessage(error));
    }
}
