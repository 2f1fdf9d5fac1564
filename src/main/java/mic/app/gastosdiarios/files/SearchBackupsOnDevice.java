package mic.app.gastosdiarios.files;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import mic.app.gastosdiarios.models.ModelFileBackup;

/**
 * Looks for backup files on the device, off the main thread, and restores the one chosen.
 */
public class SearchBackupsOnDevice {

    private final Context context;

    public SearchBackupsOnDevice(Context context) {
        this.context = context;
    }

    public void executeOnBackground() {
        throw new UnsupportedOperationException();
    }

    public static void onBackupSelected(SearchBackupsOnDevice search, ModelFileBackup backup) {
        throw new UnsupportedOperationException();
    }

    public static void onBackupSelected(SearchBackupsOnDevice search, Dialog dialog, String backupUri, View view) {
        throw new UnsupportedOperationException();
    }

    public static void dismissConfirmDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
