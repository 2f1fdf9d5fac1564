/*
 * Manages backups of the app's SQLite database and the settings for automatic backups, all stored
 * in SharedPreferences. onAttach keeps the host Activity and context, and onCreateView uses them
 * to build the helper objects, fill the three setting spinners from stored values and wire the
 * buttons. Each setting dialog writes its list position straight into a preference, clears the
 * stored automatic-backup markers and refreshes which rows are visible. Manual create and search
 * choices go through execute, which checks the license and, for server or mail, the account email.
 * When no email is known, execute starts the Google sign-in chain (signInGoogle, then
 * launchSignIn, then handleSignInResult). That chain resumes the pending request through the
 * continueBackup and isServerBackup fields. onResume finishes a Dropbox request that was flagged
 * in preferences before the user returned.
 */
package mic.app.gastosdiarios.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.listeners.CallbackDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterBackupOption;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FillDatabase;
import mic.app.gastosdiarios.files.ResetDatabase;
import mic.app.gastosdiarios.files.SearchBackupsOnDevice;
import mic.app.gastosdiarios.google.DriveV3;
import mic.app.gastosdiarios.google.SetAnalytics;
import mic.app.gastosdiarios.models.ModelImageText;
import mic.app.gastosdiarios.server.RequestMail;
import mic.app.gastosdiarios.server.backups.ServerBackupsS3;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentDatabase extends Fragment {

    /**
     * Runs before onCreateView, so the activity and context fields are set by the time the helpers
     * are built there.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.activity = (Activity) context;
        this.context = context;
    }

    // Variables
    private static final String TAG = "FRAGMENT_DATABASE";
    /**
     * File name used for device backups, the Drive upload name and the temporary file sent by
     * mail.
     */
    private static final String BACKUP_NAME = "database.sqlite";
    /**
     * Passed as the type to showDialogBackup and execute; it picks the dialog title, whether the
     * Email row is added and which action table execute uses.
     */
    private final static int BACKUP_CREATE = 0;
    private final static int BACKUP_SEARCH = 1;
    /**
     * Lets onResume run the analytics setup only on the first resume of this instance, and check
     * for a pending Dropbox request on every later resume.
     */
    private boolean isFirstOpen = true;
    /**
     * Set by execute before a sign-in is started, then read by handleSignInResult to choose
     * between a server backup (true) and a mail backup (false).
     */
    private boolean isServerBackup = false;
    // True while a backup or mail waits for the sign-in; the email button only changes the account.
    private boolean continueBackup = false;
    /**
     * Counts taps on the database version text in the details dialog. Starting at 1, the first two
     * taps raise it to 3, and the third and every later tap reach the test-mode branch. It is
     * never reset while this instance lives.
     */
    private int counter = 1;
    /**
     * Period values are also the positions in the period menu and the values stored under
     * "backup_period", so all three must keep the same order.
     */
    private static final int PERIOD_NEVER = 0;
    private static final int PERIOD_DAILY = 1;
    private static final int PERIOD_WEEKLY = 2;
    private static final int PERIOD_MONTHLY = 3;
    /**
     * Stored under "backup_connection" and equal to the row positions of the connection menu.
     */
    private static final int CONNECTION_ONLY_WIFI = 0;
    private static final int CONNECTION_WIFI_OR_CELLULAR = 1;
    /**
     * Selectors shared by getListMenu and updateText to pick which setting's menu or label is
     * built.
     */
    private static final int DATABASE_PERIOD = 0;
    private static final int DATABASE_SEND_TO = 1;
    private static final int DATABASE_CONNECTION = 2;

    // Declare classes
    private Context context;
    private Activity activity;
    private Database bd;
    private Functions functions;
    private SharedPreferences preferences;
    private CustomDialog customDialog;
    private PurchaseManager purchaseManager;
    private Theme theme;
    private BackupManager backupManager;
    /**
     * Kept as a field so handleSignInResult can dismiss the dialog that signInGoogle opened;
     * requestSendMail uses its own local dialog instead.
     */
    private DialogLoading dialogLoading;

    // Declare views
    private TextView spinnerBackup;
    private TextView spinnerSendTo;
    private TextView spinnerConnection;
    private Button buttonCreate;
    private Button buttonSearch;
    private Button buttonReset;
    private Button buttonDetails;
    private Button buttonEmail;
    /**
     * Loaded from preferences in onCreateView and replaced after a successful sign-in; execute
     * reads it to decide whether a sign-in is needed first.
     */
    private String email;
    /**
     * Both rows are shown or hidden by updateScreen based on the stored period and destination.
     */
    private LinearLayout layoutSendTo;
    private LinearLayout layoutConnection;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set view
        View view = inflater.inflate(R.layout.fragment_database, container, false);

        // Init classes
        theme = new Theme(context, view);
        // Kept for the table counts and the version shown in the details dialog.
        bd = new Database(context);
        functions = new Functions(context);
        backupManager = new BackupManager(context);
        // Called each time the view is created, before any setting is read on this screen.
        backupManager.createAutomaticBackup();
        customDialog = new CustomDialog(context);
        purchaseManager = new PurchaseManager(context);

        // Get preferences
        preferences = functions.getSharedPreferences();

        // Find views by id
        layoutSendTo = view.findViewById(R.id.layoutSendTo);
        layoutConnection = view.findViewById(R.id.layoutConnection);

        // Set theme
        theme.setScrollMain(R.id.scrollMain);
        theme.setTextView(R.id.text1);
        theme.setTextView(R.id.text2);
        theme.setTextView(R.id.text3);

        // Set spinners
        spinnerBackup = theme.setSpinner(R.id.spinnerBackup);
        spinnerSendTo = theme.setSpinner(R.id.spinnerSendTo);
        spinnerConnection = theme.setSpinner(R.id.spinnerConnection);
        // The spinners are TextViews whose text comes from the stored preference values, not from
        // an adapter.
        spinnerBackup.setText(updateText(DATABASE_PERIOD));
        spinnerSendTo.setText(updateText(DATABASE_SEND_TO));
        spinnerConnection.setText(updateText(DATABASE_CONNECTION));
        // Needs layoutSendTo and layoutConnection, which are found above, to set the initial
        // visibility.
        updateScreen();

        // Spinner listeners
        spinnerBackup.setOnClickListener(new DatabaseClickListener(this, 7));
        spinnerSendTo.setOnClickListener(new DatabaseClickListener(this, 0));
        spinnerConnection.setOnClickListener(new DatabaseClickListener(this, 1));

        // Set buttons
        buttonCreate = theme.setButton(R.id.buttonCreate);
        buttonSearch = theme.setButton(R.id.buttonSearch);
        buttonReset = theme.setButton(R.id.buttonReset);
        buttonDetails = theme.setButton(R.id.buttonDetails);

        // Button listeners
        buttonCreate.setOnClickListener(new DatabaseClickListener(this, 2));
        buttonSearch.setOnClickListener(new DatabaseClickListener(this, 3));
        buttonReset.setOnClickListener(new DatabaseClickListener(this, 4));
        buttonDetails.setOnClickListener(new DatabaseClickListener(this, 5));

        // Set the last backup date
        TextView textLastBackup = theme.setTextView(R.id.textLastBackup);
        // Shows the date reported by the backup manager for the last backup.
        textLastBackup.setText(backupManager.getBackupDate());

        // Get email from preferences
        email = preferences.getString("backup_email", context.getString(R.string.text_empty));

        // Set email
        theme.setTextView(R.id.textEmail);
        buttonEmail = theme.setButton(R.id.buttonEmail);
        // While no email is known, the button shows the generic email label instead of an address.
        buttonEmail.setText(email.isEmpty() ? context.getString(R.string.email) : email);
        buttonEmail.setOnClickListener(new DatabaseClickListener(this, 6));

        // return view
        return view;
    }

    /**
     * The option is the row position from getListOptions: 0 Device, 1 Server, 2 Drive, 3 Dropbox,
     * 4 Email (Email exists only for create). For example, with type BACKUP_CREATE, option 4, a
     * valid license and an empty email, it sets isServerBackup to false and continueBackup to
     * true, then starts the sign-in. Once the account is known, handleSignInResult calls
     * requestSendMail.
     */
    private void execute(int type, int option) {
        // If the option is NOT Device
        if (option != 0) {
            // If is not licensed, show dialog license
            if (!purchaseManager.isLicensed()) {
                customDialog.showDialogLicenseRequired();
                return;
            }
        }
        // If option is Server or Mail and there is no email, ask for it
        if (option == 4 || option == 1) {
            if (email.isEmpty() || email.equals("Email")) {
                // Remembers which of the two requests to resume once the sign-in returns.
                isServerBackup = option == 1;
                continueBackup = true;
                signInGoogle();
                return;
            }
        }
        // Backup
        if (type == BACKUP_CREATE) {
            // Server and Drive get request type 0 here, the same code drive documents as "Save".
            switch (option) {
                case 0:
                    saveBackupOnDevice();
                    break;
                case 1:
                    requestServerBackup(0);
                    break;
                case 2:
                    drive(0);
                    break;
                case 3:
                    uploadToDropbox();
                    break;
                case 4:
                    requestSendMail();
                    break;
            }
        }
        // Search backup
        if (type == BACKUP_SEARCH) {
            // There are only four rows in search mode, so option 4 never arrives here; any
            // unlisted option does nothing.
            switch (option) {
                case 0:
                    new SearchBackupsOnDevice(context).executeOnBackground();
                    break;
                case 1:
                    // Request type 2 asks for the list of backups, matching drive's "Get file
                    // list" code.
                    requestServerBackup(2);
                    break;
                case 2:
                    drive(2);
                    break;
                case 3:
                    getBackupListFromDropbox();
                    break;
            }
        }
    }

    /**
     * The stored period is used directly as an index into the menu, so a stored value outside 0 to
     * 3 would make listMenu.get throw IndexOutOfBoundsException.
     */
    private void showDialogMenuBackups() {

        // Get list from menu
        List<ModelImageText> listMenu = getListMenu(DATABASE_PERIOD);

        // Set the preferences value in the menu
        int preferencesValue = preferences.getInt("backup_period", PERIOD_DAILY);
        ModelImageText modelImageText = listMenu.get(preferencesValue);
        modelImageText.setChecked(true);

        // Set dialog
        Dialog dList = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);

        // Set adapter
        listView.setAdapter(new AdapterImageText(context, functions.isTablet(), listMenu, true));

        // Listener
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Get menu item value
            ModelImageText imageText = listMenu.get(position);
            // getString returns a string resource id, which setText(int) below resolves.
            int value = imageText.getString();
            // Change spinner text
            spinnerBackup.setText(value);
            // Set new value in preferences
            preferences.edit().putInt("backup_period", position).apply();
            // Reset backup date
            resetBackupDate();
            // Update screen
            updateScreen();
            // Close dialog
            dList.dismiss();
        });
    }

    /**
     * Static entry point that takes the fragment as a parameter and forwards to the private dialog
     * method.
     */
    public static void onBackupPeriodClick(FragmentDatabase fragment, View view) {
        fragment.showDialogMenuBackups();
    }

    /**
     * Works like the period dialog but does not call updateScreen, because the connection choice
     * does not change which rows are visible.
     */
    private void showDialogConnection() {

        // Get list from menu
        List<ModelImageText> listMenu = getListMenu(DATABASE_CONNECTION);

        // Set the preferences value in the menu
        int preferencesValue = preferences.getInt("backup_connection", CONNECTION_ONLY_WIFI);
        // The stored connection is used as the index, so only 0 and 1 are valid values.
        ModelImageText modelImageText = listMenu.get(preferencesValue);
        modelImageText.setChecked(true);

        // Set dialog
        Dialog dList = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);

        // Set adapter
        listView.setAdapter(new AdapterImageText(context, functions.isTablet(), listMenu, true));

        // Listener
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Get menu item value
            ModelImageText imageText = listMenu.get(position);
            int value = imageText.getString();
            // Change spinner text
            spinnerConnection.setText(value);
            // Set new value in preferences
            preferences.edit().putInt("backup_connection", position).apply();
            // Reset backup date
            resetBackupDate();
            // Close dialog
            dList.dismiss();
        });

    }

    public static void onConnectionClick(FragmentDatabase fragment, View view) {
        fragment.showDialogConnection();
    }

    /**
     * Row 0 (device) is applied at once; the other rows are applied only with a valid license. The
     * list dialog closes in every case, including when the license dialog is opened instead.
     */
    private void showDialogMenuSend() {

        // Get preferences value
        int preferencesValue = preferences.getInt("backup_send_to", 0);

        // Get list from menu
        List<ModelImageText> listMenu = getListMenu(DATABASE_SEND_TO);

        // Set the preferences value in the menu
        ModelImageText modelImageText = listMenu.get(preferencesValue);
        modelImageText.setChecked(true);

        // Set dialog
        Dialog dList = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);

        // Set adapter
        listView.setAdapter(new AdapterImageText(context, functions.isTablet(), listMenu, false));

        // Listener
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Get menu item value
            ModelImageText imageText = listMenu.get(position);
            int value = imageText.getString();
            // If the item is "Device"
            if (position == 0) {
                // Apply changes
                applyChanges(value, position);
            } else {
                // If the app is NOT licensed
                if (!purchaseManager.isLicensed()) {
                    customDialog.showDialogLicenseRequired();
                } else {
                    applyChanges(value, position);
                }
            }
            // Close dialog
            dList.dismiss();
        });
    }

    public static void onSendToClick(FragmentDatabase fragment, View view) {
        fragment.showDialogMenuSend();
    }

    /**
     * Applies a destination only if it is ready. Server (1) only shows an information dialog and
     * is never saved. Drive (2) needs an account from an earlier Google sign-in. Dropbox (3) needs
     * the "dropbox" preference to be nonzero. When a check fails, the spinner and "backup_send_to"
     * keep their old values.
     */
    private void applyChanges(int value, int position) {
        // If is server backups, show warning message and return
        if (position == 1) {
            showDialogError(R.drawable.server, R.string.server,
                    R.string.message_server_automatic_backup, R.string.text_empty);
            return;
        }
        // If Drive is selected
        if (position == 2) {
            // Get the Google Drive account
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(activity);
            // If is NOT logged
            if (googleAccount == null) {
                // Show dialog
                showDialogError(R.drawable.drive, R.string.drive, R.string.manual_backup_required_01,
                        R.string.manual_backup_required_02);
                return;
            }
        }
        // If Dropbox is selected
        if (position == 3) {
            // A value of 0 is taken to mean Dropbox is not set up; any other value lets the change
            // through.
            int dropboxEnabled = preferences.getInt("dropbox", 0);
            // If is NOT logged
            if (dropboxEnabled == 0) {
                // Show dialog
                showDialogError(R.drawable.dropbox, R.string.dropbox, R.string.manual_backup_required_01,
                        R.string.manual_backup_required_02);
                return;
            }
        }
        // Change spinner text
        spinnerSendTo.setText(value);
        // Set new value in preferences
        preferences.edit().putInt("backup_send_to", position).apply();
        // Reset backup date
        resetBackupDate();
        // Update screen
        updateScreen();
    }

    /**
     * With the period set to never, both rows are hidden. Otherwise the destination row is shown
     * and the connection row appears only for non-device destinations. For example, period weekly
     * (2) with send-to Dropbox (3) shows both rows, while daily with device (0) shows only the
     * destination row. INVISIBLE keeps the rows' space in the layout.
     */
    private void updateScreen() {
        // Get preferences value
        int period = preferences.getInt("backup_period", PERIOD_DAILY);
        int sendTo = preferences.getInt("backup_send_to", 0);
        // Period validation
        if (period == PERIOD_NEVER) {
            layoutSendTo.setVisibility(View.INVISIBLE);
            layoutConnection.setVisibility(View.INVISIBLE);
        } else {
            layoutSendTo.setVisibility(View.VISIBLE);
            // Device selected (no connection type needed)
            if (sendTo == 0) {
                layoutConnection.setVisibility(View.INVISIBLE);
            } else {
                layoutConnection.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row order sets the values that get stored, since the click handlers save the position. An
     * unknown selector returns an empty list.
     */
    private List<ModelImageText> getListMenu(int position) {
        // Declare list for integer and string
        List<ModelImageText> list = new ArrayList<>();
        // Analyze the spinner position and the parameters position
        switch (position) {
            case DATABASE_PERIOD: // Period
                list.add(new ModelImageText(R.drawable.option_remove_icon, R.string.never));
                list.add(new ModelImageText(R.drawable.simple_date, R.string.daily));
                list.add(new ModelImageText(R.drawable.simple_date, R.string.weekly));
                list.add(new ModelImageText(R.drawable.simple_date, R.string.monthly));
                break;
            case DATABASE_SEND_TO: // Send to
                list.add(new ModelImageText(R.drawable.cellphone_medium, R.string.device));
                list.add(new ModelImageText(R.drawable.server_medium, R.string.server));
                list.add(new ModelImageText(R.drawable.drive_medium, R.string.drive));
                list.add(new ModelImageText(R.drawable.dropbox_medium, R.string.dropbox));
                break;
            case DATABASE_CONNECTION: // Connection
                list.add(new ModelImageText(R.drawable.backups_wifi, R.string.database_backup_connection_01));
                list.add(new ModelImageText(R.drawable.backups_mobile_data, R.string.database_backup_connection_02));
                break;
        }
        return list;
    }

    /**
     * Daily and monthly markers are cleared to empty strings and the weekly one to 0, all written
     * in one apply.
     */
    private void resetBackupDate() {
        // Get preferences
        SharedPreferences.Editor editor = preferences.edit();
        // Reset the values
        editor.putString("automatic_backup_daily", "");
        editor.putInt("automatic_backup_weekly", 0);
        editor.putString("automatic_backup_monthly", "");
        editor.apply();
    }

    /**
     * Builds a fixed two-line attention dialog; the icon is passed as the bottom drawable, so it
     * appears under the title text.
     */
    private void showDialogError(int resIcon, int resTitle, int resLine1, int resLine2) {
        // Set dialog
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_attention, false);
        TextView dialogTitle = customDialog.setTitleDialog(R.id.titleDialog);
        TextView textLine1 = customDialog.setTextDialog(R.id.textLine1);
        TextView textLine2 = customDialog.setTextDialog(R.id.textLine2);
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);

        // Fill the views
        dialogTitle.setText(resTitle);
        dialogTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resIcon);
        textLine1.setText(resLine1);
        textLine2.setText(resLine2);

        // Set listener
        buttonOk.setOnClickListener(new DialogClickListener(dialog, 3));
    }

    public static void dismissErrorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Row counts are formatted with US grouping, for example 12345 becomes "12,345", while column
     * counts are shown as plain numbers. Tapping the version text counts toward test mode through
     * showDialogTest.
     */
    private void showDialogDetails() {

        // Set dialog
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_database_details, true);
        LinearLayout layoutTable = dialog.findViewById(R.id.layoutTable);

        // Set views
        layoutTable.setBackgroundResource(theme.getBackgroundResource());
        customDialog.setHeaderDialog(R.id.database_header_1);
        customDialog.setHeaderDialog(R.id.database_header_2);
        customDialog.setHeaderDialog(R.id.database_header_3);

        customDialog.setCellDialog(R.id.database_name_1);
        customDialog.setCellDialog(R.id.database_name_2);
        customDialog.setCellDialog(R.id.database_name_3);
        customDialog.setCellDialog(R.id.database_name_4);
        customDialog.setCellDialog(R.id.database_name_5);
        customDialog.setCellDialog(R.id.database_name_6);

        TextView row1 = customDialog.setCellDialog(R.id.database_row_1);
        TextView row2 = customDialog.setCellDialog(R.id.database_row_2);
        TextView row3 = customDialog.setCellDialog(R.id.database_row_3);
        TextView row4 = customDialog.setCellDialog(R.id.database_row_4);
        TextView row5 = customDialog.setCellDialog(R.id.database_row_5);
        TextView row6 = customDialog.setCellDialog(R.id.database_row_6);

        TextView col1 = customDialog.setCellDialog(R.id.database_col_1);
        TextView col2 = customDialog.setCellDialog(R.id.database_col_2);
        TextView col3 = customDialog.setCellDialog(R.id.database_col_3);
        TextView col4 = customDialog.setCellDialog(R.id.database_col_4);
        TextView col5 = customDialog.setCellDialog(R.id.database_col_5);
        TextView col6 = customDialog.setCellDialog(R.id.database_col_6);

        // Fill the row and column counts of each table
        row1.setText(getFormattedNumber(getCount("table_movements", "rows")));
        row2.setText(getFormattedNumber(getCount("table_categories", "rows")));
        row3.setText(getFormattedNumber(getCount("table_automatics", "rows")));
        row4.setText(getFormattedNumber(getCount("table_cardviews", "rows")));
        row5.setText(getFormattedNumber(getCount("table_accounts", "rows")));
        row6.setText(getFormattedNumber(getCount("table_budgets", "rows")));

        // Column counts use String.valueOf, so they are never grouped.
        col1.setText(String.valueOf(getCount("table_movements", "cols")));
        col2.setText(String.valueOf(getCount("table_categories", "cols")));
        col3.setText(String.valueOf(getCount("table_automatics", "cols")));
        col4.setText(String.valueOf(getCount("table_cardviews", "cols")));
        col5.setText(String.valueOf(getCount("table_accounts", "cols")));
        col6.setText(String.valueOf(getCount("table_budgets", "cols")));

        TextView textVersion = customDialog.setTextDialog(R.id.textVersion);
        String versionName = context.getString(R.string.database_version) + " "
                + bd.getVersion();
        textVersion.setText(versionName);

        // Listener
        textVersion.setOnClickListener(mView -> showDialogTest(dialog));

        // Set and listener to button
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        buttonOk.setOnClickListener(new DialogClickListener(dialog, 6));
    }

    public static void onDetailsClick(FragmentDatabase fragment, View view) {
        fragment.showDialogDetails();
    }

    public static void dismissDetailsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void showDialogTest(Dialog dialog) {

        // The first taps only advance the counter; see the counter field for the count.
        if (counter < 3) {
            counter++;
        } else {
            // Test mode is offered only while table_movements is empty; otherwise an attention
            // message is shown and the details dialog stays open.
            if (!new Database(context).isTableEmpty("table_movements")) {
                customDialog.showDialog(R.string.message_attention_20,
                        "", R.layout.dialog_attention);
            } else {
                // The details dialog is closed before the confirmation is built, so only one
                // dialog is on screen.
                dialog.dismiss();
                Dialog dialogConfirm = customDialog.buildDialog(R.layout.dialog_confirm, true);
                TextView textBody = customDialog.setTextDialog(R.id.textBody);
                View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
                View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

                textBody.setText("Activate " + "test" + " mode?");
                buttonOk.setOnClickListener(v -> {
                    dialogConfirm.dismiss();
                    // The confirmation is closed first, then FillDatabase runs in the background.
                    new FillDatabase(context).executeOnBackground();
                });
                buttonCancel.setOnClickListener(new DialogClickListener(dialogConfirm, 4));
            }
        }

    }

    public static void dismissTestDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showDialogReset() {
        // Only the OK button starts ResetDatabase, which runs in the background while the dialog
        // closes right away.
        Dialog dialogConfirm = customDialog.buildDialog(R.layout.dialog_reset, true);
        customDialog.setTextDialog(R.id.textBody);
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);
        buttonOk.setOnClickListener(v -> {
            // Start execute on background
            new ResetDatabase(context).executeOnBackground();
            // Close dialog
            dialogConfirm.dismiss();
        });
        buttonCancel.setOnClickListener(new DialogClickListener(dialogConfirm, 5));
    }

    public static void onResetClick(FragmentDatabase fragment, View view) {
        fragment.showDialogReset();
    }

    public static void dismissResetDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds the create or search chooser. The clicked row position is passed unchanged as the
     * option to execute, so the order in getListOptions must match execute's switch cases.
     */
    private void showDialogBackup(int type) {
        // Set dialog
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backup, true);
        ListView listView = dialog.findViewById(R.id.listBackups);
        TextView title = dialog.findViewById(R.id.titleDialog);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonClose);

        // Get list options
        List<ModelImageText> listMenu = getListOptions(type);

        // Set title
        int resId = type == BACKUP_CREATE ? R.string.database_backup : R.string.database_search;
        title.setText(resId);

        // Set listView
        listView.setAdapter(new AdapterBackupOption(context, listMenu));
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            // The chooser is dismissed before execute, so any dialog that execute opens is shown
            // alone.
            dialog.dismiss();
            execute(type, position);
        });

        // Listener
        buttonCancel.setOnClickListener(new DialogClickListener(dialog, 7));
    }

    public static void onCreateBackupClick(FragmentDatabase fragment, View view) {
        fragment.showDialogBackup(BACKUP_CREATE);
    }

    public static void onSearchBackupClick(FragmentDatabase fragment, View view) {
        fragment.showDialogBackup(BACKUP_SEARCH);
    }

    public static void dismissBackupDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Device is added with isOption false, so it never gets the license suffix. Email is appended
     * as the fifth row only when creating.
     */
    private List<ModelImageText> getListOptions(int type) {
        // Declare list for Backup option class
        List<ModelImageText> listMenu = new ArrayList<>();
        listMenu.add(add(R.string.device, R.drawable.cellphone_medium, false));
        listMenu.add(add(R.string.server, R.drawable.server_medium, true));
        listMenu.add(add(R.string.drive, R.drawable.drive_medium, true));
        listMenu.add(add(R.string.dropbox, R.drawable.dropbox_medium, true));
        if (type == BACKUP_CREATE) {
            listMenu.add(add(R.string.email, R.drawable.email_medium, true));
        }
        return listMenu;
    }

    /**
     * With a valid license, labels are returned unchanged. Without one, option rows get the
     * dialog_license text in parentheses after the label, for example the server label followed by
     * that suffix, while device stays plain.
     */
    private ModelImageText add(int resId, int resIcon, boolean isOption) {
        String text = context.getString(resId);
        // If the licensed is valid
        if (purchaseManager.isLicensed()) {
            return new ModelImageText(text, resIcon);
        }
        String strLicense = " (" + context.getString(R.string.dialog_license) + ")";
        return new ModelImageText(text + (isOption ? strLicense : ""), resIcon);
    }
    /**
     * The result array carries a status at index 0, compared with "success", and a message at
     * index 2 that is shown in both the success and the failure dialog.
     */
    private void saveBackupOnDevice() {
        // Create backup on device
        String[] result = backupManager.createBackupOnDevice(BACKUP_NAME);
        // If is success
        if (result[0].equals("success")) {
            String message = result[2];
            customDialog.showDialog(R.string.message_information_04, message,
                    R.layout.dialog_information);
        } else {
            String error = result[2];
            customDialog.showDialog(R.string.message_attention_21, error,
                    R.layout.dialog_attention);
        }
    }
    /**
     * The main buttons are disabled until onServerBackupFinished enables them again. The request
     * type is 0 to create and 2 to list, as used in execute.
     */
    private void requestServerBackup(int requestType) {
        setEnableButtons(false);
        new ServerBackupsS3(context, getParentFragmentManager())
                .sendRequest(requestType, new DatabaseResultCallback(this));
    }

    /**
     * Starts the DriveV3 activity with the action as an extra. Only a save (0) also passes the
     * backup name and the absolute path of the database file.
     */
    private void drive(int requestType) {
        // Create intent to Drive
        Intent intent = new Intent(activity, DriveV3.class);
        // drive_action: 0) Save, 2) Get file list
        intent.putExtra("drive_action", requestType);
        // If is a send file request
        if (requestType == 0) {
            File file = backupManager.getFileDatabase();
            intent.putExtra("file_drive", BACKUP_NAME);
            intent.putExtra("file_path", file.getAbsolutePath());
            // Show in log the Drive event
            Log.i(TAG, "Save backup on Google Drive...");
        } else {
            // Show in log the Drive event
            Log.i(TAG, "Get file list from Google Drive...");
        }
        // Start activity
        context.startActivity(intent);
        // Called after startActivity so the new screen opens with a fade instead of the default
        // animation.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void uploadToDropbox() {
        Log.i(TAG, "Save backup on Dropbox...");
        // Upload file to Dropbox
        DropboxV2 dropboxV2 = new DropboxV2(context);
        dropboxV2.startUploadBackup(backupManager.getFileDatabase(), false);
    }

    private void getBackupListFromDropbox() {
        Log.i(TAG, "Get file list from Dropbox...");
        // Get file list from Dropbox
        DropboxV2 dropboxV2 = new DropboxV2(context);
        // Also called from onResume when a pending Dropbox action equals 4.
        dropboxV2.requestBackupList();
    }

    /**
     * Maps a stored preference to its label. If the stored value or the request type matches no
     * case, it returns an empty string, which leaves the spinner blank.
     */
    private String updateText(int requestType) {
        int preferencesValue;
        String valueText = "";

        // Backup type
        if (requestType == DATABASE_PERIOD) {
            preferencesValue = preferences.getInt("backup_period", PERIOD_DAILY);
            switch (preferencesValue) {
                case PERIOD_NEVER:
                    valueText = context.getString(R.string.never);
                    break;
                case PERIOD_DAILY:
                    valueText = context.getString(R.string.daily);
                    break;
                case PERIOD_WEEKLY:
                    valueText = context.getString(R.string.weekly);
                    break;
                case PERIOD_MONTHLY:
                    valueText = context.getString(R.string.monthly);
                    break;
            }
        }

        // Backup send to
        if (requestType == DATABASE_SEND_TO) {
            preferencesValue = preferences.getInt("backup_send_to", 0);
            switch (preferencesValue) {
                case 0:
                    valueText = context.getString(R.string.device);
                    break;
                case 1:
                    valueText = context.getString(R.string.server);
                    break;
                case 2:
                    valueText = context.getString(R.string.drive);
                    break;
                case 3:
                    valueText = context.getString(R.string.dropbox);
                    break;
            }
        }

        // Backup connection
        if (requestType == DATABASE_CONNECTION) {
            preferencesValue = preferences.getInt("backup_connection", CONNECTION_ONLY_WIFI);
            switch (preferencesValue) {
                case CONNECTION_ONLY_WIFI:
                    valueText = context.getString(R.string.database_backup_connection_01);
                    break;
                case CONNECTION_WIFI_OR_CELLULAR:
                    valueText = context.getString(R.string.database_backup_connection_02);
                    break;
            }
        }

        return valueText;
    }

    private String getFormattedNumber(int number) {
        // Locale.US fixes the comma grouping whatever the device language is.
        return NumberFormat.getInstance(Locale.US).format(number);
    }

    private int getCount(String tableName, String operation) {
        // The operation is "rows" or "cols", as used in showDialogDetails.
        return bd.getCount(tableName, operation);
    }

    /**
     * Toggles the four main buttons; the email button stays enabled.
     */
    private void setEnableButtons(boolean value) {
        Log.i(TAG, "setEnableButtons(): " + value);
        // Enable or disable
        buttonCreate.setEnabled(value);
        buttonSearch.setEnabled(value);
        buttonReset.setEnabled(value);
        buttonDetails.setEnabled(value);
    }

    public static void onServerBackupFinished(FragmentDatabase fragment) {
        fragment.setEnableButtons(true);
    }

    /**
     * Sends a temporary copy of the database to the stored email. If the copy cannot be created,
     * an attention dialog names the backup file. Otherwise a loading dialog is shown and passed to
     * the mail request together with this fragment; showMailResult later writes the final text
     * into that same dialog.
     */
    private void requestSendMail() {
        Log.i(TAG, "requestSendMail()");
        // Create a backup to send by mail
        File file = backupManager.createBackupTemp(BACKUP_NAME);
        // If the creation process is OK
        if (file != null) {
            // Set Dialog
            DialogLoading dialogLoading = DialogLoading.initEmail(context, email);
            dialogLoading.show(getParentFragmentManager(), "");
            // Call to RequestMail class
            new RequestMail(context).sendMailWithFile(email, file,
                    new CallbackDispatcher(1, this, dialogLoading));
        } else {
            // File created unsuccessfully
            customDialog.showDialog(R.string.message_attention_21,
                    BACKUP_NAME, R.layout.dialog_attention);
        }
    }

    /**
     * The Boolean is unboxed in the if, so a null result would throw NullPointerException.
     */
    private void showMailResult(DialogLoading dialogLoading, Boolean result, String message) {
        if (result) {
            dialogLoading.setMessageFinal(getString(R.string.message_email_sent));
        } else {
            // On failure, the error message from the request is appended to the generic failure
            // text.
            String errorMessage = context.getString(R.string.message_email_fail) + " "
                    + message;
            dialogLoading.setMessageFinal(errorMessage);
        }
    }

    public static void onSendMailResult(FragmentDatabase fragment, DialogLoading dialogLoading, Boolean isSent, String message) {
        fragment.showMailResult(dialogLoading, isSent, message);
    }

    /**
     * Shows the loading dialog, then signs out of any previous account before launching the
     * sign-in. Signing out first makes the sign-in intent ask for an account again instead of
     * reusing the last one.
     */
    private void signInGoogle() {
        Log.i(TAG, "signInGoogle()");
        // Set dialog
        dialogLoading = DialogLoading.initGoogle(context, email);
        dialogLoading.show(getParentFragmentManager(), "");
        // first we initialize the sign-in client
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);
        // then we sign out the previously obtained account
        client.signOut().addOnCompleteListener(new CallbackDispatcher(0, this, client));
    }

    public static void onSignInClick(FragmentDatabase fragment, View view) {
        // Cleared so a sign-in started from the email button only updates the account and never
        // resumes a backup or mail.
        fragment.continueBackup = false;
        fragment.signInGoogle();
    }

    private void launchSignIn(GoogleSignInClient client, Task<Void> task) {
        // here we will sign in with the intent and launch it with our request sign in
        requestSignInGoogle.launch(client.getSignInIntent());
    }

    public static void onSignOutComplete(FragmentDatabase fragment, GoogleSignInClient client, Task<Void> task) {
        fragment.launchSignIn(client, task);
    }

    /**
     * Registered in the field initializer, which runs during construction; AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> requestSignInGoogle = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new DatabaseResultCallback(this));

    /**
     * The loading dialog is dismissed first for every result code. A result other than RESULT_OK
     * ends the flow with no message.
     */
    private void handleSignInResult(ActivityResult result) {
        dialogLoading.dismiss();

        // Log in was successful
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            // Reads the signed-in account from the result intent; task.getResult throws
            // ApiException if the sign-in failed.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            String email;
            try {
                // extract the email
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    email = account.getEmail();
                    // The new address is stored in the field, on the button and in "backup_email",
                    // so the execute check passes on the next request.
                    this.email = email;
                    buttonEmail.setText(email);
                    // Update the preferences
                    preferences.edit().putString("backup_email", account.getEmail()).apply();
                    // Continue the process, if one asked for the account
                    if (continueBackup && isServerBackup) {
                        requestServerBackup(0);
                    } else if (continueBackup) {
                        requestSendMail();
                    }
                } else {
                    // Cannot get the email address
                    String message = getString(R.string.message_empty_email);
                    customDialog.showDialog(R.string.message_error_try_again,
                            message, R.layout.dialog_attention);
                }
            } catch (ApiException e) {
                // Failure details are shown as a long toast as well as written to the log.
                String errorMessage = "onActivityResult(): " + e.getMessage();
                // show error
                Log.e(TAG, errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void onSignInResult(FragmentDatabase fragment, ActivityResult result) {
        fragment.handleSignInResult(result);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Execute on first open
        if (isFirstOpen) {
            new SetAnalytics(context);
            isFirstOpen = false;
        } else if (preferences.getBoolean("dropbox_continue", false)) {
            // Complete the Dropbox request
            preferences.edit().putBoolean("dropbox_continue", false).apply();
            int action = preferences.getInt("dropbox_action", 0);
            // If is the backup
            if (action == 4) {
                getBackupListFromDropbox();
            } else {
                uploadToDropbox();
            }
        }

    }

}
