/*
 * Delivers Volley responses for the RequestBackupsS3 requests to its static handlers, together
 * with the request object and the OnFinished callback. The listener is raw-typed, so one class
 * accepts both a NetworkResponse and a JSONObject. Modes 1 and 2 handle delete-all and
 * public-address results, and any other nonzero mode handles a user insert.
 */
package mic.app.gastosdiarios.server.backups;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import mic.app.gastosdiarios.server.Services;

import org.json.JSONObject;

public final class S3ResponseListener implements Response.Listener {
    public final int mode;
    public final Services.OnFinished finished;
    public final RequestBackupsS3 service;

    public S3ResponseListener(RequestBackupsS3 requestBackupsS3, Services.OnFinished onFinished, int mode) {
        this.mode = mode;
        this.service = requestBackupsS3;
        this.finished = onFinished;
    }

    // Mode 0 receives the raw upload response, the others a JSON body
    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 0:
                // Each cast throws ClassCastException if the mode does not match the request this
                // listener was attached to.
                RequestBackupsS3.uploadResponse(service, finished, (NetworkResponse) obj);
                return;
            case 1:
                RequestBackupsS3.deleteAllResponse(service, finished, (JSONObject) obj);
                return;
            case 2:
                RequestBackupsS3.getPublicUrlResponse(service, finished, (JSONObject) obj);
                return;
            default:
                RequestBackupsS3.insertUserResponse(service, finished, (JSONObject) obj);
        }
    }
}
