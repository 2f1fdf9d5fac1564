package mic.app.gastosdiarios.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import mic.app.gastosdiarios.server.backups.RequestBackups;
import mic.app.gastosdiarios.utils.UpdateManager;

public final class ResultListener implements Response.ErrorListener, OnSuccessListener {

    /**
     * Kept untyped and cast only when a callback fires, so a listener of the wrong type fails with
     * ClassCastException at that moment.
     */
    public final Object listener;
    public final int mode;

    public ResultListener(Object listener, int mode) {
        this.mode = mode;

        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 0 expects ServerDailyExpenses4.OnResponseServer; any other mode expects
        // Services.OnDownloadFinished.
        switch (mode) {
            case 0:
                ServerDailyExpenses4.sendDatabaseError((ServerDailyExpenses4.OnResponseServer) listener, error);
                break;

            default:
                RequestBackups.downloadBackupError((Services.OnDownloadFinished) listener, error);
                break;
        }
    }

    @Override
    public final void onSuccess(Object info) {
        // Mode plays no part on success: listener must be an UpdateManager and info an
        // AppUpdateInfo.
        UpdateManager.onAppUpdateInfo((UpdateManager) listener, (AppUpdateInfo) info);
    }
}
