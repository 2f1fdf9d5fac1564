package mic.app.gastosdiarios.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.listeners.BackupsClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * This dialog shows the backups files list.
 */
public class DialogBackups extends DialogFragment {

    private static final String TAG = "DIALOG_BACKUPS";
    private boolean showButtonDelete = false;
    /**
     * Set through setType before showing; if it is left at 0, setText would be given an invalid
     * resource id.
     */
    private int resourceTitle;
    /**
     * Value 2 shows only the email; any other value also shows the stored folder name.
     */
    private int typeAdapter;
    private String email;
    private Context context;
    private Functions functions;
    private OnSelectedListener selectedListener;
    /**
     * initialize replaces this with the caller's list, which deleteAllBackups later clears in
     * place.
     */
    private List<ModelFileBackup> listFiles = new ArrayList<>();
    private AdapterFileBackup adapter;

    /**
     * Create the dialog instance.

     * @param context  Activity context.
     * @param email    The user email.
     * @param listener The selected file backup listener.
     * @return The dialog instance.

     */
    public static DialogBackups newInstance(Context context, String email,
                                            List<ModelFileBackup> listFiles,
                                            OnSelectedListener listener) {
        Log.i(TAG, "DialogBackups()");
        DialogBackups frag = new DialogBackups();
        // Fields are set directly instead of through arguments. setRetainInstance keeps them
        // across rotation; a dialog restored after the process is recreated closes itself.
        frag.initialize(context, email, listFiles, listener);
        return frag;
    }

    /**
     * Initializes the dialog.

     * @param context  Activity context.
     * @param email    The user email.
     * @param listener The selected file backup listener.

     */
    private void initialize(Context context, String email, List<ModelFileBackup> listFiles,
                            OnSelectedListener listener) {
        this.context = context;
        this.email = email;
        this.listFiles = listFiles;
        selectedListener = listener;
        functions = new Functions(context);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The retained dialog works on the current activity, also after a rotation.
        this.context = context;
        functions = new Functions(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_backups, container);
        // The title feature must be requested before the window content is added, so this is done
        // in onCreateView.
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Retaining the instance keeps the non-bundled fields (listener, list) alive
        // across configuration changes.
        setRetainInstance(true); // Keeps the dialog when rotating the screen.
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In landscape the default dialog width is kept; a null functions object skips resizing.
        if (functions != null && !functions.isLandscape()) {
            // Makes the dialog as wide as the screen.
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Restored by the system without its caller's list and listener: nothing to show.
        if (selectedListener == null) {
            dismiss();
            return;
        }
        Theme theme = new Theme(context, rootView);
        TextView dialogTitle = theme.setTitleDialog(R.id.titleDialog);
        TextView textEmail = theme.setTextDialog(R.id.textEmail);
        ListView listView = theme.setListView(R.id.listBackups, 1);
        View buttonDelete = theme.setButton(R.id.buttonDeleteAll);
        View buttonCancel = theme.setButton(R.id.buttonClose);
        // Show title.
        dialogTitle.setText(resourceTitle);
        // Disable button delete.
        if (listFiles.isEmpty()) {
            // The delete button stays clickable-disabled even when it is made visible later by
            // showButtonDelete.
            buttonDelete.setEnabled(false);
        }
        // Show email if exist.
        if (email.isEmpty()) {
            textEmail.setVisibility(View.GONE);
        } else {
            if (typeAdapter == 2) {
                textEmail.setText(email);
            } else {
                SharedPreferences prefs = functions.getSharedPreferences();
                String appName = context.getString(R.string.app_name);
                String folderName = prefs.getString("dropbox_folder_name", appName);
                textEmail.setText(email + "\n" + folderName);
            }
        }
        buttonDelete.setVisibility(showButtonDelete ? View.VISIBLE : View.INVISIBLE);
        buttonDelete.setOnClickListener(new BackupsClickListener(this, 0));
        // List view adapter.
        adapter = new AdapterFileBackup(context, listFiles, typeAdapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 0));
        buttonCancel.setOnClickListener(new BackupsClickListener(this, 1));
    }

    /**
     * Set the delete backups option for the user.

     * @param showButtonDelete The delete backups option visibility.

     */
    public void setShowButtonDelete(boolean showButtonDelete) {
        this.showButtonDelete = showButtonDelete;
    }

    /**
     * Configure the title and the adapter type.

     * @param resource    The title resource.
     * @param typeAdapter The adapter type.

     */
    public void setType(int resource, int typeAdapter) {
        this.resourceTitle = resource;
        this.typeAdapter = typeAdapter;
    }

    /**
     * Listener when the button "Delete" is clicked.

     * @param v The button "Delete" view.

     */
    private void onDeleteAllClicked(View v) {
        showDialogDeleteBackups();
    }

    public static void showDeleteConfirmation(DialogBackups dialogBackups, View view) {
        dialogBackups.onDeleteAllClicked(view);
    }

    /**
     * Listener when the list item is clicked.

     * @param parent   The list view.
     * @param view     The view clicked.
     * @param position The position in the list.
     * @param id       Not used.
     */
    private void onBackupItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listFiles directly, so the adapter must stay backed by the same list.
        ModelFileBackup item = listFiles.get(position);
        selectedListener.onBackupSelected(item);
        dismiss();
    }

    public static void selectBackupAndDismiss(DialogBackups dialogBackups, AdapterView<?> parent, View view, int position, long id) {
        dialogBackups.onBackupItemClicked(parent, view, position, id);
    }

    /**
     * Listener when the button "None" is clicked.

     * @param view The button "Cancel" view.

     */
    private void onNoneClicked(View view) {
        // null signals that the user chose no backup.
        selectedListener.onBackupSelected(null);
        dismiss();
    }

    public static void selectNoneAndDismiss(DialogBackups dialogBackups, View view) {
        dialogBackups.onNoneClicked(view);
    }

    /**
     * Shows a dialog asking if you really want to delete the backups.
     */
    private void showDialogDeleteBackups() {
        // Create the dialog and set the layout.
        CustomDialog customDialog = new CustomDialog(context);
        final Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        // Get views.
        TextView text = customDialog.setTextDialog(R.id.textBody);
        Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        Button buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);
        // Set the custom icon and text.
        text.setText(R.string.message_question_10);
        buttonOk.setText(R.string.button_yes);
        buttonCancel.setText(R.string.button_no);
        buttonOk.setOnClickListener(new ClickDispatcher(0, this, dialog));
        buttonCancel.setOnClickListener(new DialogClickDispatcher(dialog, 0));
    }

    /**
     * Delete all backups files from the folder.

     * @param dialog The dialog.
     * @param view   The button triggered.

     */
    private void deleteAllBackups(Dialog dialog, View view) {
        // The toast is shown before deletion, so it appears even if deleteBackups fails.
        Toast.makeText(context, R.string.message_toast_15, Toast.LENGTH_LONG).show();
        // Delete the files from the folder.
        (new BackupManager(context)).deleteBackups();
        // Clear the list.
        listFiles.clear();
        // The adapter shares listFiles, so notifying it is enough to empty the view.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    public static void deleteBackupsAndRefresh(DialogBackups dialogBackups, Dialog dialog, View view) {
        dialogBackups.deleteAllBackups(dialog, view);
    }

    /**
     * Close the dialog.

     * @param dialog The dialog.
     * @param view   The button that triggered the method.

     */
    private static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        closeDialog(dialog, view);
    }

    public interface OnSelectedListener {

        void onBackupSelected(ModelFileBackup file);
    }
}
