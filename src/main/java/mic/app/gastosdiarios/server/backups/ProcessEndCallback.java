package mic.app.gastosdiarios.server.backups;

import java.util.List;

import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.Services;

/**
 * Sends the upload result and the backup list back to ServerBackupsS3, keeping the listener that
 * is told when the process ends.
 */
public final class ProcessEndCallback implements Services.OnFinished, Services.OnBackupFinished {

    public final ServerBackupsS3 service;
    public final Services.OnProcessEnd end;

    public ProcessEndCallback(ServerBackupsS3 service, Services.OnProcessEnd end) {
        this.service = service;
        this.end = end;
    }

    @Override
    public void onFinish(Boolean success, String message) {
        // One instance serves as both listeners. The two-argument onFinish carries the upload
        // result, and the three-argument one carries the backup list.
        service.onBackupInserted(end, success, message);
    }

    @Override
    public void onFinish(Boolean success, String message, List<ModelFileBackup> backupList) {
        service.onBackupsListReceived(end, success, message, backupList);
    }
}
