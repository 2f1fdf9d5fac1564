package mic.app.gastosdiarios.server;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks the server for the location of the device, from which the default formats are chosen.
 */
public class RequestLocationV2 {

    public interface OnFinished {
        void onFinish(boolean isGoogleServices, String formatToSDCard, String formatToDrive);
    }

    public static void locationResponse(OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void locationError(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }
}
