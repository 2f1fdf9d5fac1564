/*
 * Routes results of the older-server backup requests back into static ServerBackups handlers,
 * along with the ServerBackups instance and the end listener each handler needs to close the
 * process. A two-argument finish goes to the backup-saved handler when mode is 1 and to the
 * backup-finished handler for any other mode. A finish carrying a list goes to the backup-list
 * handler whatever the mode.
 */
package mic.app.gastosdiarios.server.backups;

import java.util.List;

import mic.app.gastosdiarios.server.Services;

public final class BackupCallback implements Services.OnBackupFinished, Services.OnFinished {
    public final int mode;
    public final ServerBackups backups;
    public final Services.OnProcessEnd end;

    public BackupCallback(int mode, Services.OnProcessEnd onProcessEnd, ServerBackups serverBackups) {
        this.mode = mode;
        this.backups = serverBackups;
        this.end = onProcessEnd;
    }

    @Override
    public void onFinish(Boolean success, String message) {
        switch (mode) {
            case 1:
                ServerBackups.onInsertBackupSaved(backups, end, success, message);
                return;
            default:
                ServerBackups.onInsertBackupFinished(backups, end, success, message);
        }
    }

    @Override
    public void onFinish(Boolean success, String message, List list) {
        ServerBackups.onGetBackupsResult(backups, end, success, message, list);
    }
}
