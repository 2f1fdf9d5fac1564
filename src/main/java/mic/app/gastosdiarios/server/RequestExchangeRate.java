package mic.app.gastosdiarios.server;

import android.util.Log;

import com.android.volley.VolleyError;

import app.listeners.CallbackDispatcher;
import app.listeners.CallbackRouter;

import org.json.JSONObject;

/**
 * Requests the exchange rate between two currencies: the server answers (request "exchange_rate")
 * with data.rates, the value of one unit of the base currency in each currency it knows.
 */
public class RequestExchangeRate extends Services {

    public interface OnFinished {
        void onFinish(Boolean success, String message, double result);
    }

    /**
     * How many units of currency one unit of base is worth.
     */
    public void request(String base, String currency, OnFinished onFinished) {
        Log.i(TAG, "exchange rate: " + base + " -> " + currency);
        JSONObject params = getParams("exchange_rate", "rate");
        // Only base is sent; currency is looked up in the rates the server returns.
        insert("base", base, params);
        sendRequest(params, new CallbackDispatcher(10, currency, onFinished), new CallbackRouter(onFinished, 0));
    }

    public static void onExchangeRateResponse(String currency, OnFinished onFinished, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONObject rates = data == null ? null : data.optJSONObject("rates");
        // Success needs status 1 and a rate for currency; the message is then the currency code
        // itself.
        if (response.optInt("status") == 1 && rates != null && rates.has(currency)) {
            onFinished.onFinish(true, currency, rates.optDouble(currency));
        } else {
            // On failure the result is 0, and the message falls back to the currency code when the
            // server gives none.
            onFinished.onFinish(false, response.optString("message", currency), 0);
        }
    }

    public static void onExchangeRateError(OnFinished onFinished, VolleyError error) {
        // A network failure also reports 0 as the result.
        onFinished.onFinish(false, getErrorMessage(error), 0);
    }
}
