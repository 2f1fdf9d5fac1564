/*
 * Runs backup operations through RequestBackupsS3: uploading the local database file, listing
 * stored backups, downloading one and deleting all. An upload or a listing starts in sendRequest,
 * which checks the network, opens a loading dialog and searches for the user. A missing user is
 * inserted first, and then requestNext runs the step chosen by mode. Results come back through
 * callback objects into the on* methods, which write the outcome into the shared loading dialog
 * and call the caller's OnProcessEnd. The listing opens a backups dialog whose buttons lead,
 * through confirmation dialogs, to a download or to delete-all.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.List;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.DismissClickListener;
import mic.app.gastosdiarios.fragments.MultiActionClickListener;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.NetworkState;

public class ServerBackupsS3 extends Services {

    private final CustomDialog customDialog;
    private final FragmentManager fragmentManager;
    /**
     * Read once at construction, defaulting to empty; shown in the loading dialog and the backups
     * dialog.
     */
    private final String email;
    private final Context context;
    /**
     * The one loading dialog in use. Each showDialogLoading replaces it and hideDialogLoading sets
     * it to null, so the message setters do nothing while no dialog is open.
     */
    private DialogLoading dialogLoading;

    public ServerBackupsS3(Context context, FragmentManager fragmentManager) {
        this.context = context;
        customDialog = new CustomDialog(context);
        this.fragmentManager = fragmentManager;
        email = new Functions(context).getSharedPreferences().getString("backup_email", "");
    }

    /**
     * On success, closes the given dialog and leaves the deleted-backups message in the loading
     * dialog. On failure, only the error text is shown, so the given dialog stays open.
     */
    void onBackupsDeleted(Dialog dialog, Boolean success, String errorMessage) {
        if (success) {
            dialog.dismiss();
            setMessageFinal(context.getString(R.string.message_deleted_backups));
        } else {
            setMessageFinal(errorMessage);
        }
    }

    /**
     * On success, also recreates the card views when table_cardviews is empty in the database
     * after the download. The loading dialog stays up, showing the final message.
     */
    void onDownloadBackupResult(Dialog dialog, Boolean success, String errorMessage) {
        if (success) {
            dialog.dismiss();
            setMessageFinal(context.getString(R.string.message_information_02));
            Database database = new Database(context);
            if (database.isTableEmpty("table_cardviews")) {
                database.createCardviews();
            }
        } else {
            setMessageFinal(errorMessage);
        }
    }

    // On success the second string carries the download address, otherwise the error
    public void onDownloadResult(String fileName, Dialog dialog, Boolean success, String message) {
        if (success) {
            // The address returned by getPublicUrl becomes the download source. The callback gets
            // mode 1 here, while requestDeleteBackups passes mode 0 to the same callback class.
            RequestBackupsS3 service = new RequestBackupsS3(context);
            service.download(fileName, message, new DownloadResultCallback(this, dialog, 1));
        } else {
            // Unlike the other failures, which leave their text in the loading dialog, this one
            // closes the loading dialog and opens a separate error dialog.
            hideDialogLoading();
            showDialogMessageError(message);
        }
    }

    /**
     * An empty list ends with the no-backups message in the loading dialog. A non-empty list
     * closes the loading dialog and opens the backups list. The end listener runs in every branch,
     * including failure.
     */
    void onBackupsListReceived(OnProcessEnd listener, Boolean success, String errorMessage, List<ModelFileBackup> list) {
        if (success) {
            if (list.isEmpty()) {
                setMessageFinal(context.getString(R.string.message_dropbox_05));
            } else {
                hideDialogLoading();
                showDialogBackups(list);
            }
        } else {
            setMessageFinal(errorMessage);
        }
        listener.onEnd();
    }

    void onBackupInserted(OnProcessEnd listener, Boolean success, String errorMessage) {
        if (success) {
            setMessageFinal(context.getString(R.string.message_saved_backup));
        } else {
            setMessageFinal(errorMessage);
        }
        listener.onEnd();
    }

    /**
     * Reached once a missing user has been inserted: success continues with the step for this
     * mode. Failure reports the error and ends the process, since no next step will run.
     */
    void onUserInserted(int mode, OnProcessEnd listener, Boolean success, String errorMessage) {
        if (success) {
            requestNext(mode, listener);
        } else {
            setMessageFinal(errorMessage);
            listener.onEnd();
        }
    }

    /**
     * A successful search with an existing user skips insertion. A missing user is inserted first,
     * and the insert result comes back through onUserInserted carrying the same mode.
     */
    void onUserSearched(int mode, OnProcessEnd listener, Boolean success, String errorMessage, Boolean userExists) {
        if (success) {
            if (userExists) {
                requestNext(mode, listener);
            } else {
                requestInsertUser(mode, listener);
            }
        } else {
            setMessageFinal(errorMessage);
            listener.onEnd();
        }
    }

    void handleBackupItemClick(List list, Dialog dialog, AdapterView adapterView, View view, int position, long id) {
        // position indexes straight into the list, so the adapter rows must follow the list order.
        ModelFileBackup backup = (ModelFileBackup) list.get(position);
        if (backup.isFile()) {
            // A file backup is downloaded by its id, after the user confirms.
            showDialogDownloadBackup(backup.getIdBackup(), dialog);
        } else {
            // A backup of the older server holds its tables, not a file: that server restores it.
            ServerBackups.onBackupItemClicked(new ServerBackups(context, fragmentManager), list, dialog, adapterView, view, position, id);
        }
    }

    public void onDeleteAllClicked(Dialog dialog, View view) {
        showDialogDeleteBackups(dialog);
    }

    public static void onDeleteAllClick(ServerBackupsS3 backups, Dialog dialog, View view) {
        backups.onDeleteAllClicked(dialog, view);
    }

    public static void onCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    static void onBackupsDialogDismissed(Dialog dialog, DialogInterface dialogInterface) {
        dialog.dismiss();
    }

    public static void onDeleteCancelled(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The delete request gets the backups dialog, not the confirmation, so the result can close
     * the list; the confirmation closes right after the request starts.
     */
    public void onDeleteConfirmed(Dialog dialogBackups, Dialog dialogConfirm, View view) {
        requestDeleteBackups(dialogBackups);
        dialogConfirm.dismiss();
    }

    public static void handleDeleteBackupsClick(ServerBackupsS3 backups, Dialog dialogBackups, Dialog dialogConfirm, View view) {
        backups.onDeleteConfirmed(dialogBackups, dialogConfirm, view);
    }

    /**
     * The confirmation closes first; the backups dialog travels with the request so the result
     * handler can close it.
     */
    public void onDownloadConfirmed(Dialog dialogConfirm, String backupId, Dialog dialogBackups, View view) {
        dialogConfirm.dismiss();
        requestDownloadBackup(backupId, dialogBackups);
    }

    public static void onDownloadBackupConfirmClick(ServerBackupsS3 backups, Dialog dialogConfirm, String backupId, Dialog dialogBackups, View view) {
        backups.onDownloadConfirmed(dialogConfirm, backupId, dialogBackups, view);
    }

    public static void onDownloadCancelled(Dialog dialog, View view) {
        dialog.dismiss();
    }
    
    private void hideDialogLoading() {
        // Nulling the field stops later setMessage and setMessageFinal calls from writing to a
        // closed dialog.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    private void requestDeleteBackups(Dialog dialog) {
        Log.i(TAG, "requestDeleteBackups()");
        // The loading dialog opens before the request so the result message has a dialog to appear
        // in.
        showDialogLoading(R.string.message_progress_07);
        RequestBackupsS3 service = new RequestBackupsS3(context);
        service.deleteAll(new DownloadResultCallback(this, dialog, 0));
    }

    private void requestDownloadBackup(String backupId, Dialog dialog) {
        Log.i(TAG, "requestDownloadBackup()");
        // Backups are stored under their id plus an .sqlite suffix, e.g. id abc gives abc.sqlite.
        // A public address is fetched first, and onDownloadResult then downloads from it.
        String fileName = backupId + ".sqlite";
        showDialogLoading(R.string.message_dropbox_02);
        RequestBackupsS3 service = new RequestBackupsS3(context);
        service.getPublicUrl(fileName, (success, message) -> onDownloadResult(fileName, dialog, success, message));
    }

    /**
     * Opens no loading dialog of its own; it reuses the one from sendRequest, which
     * onBackupsListReceived later closes or finalizes.
     */
    private void requestGetBackups(OnProcessEnd listener) {
        Log.i(TAG, "requestGetBackups()");
        RequestBackupsS3 service = new RequestBackupsS3(context);
        service.getList(new ProcessEndCallback(this, listener));
    }

    /**
     * Uploads the current database file; only the text of the loading dialog from sendRequest
     * changes while it runs.
     */
    private void requestInsertBackup(OnProcessEnd listener) {
        Log.i(TAG, "requestInsertBackup()");
        BackupManager backupManager = new BackupManager(context);
        File file = backupManager.getFileDatabase();
        setMessage(context.getString(R.string.message_dropbox_01));
        RequestBackupsS3 service = new RequestBackupsS3(context);
        service.upload(file, new ProcessEndCallback(this, listener));
    }

    private void requestInsertUser(int mode, OnProcessEnd listener) {
        Log.i(TAG, "requestInsertUser()");
        RequestBackupsS3 service = new RequestBackupsS3(context);
        // The same S3SearchCallback type answers both the search and the insert, so the mode and
        // listener survive into onUserInserted.
        service.insertUser(new S3SearchCallback(this, mode, listener));
    }

    // Mode 0 uploads a backup, mode 2 lists the stored backups
    private void requestNext(int mode, OnProcessEnd listener) {
        if (mode == 0) {
            requestInsertBackup(listener);
        } else if (mode == 2) {
            requestGetBackups(listener);
        } else {
            // Any other mode, such as 1, has no follow-up step here, so only the loading dialog
            // closes.
            hideDialogLoading();
        }
    }

    private void setMessage(String message) {
        if (dialogLoading != null) {
            dialogLoading.setMessage(message);
        }
    }

    private void setMessageFinal(String message) {
        if (dialogLoading != null) {
            dialogLoading.setMessageFinal(message);
        }
    }

    /**
     * Row taps go to handleBackupItemClick through mode 0, delete-all opens a confirmation, and
     * both the close button and dismissal only close the dialog.
     */
    private void showDialogBackups(List<ModelFileBackup> list) {
        final Dialog dialog = customDialog.buildDialog(R.layout.dialog_backups, true);
        TextView textTitle = customDialog.setTitleDialog(R.id.titleDialog);
        TextView textEmail = customDialog.setTextDialog(R.id.textEmail);
        ListView listView = customDialog.setListViewDialog(R.id.listBackups, 1);
        Button buttonDelete = customDialog.setButtonDialog(R.id.buttonDeleteAll);
        Button buttonClose = customDialog.setButtonDialog(R.id.buttonClose);

        // onBackupsListReceived opens this only for a non-empty list; the check still keeps
        // delete-all disabled if it is given an empty one.
        if (list.isEmpty()) {
            buttonDelete.setEnabled(false);
        }
        textEmail.setText(email);
        textTitle.setText(R.string.server);
        listView.setAdapter(new AdapterFileBackup(context, list, 1));
        listView.setOnItemClickListener(new BackupItemClickListener(this, list, dialog, 0));
        buttonDelete.setOnClickListener(new ClickDispatcher(27, this, dialog));
        buttonClose.setOnClickListener(new DismissClickListener(dialog, 7));
        dialog.setOnDismissListener(new DismissListener(dialog, 1));
    }

    private void showDialogDeleteBackups(final Dialog dialog) {
        final Dialog dialogConfirm = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView textMessage = customDialog.setTextDialog(R.id.textBody);
        Button buttonYes = customDialog.setButtonDialog(R.id.buttonOk);
        Button buttonNo = customDialog.setButtonDialog(R.id.buttonCancel);

        textMessage.setText(R.string.message_question_10);
        buttonYes.setText(R.string.button_yes);
        buttonNo.setText(R.string.button_no);
        buttonNo.setOnClickListener(new DismissClickListener(dialogConfirm, 9));
        // Yes starts the delete while keeping the backups dialog open for the result; No closes
        // only the confirmation.
        buttonYes.setOnClickListener(new GenericDialogClickListener(this, dialog, dialogConfirm, 18));
    }

    private void showDialogDownloadBackup(String backupId, Dialog dialogBackups) {
        final Dialog dialogConfirm = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView textMessage = customDialog.setTextDialog(R.id.textBody);
        textMessage.setText(R.string.message_question_04);
        Button buttonYes = customDialog.setButtonDialog(R.id.buttonOk);
        Button buttonNo = customDialog.setButtonDialog(R.id.buttonCancel);

        // Yes carries the backup id and the backups dialog into onDownloadConfirmed; No closes
        // only the confirmation.
        buttonYes.setOnClickListener(new MultiActionClickListener(this, dialogConfirm, backupId, dialogBackups, 4));
        buttonNo.setOnClickListener(new DismissClickListener(dialogConfirm, 8));
    }

    private void showDialogLoading(int messageResId) {
        Log.i(TAG, "showDialogLoading()");
        // The new dialog shows the backup email and the given message, and becomes the target of
        // later message updates.
        dialogLoading = DialogLoading.initServer(context, email, messageResId);
        dialogLoading.show(fragmentManager, "");
    }

    private void showDialogMessageError(String message) {
        try {
            // If showing the server message throws NullPointerException, a fixed code-400 text is
            // shown instead.
            customDialog.showDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
        } catch (NullPointerException e) {
            customDialog.showDialog(R.string.message_error_try_again, "Server response: code 400.", R.layout.dialog_attention);
        }
    }

    /**
     * Entry point for the upload (mode 0) and the listing (mode 2); other modes stop after the
     * user check. When offline, only a no-network notice appears and the listener is never called.
     */
    public void sendRequest(int mode, OnProcessEnd listener) {
        if (new NetworkState(context).isOnline()) {
            showDialogLoading(R.string.message_progress_07);
            RequestBackupsS3 service = new RequestBackupsS3(context);
            service.searchUser(new S3SearchCallback(this, mode, listener));
        } else {
            customDialog.showDialog(R.string.message_not_network, "", R.layout.dialog_attention);
        }
    }

}
