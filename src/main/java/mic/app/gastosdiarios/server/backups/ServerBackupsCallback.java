/*
 * Bundles three callbacks of a ServerBackups dialog flow into one object that carries the
 * ServerBackups instance and the dialog. onEnd goes to the restore-done handler, a two-argument
 * finish goes to the delete-backups handler, and a finish with a JSON backup goes to the restore
 * handler.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;

import mic.app.gastosdiarios.server.Services;

import org.json.JSONObject;

public final class ServerBackupsCallback implements Services.OnDownloadFinished, Services.OnProcessEnd, Services.OnFinished {
    public final ServerBackups backups;
    public final Dialog dialog;

    public ServerBackupsCallback(ServerBackups backups, Dialog dialog) {
        this.backups = backups;
        this.dialog = dialog;
    }

    @Override
    public void onEnd() {
        ServerBackups.onRestoreBackupDone(backups, dialog);
    }

    @Override
    public void onFinish(Boolean success, String message) {
        ServerBackups.onDeleteBackupsResult(backups, dialog, success, message);
    }

    @Override
    public void onFinish(Boolean success, String message, JSONObject backup) {
        ServerBackups.onRestoreBackupResult(backups, dialog, success, message, backup);
    }
}
