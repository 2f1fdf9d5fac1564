/*
 * Sends this app's local data to the server for the app in DE4 once the user is identified, then
 * hands off to that app. The user either types an email and password or signs in through
 * ButtonGoogleLogin, and both paths call requestSearchUser with a service id. That call opens a
 * non-cancelable progress dialog and asks ServerDailyExpenses4 to find the user. A found user with
 * positive ids leads to requestSendDatabase, whose response stores today's date under
 * date_migration_de4 and shows the result in the same dialog. Its views live in fields the
 * callbacks reuse, and onProgressCloseClick starts the other app's splash screen and, a second
 * later, returns to ActivityDailyExpenses4.
 */
package mic.app.gastosdiarios.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.google.ButtonGoogleLogin;
import mic.app.gastosdiarios.server.ServerDailyExpenses4;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

@SuppressLint("SetTextI18n")
public class ActivityDailyExpenses4Login extends AppCompatActivity {

    private static final String TAG = "DAILY_EXPENSES_4";
    private static final String DE4 = "com.encodemx.gastosdiarios4";
    /**
     * Service ids sent to the server: 0 when the second argument carries the typed password, 1
     * when it is an empty token after Google sign-in.
     */
    private static final int SERVICE_EMAIL = 0;
    private static final int SERVICE_GOOGLE = 1;

    private Functions functions;
    /**
     * The progress dialog and the three views below are set in showDialogProgress and read by the
     * server callbacks; they stay null until the first request.
     */
    private Dialog dlgProgress;
    private TextView textMessage;
    private Button buttonClose;
    private CustomDialog customDialog;
    private ProgressBar progressAction;
    private ServerDailyExpenses4 serverDailyExpenses4;
    private SharedPreferences preferences;
    /**
     * Row count of table_movements, read once in onCreate; 3000 or more triggers the size warnings
     * in showMessageAlert and showDialogProgress.
     */
    private int countMovements;

    // ============================================
    // LIFECYCLE - ONCREATE
    // ============================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_expenses_4_login);

        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        serverDailyExpenses4 = new ServerDailyExpenses4(this);
        preferences = functions.getSharedPreferences();
        Database database = new Database(this);
        countMovements = database.getCount("table_movements", "rows");

        EditText editEmail = findViewById(R.id.editEmail);
        EditText editPassword = findViewById(R.id.editPassword);
        // The email field is prefilled from the user_email preference, or left empty when none is
        // saved.
        String emailUser = preferences.getString("user_email", "");
        editEmail.setText(emailUser);

        Button buttonGoogle = findViewById(R.id.buttonGoogle);
        // The Google button is wired by ButtonGoogleLogin, which reports back through the same
        // callback class that requestSendDatabase uses.
        new ButtonGoogleLogin(this, this,
                buttonGoogle, new ActivityDailyExpenses4LoginCallback(this));

        findViewById(R.id.imageBack).setOnClickListener(new ActivityDailyExpenses4LoginClickListener(this, 0));

        // The lambda captures both fields, so onSendClick reads and validates their text at click
        // time.
        findViewById(R.id.buttonSend).setOnClickListener(v -> onSendClick(
                this, editEmail, editPassword, v));

        // Runs on every onCreate, so the large-data warning appears again if the screen is
        // recreated.
        showMessageAlert();
    }

    // ============================================
    // LIFECYCLE - ON KEY DOWN
    // ============================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    // ============================================
    // CLOSE ACTIVITY
    // ============================================

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public static void onBackClick(ActivityDailyExpenses4Login context, View v) {
        context.closeActivity();
    }

    // ============================================
    // ON SEND CLICK LISTENER
    // ============================================

    public static void onSendClick(ActivityDailyExpenses4Login context, EditText editEmail, EditText editPass,
                                   View v) {
        // While validation fails nothing is sent and no progress dialog opens; the typed password
        // goes to the server in the token slot, with SERVICE_EMAIL.
        if (context.validate(editEmail, editPass)) {
            String email = editEmail.getText().toString();
            String pass = editPass.getText().toString();
            context.requestSearchUser(email, pass, SERVICE_EMAIL);
        }
    }

    // ============================================
    // VALIDATE FORM
    // ============================================

    private boolean validate(EditText editEmail, EditText editPass) {
        String email = editEmail.getText().toString();
        String pass = editPass.getText().toString();
        // Email is checked first, so when both fields are empty only the email field shows an
        // error; text is not trimmed, so a lone space passes.
        if (email.isEmpty()) {
            editEmail.setError(getString(R.string.de4_message_error_email));
            return false;
        }
        if (pass.isEmpty()) {
            editPass.setError(getString(R.string.message_attention_08));
            return false;
        }
        return true;
    }

    // ============================================
    // ON PROGRESS CLOSE CLICK LISTENER
    // ============================================

    public static void onProgressCloseClick(ActivityDailyExpenses4Login context, View v) {
        // The progress dialog is dismissed before the launch; openDailyExpenses4 itself does
        // nothing once the activity is finishing.
        context.dlgProgress.dismiss();
        context.openDailyExpenses4();
    }

    // ============================================
    // OPEN - DAILY EXPENSES 4
    // ============================================

    private void openDailyExpenses4() {
        Log.i(TAG, "openDailyExpenses4()");
        // Skipped when the activity is finishing, so a late click cannot launch the other app from
        // a closing screen.
        if(!isFinishing()) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Explicit component: the ActivitySplash class inside the DE4 package, with
                // from_database_exported set to true for that app to read.
                intent.setComponent(new ComponentName(DE4, DE4 + ".ActivitySplash"));
                intent.putExtra("from_database_exported", true);
                intent.setType("text/plain");
                startActivity(intent);
                // Reached only when startActivity did not throw; if the other app is missing, the
                // exception is logged and this screen stays open.
                startActivityDailyExpenses4();
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    // ============================================
    // START - DAILY EXPENSES 4
    // ============================================

    private void startActivityDailyExpenses4() {
        // Posted on the main looper one second later, so the return to ActivityDailyExpenses4
        // follows the start of the other app.
        new Handler(getMainLooper()).postDelayed(
                () -> openActivityDailyExpenses4AndFinish(this), 1000);
    }

    // ============================================
    // SEARCH USER - CALLBACK
    // ============================================

    public static void onSearchUserResult(ActivityDailyExpenses4Login context, String email, boolean success,
                                          boolean isUserSaved, String message, int idUser, int idService) {
        // Results can arrive after the user has left; a finishing activity ignores them.
        if(context.isFinishing()) return;
        if (success) {
            if (isUserSaved) {
                // Both ids from the server must be positive to continue. For example, userId 7
                // with serviceId 0 shows the server message in an attention dialog and closes the
                // progress dialog instead of sending; only the send path leaves the progress
                // dialog open.
                if (idUser > 0 && idService > 0) {
                    context.requestSendDatabase(email, idUser, idService);
                } else {
                    context.customDialog.showDialog(R.string.text_empty, message, R.layout.dialog_attention);
                    context.dlgProgress.dismiss();
                }
            } else {
                context.customDialog.showDialog(R.string.de4_message_not_found, message, R.layout.dialog_attention);
                context.dlgProgress.dismiss();
            }
        } else {
            // On a failed search the progress dialog stays up, showing the message, with the close
            // button in place of the spinner.
            context.showMessageFinal(message);
        }
    }

    // ============================================
    // SEND DATABASE - CALLBACK
    // ============================================

    public static void onSendDatabaseResponse(ActivityDailyExpenses4Login context, boolean success, String message) {
        Log.i(TAG, "requestSendDatabase(): response");
        Log.i(TAG, "success: " + success);
        Log.i(TAG, "message: " + message);
        String dateToday = context.functions.getDate();
        // The date is saved before the finishing check and whatever success says, so
        // ActivityDailyExpenses4.tryToSend refuses another attempt for the rest of that day.
        context.preferences.edit().putString("date_migration_de4", dateToday).apply();
        if(!context.isFinishing()) {
            Handler handler = new Handler(context.getMainLooper());
            // Posting to the main looper runs showSendResult on the UI thread, 300 ms later.
            handler.postDelayed(() -> showSendResult(context, success, message), 300);
        }
    }

    // ============================================
    // SHOW - SEND RESULT
    // ============================================

    public static void showSendResult(ActivityDailyExpenses4Login context, boolean success, String message) {
        // The spinner gives way to the close button in every outcome.
        context.progressAction.setVisibility(View.GONE);
        context.buttonClose.setVisibility(View.VISIBLE);
        // Text choice: success gives the uploaded message, a null message gives the try-again
        // text, and an empty message gives de4_message_attention_03; any other message is shown as
        // the server sent it.
        if (success) {
            context.textMessage.setText(R.string.de4_message_uploaded);
        } else if (message == null) {
            context.textMessage.setText(R.string.message_try_again);
        } else {
            if (message.isEmpty()) {
                context.textMessage.setText(R.string.de4_message_attention_03);
            } else {
                context.textMessage.setText(message);
            }
        }
    }

    // ============================================
    // REQUEST - SEARCH USER
    // ============================================

    private void requestSearchUser(String email, String idToken, int idService) {
        Log.i(TAG, "requestSearchUser()");
        // The dialog is created before the request so that its views exist when the callback
        // touches them.
        showDialogProgress(email);
        // For Google sign-in idToken is empty; for the email path it carries the password.
        serverDailyExpenses4.requestSearchUser(email, idToken, idService,
                (success, isUserSaved, message, userId, serviceId) ->
                        onSearchUserResult(this, email, success, isUserSaved, message, userId, serviceId));

    }

    // ============================================
    // REQUEST - SEND DATABASE
    // ============================================

    private void requestSendDatabase(String email, int idUser, int idService) {
        Log.i(TAG, "requestSendDatabase(): start");
        // The progress dialog from requestSearchUser stays open while the upload runs; the outcome
        // comes back through ActivityDailyExpenses4LoginCallback.
        serverDailyExpenses4.requestSendDatabase(email, idUser, idService,
                new ActivityDailyExpenses4LoginCallback(this));
    }

    // ============================================
    // SHOW - DIALOG PROGRESS
    // ============================================

    private void showDialogProgress(String userInfo) {
        dlgProgress = new Dialog(this);
        dlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgProgress.setContentView(R.layout.dialog_connection);
        // Not cancelable: back and outside touches leave it open, so the user waits for a result
        // and the close button.
        dlgProgress.setCancelable(false);
        dlgProgress.show();

        ImageView imageLogo = dlgProgress.findViewById(R.id.imageLogo);
        TextView textTitle = dlgProgress.findViewById(R.id.textTitle);
        TextView textEmail = dlgProgress.findViewById(R.id.textEmail);
        imageLogo.setImageResource(R.drawable.daily_expenses_4_icon);
        textTitle.setText(R.string.daily_expenses_4);
        textEmail.setText(userInfo);

        progressAction = dlgProgress.findViewById(R.id.progressAction);
        textMessage = dlgProgress.findViewById(R.id.textMessage);
        dlgProgress.findViewById(R.id.textFileName).setVisibility(View.GONE);
        // Example: with 4200 movements the text reads de4_message_attention_01, a space, 4200, a
        // blank line, then de4_message_attention_02; below 3000 the generic progress text is
        // shown.
        if (countMovements >= 3000) {
            String message = getString(R.string.de4_message_attention_01) + " " + countMovements
                    + "\n\n" + getString(R.string.de4_message_attention_02);
            textMessage.setText(message);
        } else {
            textMessage.setText(R.string.message_progress_05);
        }
        buttonClose = dlgProgress.findViewById(R.id.buttonClose);
        // Hidden until showSendResult or showMessageFinal reveals it, so the dialog cannot be
        // closed while a request is running.
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new ActivityDailyExpenses4LoginClickListener(this, 1));
    }

    // ============================================
    // SHOW MESSAGE ALERT
    // ============================================

    private void showMessageAlert() {
        // Same 3000 threshold as the progress dialog; smaller data shows nothing here.
        if (countMovements >= 3000) {
            String message = getString(R.string.de4_message_attention_01) + " " + countMovements;
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_attention, false);
            TextView textLine1 = customDialog.setTextDialog(R.id.textLine1);
            TextView textLine2 = customDialog.setTextDialog(R.id.textLine2);
            View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
            textLine1.setText(message);
            textLine2.setText(R.string.de4_message_attention_02);
            buttonOk.setOnClickListener(v -> dismissDialog(dialog, v));
        }
    }

    // ============================================
    // SHOW MESSAGE FINAL
    // ============================================

    private void showMessageFinal(String message) {
        // Relies on the views set by showDialogProgress; it is reached only through a search
        // result, which always follows that call.
        progressAction.setVisibility(View.GONE);
        textMessage.setText(message);
        buttonClose.setVisibility(View.VISIBLE);
    }

    // ============================================
    // OPEN - ACTIVITY DAILY EXPENSES 4 AND FINISH
    // ============================================

    public static void openActivityDailyExpenses4AndFinish(ActivityDailyExpenses4Login context) {
        Intent intent = new Intent(context, ActivityDailyExpenses4.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if an ActivityDailyExpenses4 is already in the task, the
        // activities above it are removed rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        context.finish();
    }

    // ============================================
    // ON GOOGLE LOGIN CALLBACK
    // ============================================

    public static void onGoogleLogin(ActivityDailyExpenses4Login context, Boolean success, String email) {
        // A failed Google sign-in does nothing and opens no dialog.
        if(success) {
            context.requestSearchUser(email, "", SERVICE_GOOGLE);
        }
    }

    // ============================================
    // DISMISS DIALOG - ON CLICK LISTENER
    // ============================================

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
