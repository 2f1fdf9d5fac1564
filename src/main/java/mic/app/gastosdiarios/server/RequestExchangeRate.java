package mic.app.gastosdiarios.server;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Requests the exchange rate between two currencies.
 */
public class RequestExchangeRate {

    public interface OnFinished {
        void onFinish(Boolean success, String message, double result);
    }

    public static void onExchangeRateResponse(String currency, OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void onExchangeRateError(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }
}
