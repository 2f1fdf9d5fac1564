/*
 * Delivers the JSON response of a Volley request to the RequestBackups handler for that request,
 * passing the request object and the OnFinished callback to notify. One listener class serves four
 * requests: modes 0, 1 and 2 handle backup insert, backup delete and table send.
 */
package mic.app.gastosdiarios.server.backups;

import com.android.volley.Response;

import mic.app.gastosdiarios.server.Services;

import org.json.JSONObject;

public final class BackupsResponseListener implements Response.Listener<JSONObject> {
    public final RequestBackups backups;
    public final Services.OnFinished finished;
    public final int mode;

    public BackupsResponseListener(RequestBackups backups, Services.OnFinished finished, int mode) {
        this.mode = mode;
        this.backups = backups;
        this.finished = finished;
    }

    // The mode selects which request this listener answers
    @Override
    public final void onResponse(JSONObject response) {
        switch (mode) {
            case 0:
                RequestBackups.insertBackupResponse(backups, finished, response);
                return;
            case 1:
                RequestBackups.deleteBackupsResponse(backups, finished, response);
                return;
            case 2:
                RequestBackups.sendTablesResponse(backups, finished, response);
                return;
            // Any other value, including negatives, falls through to the user-insert handler.
            default:
                RequestBackups.insertUserResponse(backups, finished, response);
                return;
        }
    }
}
