/*
 * Passes a Volley error from a user search request to a static search-error handler, handing it
 * the stored OnSearchFinished callback. Mode 0 uses the RequestBackups handler, and any other mode
 * uses the RequestBackupsS3 handler.
 */
package mic.app.gastosdiarios.server.backups;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdiarios.server.Services;

public final class BackupsErrorListener implements Response.ErrorListener {
    public final Services.OnSearchFinished finished;
    public final int mode;

    public BackupsErrorListener(Services.OnSearchFinished onSearchFinished, int mode) {
        this.mode = mode;
        this.finished = onSearchFinished;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (mode) {
            case 0:
                RequestBackups.searchUserError(finished, volleyError);
                return;
            default:
                RequestBackupsS3.searchUserError(finished, volleyError);
        }
    }
}
