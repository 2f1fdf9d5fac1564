package mic.app.gastosdiarios.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import mic.app.gastosdiarios.utils.NetworkState;

import org.json.JSONObject;

/**
 * Asks the server where the device is (request "location"): the server answers data.country_code
 * and data.city for the address the request comes from. Without a network nothing is sent and the
 * answer is "not found".
 */
public class RequestLocationV2 extends Services {

    private final Context context;

    public interface OnFinished {
        void onFinish(boolean success, String countryCode, String city);
    }

    public RequestLocationV2(Context context) {
        this.context = context;
    }

    public void request(OnFinished onFinished) {
        // Offline, the callback runs at once, before request returns, and nothing is sent.
        if (!new NetworkState(context).isOnline()) {
            Log.i(TAG, "location: no network");
            onFinished.onFinish(false, "", "");
            return;
        }
        LocationResponseListener listener = new LocationResponseListener(onFinished);
        // One listener object takes both the answer and the error.
        sendRequest(getParams("location", "find"), listener, listener);
    }

    public static void locationResponse(OnFinished onFinished, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (response.optInt("status") == 1 && data != null) {
            // A missing country_code or city comes through as an empty string, still with success
            // true.
            onFinished.onFinish(true, data.optString("country_code"), data.optString("city"));
        } else {
            Log.i(TAG, "location: " + response.optString("message"));
            // Every failure reports empty values; the reason only goes to the log.
            onFinished.onFinish(false, "", "");
        }
    }

    public static void locationError(OnFinished onFinished, VolleyError error) {
        Log.i(TAG, "location: " + getErrorMessage(error));
        // The caller sees only false; the network error's text goes only to the log.
        onFinished.onFinish(false, "", "");
    }
}
