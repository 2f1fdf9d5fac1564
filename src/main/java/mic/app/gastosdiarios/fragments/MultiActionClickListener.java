/*
 * Stores a target object, a dialog and two loosely typed values, and on click casts them to the
 * types a fixed handler expects and then calls that handler. The handlers belong to
 * FragmentFrequentRecords, FragmentHome, ServerBackups and ServerBackupsS3. The two typed
 * constructors fix codes 1 and 2, while the general constructor accepts any code, so its caller
 * must pair the code with a target and values of the matching classes.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.server.backups.ServerBackups;
import mic.app.gastosdiarios.server.backups.ServerBackupsS3;

/**
 * A class used to implement the onClickListeners used in {@link FragmentFrequentRecords},
 * {@link FragmentHome}, {@link mic.app.gastosdiarios.server.backups.ServerBackups} and
 * {@link mic.app.gastosdiarios.server.backups.ServerBackupsS3}.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Cast to the handler's class only on click, so a target of the wrong class throws
     * ClassCastException at that point, not at construction.
     */
    public final Object target;
    public final Dialog dialog;
    public final Object data;
    public final Object extra;
    public final int action;

    /**
     * data is always a String here, which suits codes 0, 3 and the default. extra must be a String
     * for code 0 and a Dialog for code 3 or the default. Codes 1 and 2 given here would fail the
     * List cast when clicked.
     */
    public MultiActionClickListener(Object target, Dialog dialog, String data, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
        this.data = data;
        this.extra = extra;
    }

    public MultiActionClickListener(FragmentHome fragment, List data, BackupManager backupManager,
                                    Dialog dialog) {
        action = 1;
        this.target = fragment;
        this.data = data;
        this.extra = backupManager;
        this.dialog = dialog;
    }

    public MultiActionClickListener(ServerBackups fragment, List data, Dialog dialog,
                                    Dialog dialogBackupName) {
        action = 2;
        this.target = fragment;
        this.data = data;
        this.dialog = dialog;
        this.extra = dialogBackupName;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FragmentFrequentRecords.onDeleteClick((FragmentFrequentRecords) target, dialog, (String) data, (String) extra, view);
                break;
            case 1:
                FragmentHome.onCreateBackupClick((FragmentHome) target, (List) data, (BackupManager) extra, dialog, view);
                break;
            case 2:
                ServerBackups.onDeleteBackupsConfirmClick((ServerBackups) target, (List) data, dialog, (Dialog) extra, view);
                break;
            case 3:
                ServerBackups.onRestoreBackupConfirmClick((ServerBackups) target, dialog, (String) data, (Dialog) extra, view);
                break;
            default:
                ServerBackupsS3.onDownloadBackupConfirmClick((ServerBackupsS3) target, dialog, (String) data, (Dialog) extra, view);
                break;
        }
    }

}
