package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;

import mic.app.gastosdiarios.server.Services;

/**
 * Sends the result of a delete (kind 0) or of a download (any other kind) back to
 * ServerBackupsS3, together with the backups dialog.
 */
public final class DownloadResultCallback implements Services.OnFinished {

    public final ServerBackupsS3 service;
    public final Dialog dialog;
    public final int kind;

    public DownloadResultCallback(ServerBackupsS3 service, Dialog dialog, int kind) {
        this.service = service;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onFinish(Boolean success, String message) {
        // Only kind 0 means a delete; every other value, including an unknown one, is reported as
        // a download result.
        switch (kind) {
            case 0:
                service.onBackupsDeleted(dialog, success, message);
                return;
            default:
                service.onDownloadBackupResult(dialog, success, message);
        }
    }
}
