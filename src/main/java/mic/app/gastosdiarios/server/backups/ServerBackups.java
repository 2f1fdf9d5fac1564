/*
 * Runs the server backup flows around one loading dialog. sendRequest checks connectivity, opens
 * the loading dialog and looks up the user, creating the user when missing. requestNext then
 * either stores a new backup and uploads its tables, or fetches the list of stored backups. Each
 * network step uses a fresh RequestBackups object and reports back through callback objects built
 * with this instance, while the public static methods forward to the matching private handlers.
 * The dialogLoading field is shared by every step: failures dismiss it and show an error, while
 * several successes leave it open with a final message.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.fragments.MultiActionClickListener;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.NetworkState;

import org.json.JSONObject;

public class ServerBackups extends Services {

    private final Context context;
    private final CustomDialog customDialog;
    private final FragmentManager fragmentManager;
    /**
     * Read once in the constructor and shown both in the loading dialog and in the backups list
     * dialog.
     */
    private final String email;
    /**
     * Replaced on every showDialogLoading call and stays null until the first request opens a
     * loading dialog.
     */
    private DialogLoading dialogLoading;

    public ServerBackups(Context context, FragmentManager fragmentManager) {
        super();
        this.context = context;
        customDialog = new CustomDialog(context);
        this.fragmentManager = fragmentManager;

        Functions functions = new Functions(context);
        SharedPreferences sharedPreferences = functions.getSharedPreferences();

        // Falls back to the app's string resource when no "backup_email" preference has been
        // saved.
        email = sharedPreferences.getString("backup_email", context.getString(R.string.email));
    }

    /**
     * typeRequest is only read later by requestNext, which acts on 0 and 2.
     */
    public void sendRequest(int typeRequest, OnProcessEnd callback) {
        NetworkState networkState = new NetworkState(context);
        if (networkState.isOnline()) {
            // The loading dialog opens before the user lookup so that every later handler can
            // dismiss it or put a final message on it.
            showDialogLoading();
            RequestBackups backups = new RequestBackups(context);
            backups.searchUser(new SearchUserCallback(typeRequest, callback, this));
        } else {
            // When offline no request is made and the loading dialog is not opened.
            customDialog.showDialog(R.string.message_not_network, "", R.layout.dialog_attention);
        }
    }

    /**
     * Reached after a new user is created. Success continues as if the user already existed, and
     * failure ends the flow with an error.
     */
    private void onInsertUserResult(int typeRequest, OnProcessEnd callback, Boolean success, String message) {
        if (success) {
            requestNext(typeRequest, message, callback);
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
            callback.onEnd();
        }
    }

    /**
     * Static forwarder to the private handler of the same name on the given instance. The other
     * public static on* methods below follow the same pattern.
     */
    public static void onInsertUserResult(ServerBackups backups, int typeRequest, OnProcessEnd callback, Boolean success, String message) {
        backups.onInsertUserResult(typeRequest, callback, success, message);
    }

    private void onSearchUserResult(int typeRequest, OnProcessEnd callback, Boolean success, String message, Boolean userExists) {
        if (success) {
            if (userExists) {
                // The message text from the lookup is passed on as the email argument of
                // requestNext.
                requestNext(typeRequest, message, callback);
            } else {
                // A missing user is created first, and its result comes back to onInsertUserResult
                // through a SearchUserCallback.
                requestInsertUser(typeRequest, callback);
            }
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
            callback.onEnd();
        }
    }

    public static void onSearchUserResult(ServerBackups backups, int typeRequest, OnProcessEnd callback, Boolean success, String message, Boolean userExists) {
        backups.onSearchUserResult(typeRequest, callback, success, message, userExists);
    }

    private void onInsertBackupSaved(OnProcessEnd callback, Boolean success, String message) {
        if (success) {
            // On success the message text is used as the backup id, and the tables for that backup
            // are then uploaded.
            requestSendTables(message, new BackupCallback(0, callback, this));
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
            callback.onEnd();
        }
    }

    public static void onInsertBackupSaved(ServerBackups backups, OnProcessEnd callback, Boolean success, String message) {
        backups.onInsertBackupSaved(callback, success, message);
    }

    private void onInsertBackupFinished(OnProcessEnd callback, Boolean success, String message) {
        if (success) {
            // On success the loading dialog stays open and only its final message changes.
            setMessage(context.getString(R.string.message_saved_backup));
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
        }
        // Called in both branches, so the caller's end hook runs once the table upload has
        // finished, whatever the outcome.
        callback.onEnd();
    }

    public static void onInsertBackupFinished(ServerBackups backups, OnProcessEnd callback, Boolean success, String message) {
        backups.onInsertBackupFinished(callback, success, message);
    }

    private void onGetBackupsResult(OnProcessEnd callback, Boolean success, String message, List backups) {
        // The end hook and the dismissal of the loading dialog come first, so the list dialog or
        // the error is shown on its own.
        callback.onEnd();
        hideDialogLoading();
        if (success) {
            showDialogBackups(backups);
        } else {
            showDialogMessageError(message);
        }
    }

    public static void onGetBackupsResult(ServerBackups backups, OnProcessEnd callback, Boolean success, String message, List list) {
        backups.onGetBackupsResult(callback, success, message, list);
    }

    private void onDeleteBackupsResult(Dialog dialogBackups, Boolean success, String message) {
        if (success) {
            // On success only the list dialog closes, because its entries are now gone. The
            // loading dialog stays open with the deletion message.
            dialogBackups.dismiss();
            setMessage(context.getString(R.string.message_deleted_backups));
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
        }
    }

    public static void onDeleteBackupsResult(ServerBackups backups, Dialog dialogBackups, Boolean success, String message) {
        backups.onDeleteBackupsResult(dialogBackups, success, message);
    }

    private void onRestoreBackupResult(Dialog dialogBackups, Boolean success, String message, JSONObject jsonObject) {
        if (success) {
            // The returned JSON is written to the local database using the still-open loading
            // dialog. Completion goes through ServerBackupsCallback, which carries the list dialog
            // on to onRestoreBackupDone.
            new SaveDatabaseFromJson(context, jsonObject, dialogLoading)
                    .execute(new ServerBackupsCallback(this, dialogBackups));
        } else {
            hideDialogLoading();
            showDialogMessageError(message);
        }
    }

    public static void onRestoreBackupResult(ServerBackups backups, Dialog dialogBackups, Boolean success, String message, JSONObject jsonObject) {
        backups.onRestoreBackupResult(dialogBackups, success, message, jsonObject);
    }

    private void onRestoreBackupDone(Dialog dialogBackups) {
        dialogBackups.dismiss();
        // No null check is needed here, because requestRestoreBackup always opens the loading
        // dialog before the restore starts.
        dialogLoading.setMessageFinal(context.getString(R.string.message_information_02));
    }

    public static void onRestoreBackupDone(ServerBackups backups, Dialog dialogBackups) {
        backups.onRestoreBackupDone(dialogBackups);
    }

    // 0 inserts a new backup, 2 loads the list of stored backups
    private void requestNext(int typeRequest, String email, OnProcessEnd callback) {
        switch (typeRequest) {
            case 0:
                requestInsertBackup(email, callback);
                break;
            case 2:
                requestGetBackups(callback);
                break;
            // Any other type only closes the loading dialog.
            default:
                hideDialogLoading();
                break;
        }
    }

    private void requestInsertBackup(String email, OnProcessEnd callback) {
        Log.i(TAG, "requestInsertBackup()");
        RequestBackups backups = new RequestBackups(context);
        // insert is given the email passed in from the user lookup, not the email field.
        backups.insert(email, false, new BackupCallback(1, callback, this));
    }

    /**
     * idBackup is the message text from a successful insert, as passed in by onInsertBackupSaved.
     */
    private void requestSendTables(String idBackup, OnFinished callback) {
        RequestBackups backups = new RequestBackups(context);
        backups.sendTables(idBackup, callback);
    }

    private void requestGetBackups(OnProcessEnd callback) {
        Log.i(TAG, "requestGetBackups()");
        RequestBackups backups = new RequestBackups(context);
        backups.getList(new BackupCallback(0, callback, this));
    }

    private void requestInsertUser(int typeRequest, OnProcessEnd callback) {
        Log.i(TAG, "requestInsertUser()");
        RequestBackups backups = new RequestBackups(context);
        // Reuses SearchUserCallback, carrying typeRequest and the caller's callback, so the flow
        // resumes in requestNext after the user is created.
        backups.insertUser(new SearchUserCallback(typeRequest, callback, this));
    }

    /**
     * Opens a new loading dialog because the first one was already dismissed when the list was
     * shown.
     */
    private void requestDeleteBackups(List<ModelFileBackup> fileBackups, Dialog dialogBackups) {
        Log.i(TAG, "requestDeleteBackups()");
        showDialogLoading();
        RequestBackups backups = new RequestBackups(context);
        backups.deleteAll(fileBackups, new ServerBackupsCallback(this, dialogBackups));
    }

    /**
     * Opens a new loading dialog because the first one was already dismissed when the list was
     * shown.
     */
    private void requestRestoreBackup(String idBackup, Dialog dialogBackups) {
        Log.i(TAG, "requestRestoreBackup()");
        showDialogLoading();
        RequestBackups backups = new RequestBackups(context);
        backups.restore(idBackup, new ServerBackupsCallback(this, dialogBackups));
    }

    private void setMessage(String texto) {
        // Guards against calls made before any loading dialog exists.
        if (dialogLoading != null) {
            dialogLoading.setMessageFinal(texto);
        }
    }

    private void showDialogLoading() {
        dialogLoading = DialogLoading.initServer(context, email, R.string.message_progress_07);
        dialogLoading.show(fragmentManager, "");
    }

    private void hideDialogLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    private void showDialogMessageError(String message) {
        customDialog.showDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
    }

    /**
     * The CustomDialog setters are called right after buildDialog, so they look up views inside
     * the dialog just built.
     */
    private void showDialogBackups(List<ModelFileBackup> fileBackups) {
        Dialog dialogBackups = customDialog.buildDialog(R.layout.dialog_backups, true);
        TextView titleDialog = customDialog.setTitleDialog(R.id.titleDialog);
        TextView emailDialog = customDialog.setTextDialog(R.id.textEmail);
        ListView listView = customDialog.setListViewDialog(R.id.listBackups, 1);
        Button deleteAll = customDialog.setButtonDialog(R.id.buttonDeleteAll);
        Button close = customDialog.setButtonDialog(R.id.buttonClose);

        // With no stored backups, the delete-all button stays visible but cannot be pressed.
        if (fileBackups.isEmpty()) {
            deleteAll.setEnabled(false);
        }

        emailDialog.setText(email);
        titleDialog.setText(R.string.server);
        listView.setAdapter(new AdapterFileBackup(context, fileBackups, 1));
        listView.setOnItemClickListener(new BackupItemClickListener(this, fileBackups, dialogBackups, 1));
        deleteAll.setOnClickListener(new GenericDialogClickListener(this, fileBackups, dialogBackups, 17));
        close.setOnClickListener(view -> dialogBackups.dismiss());
        // The dismiss listener covers closing the dialog by any route, such as back or outside
        // touch, not only the close button.
        dialogBackups.setOnDismissListener(new DismissListener(dialogBackups, 0));
    }

    /**
     * position indexes the same list given to the adapter, so the element is cast to
     * ModelFileBackup to get its backup id. For example, tapping the third row restores
     * list.get(2).
     */
    public static void onBackupItemClicked(ServerBackups backups, List list, Dialog dialogBackups, AdapterView adapterView, View view, int position, long id) {
        backups.showDialogRestoreBackup(((ModelFileBackup) list.get(position)).getIdBackup(), dialogBackups);
    }

    public static void onDeleteAllClicked(ServerBackups backups, List list, Dialog dialogBackups, View view) {
        backups.showDialogDeleteBackups(list, dialogBackups);
    }

    /**
     * Dismisses the list dialog when its dismiss listener fires.
     */
    public static void onBackupsDialogDismissed(Dialog dialogBackups, DialogInterface dialogInterface) {
        dialogBackups.dismiss();
    }

    /**
     * Every listed backup is passed on, so confirming deletes all of them in one deleteAll
     * request.
     */
    private void showDialogDeleteBackups(List<ModelFileBackup> fileBackups, Dialog dialogBackups) {
        Dialog dialogCfm = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView text = customDialog.setTextDialog(R.id.textBody);
        Button ok = customDialog.setButtonDialog(R.id.buttonOk);
        Button cancel = customDialog.setButtonDialog(R.id.buttonCancel);

        text.setText(R.string.message_question_10);
        ok.setText(R.string.button_yes);
        cancel.setText(R.string.button_no);
        cancel.setOnClickListener(view -> dialogCfm.dismiss());
        ok.setOnClickListener(new MultiActionClickListener(this, fileBackups, dialogBackups, dialogCfm));
    }

    /**
     * Sends the delete request before closing the confirmation. The list dialog itself is closed
     * only when the deletion succeeds.
     */
    public static void onDeleteBackupsConfirmClick(ServerBackups backups, List list, Dialog dialogBackups, Dialog dialogConfirm, View view) {
        backups.requestDeleteBackups(list, dialogBackups);
        dialogConfirm.dismiss();
    }

    /**
     * Only the backup id and the list dialog are kept. The list dialog stays open behind the
     * confirmation until the restore succeeds.
     */
    private void showDialogRestoreBackup(String idBackup, Dialog dialogBackups) {
        Dialog dialogCfm = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView text = customDialog.setTextDialog(R.id.textBody);
        Button ok = customDialog.setButtonDialog(R.id.buttonOk);
        Button cancel = customDialog.setButtonDialog(R.id.buttonCancel);

        text.setText(R.string.message_question_04);
        ok.setOnClickListener(new MultiActionClickListener(this, dialogCfm, idBackup, dialogBackups, 3));
        cancel.setOnClickListener(view -> dialogCfm.dismiss());
    }

    /**
     * Closes the confirmation first, then starts the restore, which opens its own loading dialog.
     */
    public static void onRestoreBackupConfirmClick(ServerBackups backups, Dialog dialogConfirm, String idBackup, Dialog dialogBackups, View view) {
        dialogConfirm.dismiss();
        backups.requestRestoreBackup(idBackup, dialogBackups);
    }
}
