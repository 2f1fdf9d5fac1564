/*
 * Lists the files of the backup folder on a worker thread and shows them in DialogBackups on the
 * main thread. Each entry gets its modification time as text and a label chosen by its name.
 * Choosing an entry goes through onBackupSelected, which opens a confirmation dialog. Its OK
 * button carries the instance, the dialog and the file's path, the same values onRestoreConfirmed
 * takes, and that method copies the file over the database file. The static handlers reach
 * backupManager and customDialog through the instance passed to them.
 */
package mic.app.gastosdiarios.files;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.dispatch.ComparatorDispatcher;
import app.listeners.CallbackRouter;
import app.listeners.DialogClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.utils.CustomDialog;

/**
 * Looks for backup files on the device, off the main thread, and restores the one chosen.
 */
public class SearchBackupsOnDevice {

    private final Context context;
    private final BackupManager backupManager;
    /**
     * One CustomDialog serves both the confirmation and the result dialog.
     */
    private final CustomDialog customDialog;

    public SearchBackupsOnDevice(Context context) {
        this.context = context;
        backupManager = new BackupManager(context);
        customDialog = new CustomDialog(context);
    }

    /**
     * The backups folder is read on a worker thread and its files, newest first, are listed in
     * DialogBackups, which can also delete them all.
     */
    public void executeOnBackground() {
        // The handler is bound to the main looper so the dialog is built on the UI thread; each
        // call starts a new single-thread executor for the listing.
        Handler handler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            List<ModelFileBackup> list = new ArrayList<>();
            File[] files = backupManager.getBackupFolder().listFiles();
            Arrays.sort(files, new ComparatorDispatcher(6));
            for (File file : files) {
                // Locale.US keeps the date digits and separators the same whatever the device
                // language is.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
                // A name starting with "database_" gets the automatic label; any other name gets
                // the user label followed by " sqlite".
                list.add(new ModelFileBackup(file.getName(), date, file.getName().startsWith("database_")
                        ? context.getString(R.string.automatic) : context.getString(R.string.user) + " sqlite", 0));
            }
            handler.post(() -> showDialogBackups(list));
        });
    }

    private void showDialogBackups(List<ModelFileBackup> list) {
        // The context must be a FragmentActivity, because show() below casts it to reach the
        // support fragment manager.
        DialogBackups dialogBackups = DialogBackups.newInstance(context, "", list, new CallbackRouter(this, 0));
        dialogBackups.setType(R.string.device, 0);
        dialogBackups.setShowButtonDelete(true);
        dialogBackups.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * A backup chosen in the list is restored once the user confirms; none chosen does nothing.
     */
    public static void onBackupSelected(SearchBackupsOnDevice search, ModelFileBackup backup) {
        if (backup == null) {
            return;
        }
        // Only the file name is kept from the entry, so the file is looked for again in the backup
        // folder.
        String backupPath = new File(search.backupManager.getBackupFolder(), backup.getFileName()).getAbsolutePath();
        Dialog dialog = search.customDialog.buildDialog(R.layout.dialog_confirm, true);
        search.customDialog.setTextDialog(R.id.textBody).setText(R.string.message_question_04);
        search.customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new GenericDialogClickListener(search, dialog, backupPath, 6));
        // Cancel goes through DialogClickDispatcher kind 22 and restores nothing.
        search.customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialog, 22));
    }

    /**
     * The backup file replaces the database.
     */
    public static void onRestoreConfirmed(SearchBackupsOnDevice search, Dialog dialog, String backupPath, View view) {
        // The confirmation closes before the copy, so only the result dialog stays on screen.
        dialog.dismiss();
        File backup = new File(backupPath);
        // copyFile answers false on failure, which picks the attention layout and message; either
        // way the backup's file name is shown.
        boolean restored = search.backupManager.copyFile(backup, search.backupManager.getFileDatabase());
        search.customDialog.showDialog(restored ? R.string.message_information_02 : R.string.message_attention_04,
                backup.getName(), restored ? R.layout.dialog_information : R.layout.dialog_attention);
    }

    /**
     * Closes the confirmation without touching the database.
     */
    public static void dismissConfirmDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
