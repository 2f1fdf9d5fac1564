/*
 * Serves as both the success and the error listener of one location request. It forwards either
 * the JSON reply or the failure, with the stored OnFinished callback, to RequestLocationV2's
 * static handlers.
 */
package mic.app.gastosdiarios.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class LocationResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final RequestLocationV2.OnFinished finished;

    public LocationResponseListener(RequestLocationV2.OnFinished finished) {
        this.finished = finished;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        RequestLocationV2.locationError(finished, error);
    }

    @Override
    public void onResponse(JSONObject response) {
        RequestLocationV2.locationResponse(finished, response);
    }
}
