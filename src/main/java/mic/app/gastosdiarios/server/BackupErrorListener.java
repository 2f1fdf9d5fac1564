/*
 * Dispatches a failed Volley request to one static error handler in RequestMail, RequestBackups or
 * RequestBackupsS3, passing along the stored OnFinished callback. The integer mode, fixed at
 * construction, picks the handler. Modes 0 and 1 cover mail, 2 to 5 database backups and 6 to 10
 * file storage.
 */
package mic.app.gastosdiarios.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdiarios.server.backups.RequestBackups;
import mic.app.gastosdiarios.server.backups.RequestBackupsS3;

// Routes a mail or backup request error to the handler selected by mode.
public final class BackupErrorListener implements Response.ErrorListener {

    public final Services.OnFinished finished;

    /**
     * Mode is read once per error and never changes, so one listener instance always reports to
     * the same handler.
     */
    public final int mode;

    public BackupErrorListener(Services.OnFinished finished, int mode) {
        this.mode = mode;

        this.finished = finished;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 0:
                RequestMail.sendMailError(finished, error);
                break;

            case 1:
                RequestMail.sendPasswordError(finished, error);
                break;

            case 2:
                RequestBackups.sendTablesError(finished, error);
                break;

            case 3:
                RequestBackups.insertBackupError(finished, error);
                break;

            case 4:
                RequestBackups.insertUserError(finished, error);
                break;

            case 5:
                RequestBackups.deleteBackupError(finished, error);
                break;

            case 6:
                RequestBackupsS3.uploadFileError(finished, error);
                break;

            case 7:
                RequestBackupsS3.uploadAutomaticError(finished, error);
                break;

            case 8:
                RequestBackupsS3.downloadError(finished, error);
                break;

            case 9:
                RequestBackupsS3.deleteFileError(finished, error);
                break;

            // Any mode outside 0 to 9, including negatives, ends here and is reported as a rename
            // failure.
            default:
                RequestBackupsS3.renameFileError(finished, error);
                break;
        }
    }
}
