/*
 * Guards the way into ActivityMain with a stored password, an optional biometric unlock, and a way
 * to mail the password to a saved address. onCreate reads the preferences and the password once,
 * themes the views and wires the listeners. onResume starts a biometric check every time the
 * screen resumes, if password_biometric is true. A matching typed password and a successful scan
 * both end in startActivityMain. Recovery always passes through a confirm dialog, reached from the
 * recover link or from the padlock once it is unlocked; RequestMail then sends the stored password
 * while a loading dialog reports the result.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.util.concurrent.Executor;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.google.SetAnalytics;
import mic.app.gastosdiarios.server.RequestMail;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityPassword extends AppCompatActivity {
    private static final String TAG = "ACTIVITY_PASSWORD";
    /**
     * Created anew by each startBiometricScanner call. It is null until the first scan, which the
     * error callback checks for.
     */
    private BiometricPrompt biometricPrompt;
    private CustomDialog customDialog;
    private TextView textTitle;
    private ImageView imagePadlock;
    private Functions functions;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate. It defaults to the empty string when no password is saved.
     */
    private String password;
    /**
     * These flags are set by entering "1", "2" and "3" as failed attempts, in any order. They are
     * never reset while this activity lives, so each value only has to be entered once.
     */
    private boolean one;
    private boolean two;
    private boolean three = false;
    /**
     * Trace of padlock taps: the counter starts at 1, the first tap makes it 2, and the second
     * makes it 3. The third tap, and every tap after it, opens the confirm dialog, because the
     * counter is never reset.
     */
    private int counter = 1;

    private void authenticateWithBiometric() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // BIOMETRIC_WEAK accepts Class 2 biometrics or stronger. Only BIOMETRIC_SUCCESS starts the
        // scanner. Every other listed status only logs, and any unlisted one does nothing, which
        // leaves the typed password as the way in.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                Log.i(TAG, "Error security update required.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                Log.i(TAG, "Error unsupported.");
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                Log.i(TAG, "Status unknown.");
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                this.startBiometricScanner();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.i(TAG, "The biometric hardware is unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.i(TAG, "The user does not have any biometric enrolled.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.i(TAG, "There is no biometric hardware.");
                break;
        }
    }

    private BiometricPrompt.PromptInfo buildBiometricPrompt() {
        // The builder requires negative button text when device credentials are not allowed.
        // Pressing that button reaches the callback as ERROR_NEGATIVE_BUTTON.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.app_name))
                .setSubtitle(getString(R.string.biometric_dialog_subtitle))
                .setDescription(getString(R.string.biometric_dialog_message))
                .setNegativeButtonText(getString(R.string.button_cancel))
                .build();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleCounterClick(ActivityPassword activityPassword, View view) {
        if (activityPassword.counter >= 3) {
            // The lock is lifted only by its owner: the password goes to the registered address.
            activityPassword.showDialogConfirmMail();
        } else {
            activityPassword.counter++;
        }
    }

    public static void handlePasswordSubmit(ActivityPassword activity, EditText editPassword, View v) {
        String password = editPassword.getText().toString();
        // Compares exact strings against the value cached in onCreate. A match opens ActivityMain
        // right away, and any other entry falls through to the hidden-sequence checks.
        if (activity.password.equals(password)) {
            activity.startActivityMain();
        } else {
            // Entering "1", "2" and "3" makes the padlock clickable, which offers to mail the password
            if (password.equals("1")) activity.one = true;
            if (password.equals("2")) activity.two = true;
            if (password.equals("3")) activity.three = true;
            // Each of these entries is itself a failed attempt, so the toast still shows even on
            // the entry that unlocks the padlock.
            if (activity.one && activity.two && activity.three) {
                activity.imagePadlock.setClickable(true);
            }
            activity.functions.toast(R.string.message_toast_07);
        }
    }

    public static void onShowPasswordClick(ActivityPassword activity, EditText editPassword, View view) {
        // Switches between masked and plain text based on the current transformation. The cursor
        // is then placed back at the end of the text.
        boolean hidden = editPassword.getTransformationMethod() instanceof PasswordTransformationMethod;
        editPassword.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editPassword.setSelection(editPassword.length());
    }

    public static void handleRecoverClick(ActivityPassword activity, View view) {
        activity.showDialogConfirmMail();
    }

    public static void setLoadingMessage(ActivityPassword activity, DialogLoading loading, String email, Boolean success, String msg) {
        // Receives the result from RequestMail. On success it shows the password_message text, a
        // space and the address; otherwise it shows the message that came back with the failure.
        if (success) {
            String message = activity.getString(R.string.password_message) + " " + email;
            loading.setMessageFinal(message);
        } else {
            loading.setMessageFinal(msg);
        }
    }

    public static void handleSendPasswordClick(ActivityPassword activity, Dialog dialog, View view) {
        activity.requestSendPassword();
        // The request shows its own loading dialog, so the confirm dialog can be dismissed right
        // after it starts.
        dialog.dismiss();
    }

    public static void onPasswordDialogClick(ActivityPassword activity, Dialog dialog, View view) {
        handleSendPasswordClick(activity, dialog, view);
    }

    public static BiometricPrompt getBiometricPrompt(ActivityPassword activity) {
        return activity.biometricPrompt;
    }

    private void requestSendPassword() {
        Log.i(TAG, "requestSendPassword()");
        // Both values are read from preferences at call time, not from the cached field. The mail
        // therefore carries whatever password is stored now.
        String userAccount = preferences.getString("password_email", "");
        String userPassword = preferences.getString("password", "");
        // An empty address stops here, and the error dialog's message is prefixed with the method
        // name.
        if (!userAccount.isEmpty()) {
            DialogLoading dialogLoading = DialogLoading.initEmail(this, userAccount);
            // The loading dialog is shown before the request starts, and the callback later
            // replaces its text with the final message.
            dialogLoading.show(getSupportFragmentManager(), "");
            RequestMail requestMail = new RequestMail(this);
            requestMail.sendPassword(userAccount, userPassword, (success, message) ->
                    setLoadingMessage(this, dialogLoading, userAccount, success, message));
        } else {
            String message = "requestSendPassword(): " + getString(R.string.message_email_empty);
            customDialog.showDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
        }
    }

    public static ImageView getImagePadlock(ActivityPassword activity) {
        return activity.imagePadlock;
    }

    private void showDialogConfirmMail() {
        // Uses the shared customDialog created in onCreate, so each call builds a fresh confirm
        // dialog from the same helper.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);

        TextView textBody = customDialog.setTextDialog(R.id.textBody);
        Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        textBody.setText(R.string.message_question_07);

        buttonOk.setOnClickListener(view -> handleSendPasswordClick(this, dialog, view));
        buttonCancel.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void startActivityMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void startBiometricScanner() {
        // The fingerprint icon marks that a scan is in progress; the error callback restores the
        // padlock if the user cancels.
        imagePadlock.setImageResource(R.drawable.fingerprint);
        // Callbacks are posted to the main looper, which lets them change views such as
        // imagePadlock and textTitle.
        Executor executor = new MainThreadExecutor();
        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only a cancel from the negative button restores the padlock icon and ends the
                // prompt. Other error codes are only logged.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON && getBiometricPrompt(ActivityPassword.this) != null) {
                    getImagePadlock(ActivityPassword.this).setImageResource(R.drawable.padlock);
                    getBiometricPrompt(ActivityPassword.this).cancelAuthentication();
                }
                Log.i(TAG, getString(R.string.biometric_error) + " " + errorCode + ": " + errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A biometric that was read but not accepted; the prompt stays open for another
                // try, so this only logs.
                Log.i(TAG, "App could not authenticate your biometric. ¡Please, try again!");
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The password controls are hidden and a success title is shown before the switch
                // to ActivityMain.
                refreshScreen(ActivityPassword.this);
                goToMain(ActivityPassword.this);
            }
        };
        biometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        biometricPrompt.authenticate(buildBiometricPrompt());
    }

    public static void goToMain(ActivityPassword activityPassword) {
        activityPassword.startActivityMain();
    }

    public static void refreshScreen(ActivityPassword activityPassword) {
        activityPassword.updateScreen();
    }

    private void updateScreen() {
        imagePadlock.setImageResource(R.drawable.done);
        textTitle.setText(R.string.biometric_succeed);

        View text1 = findViewById(R.id.text1);
        text1.setVisibility(View.GONE);

        View editPassword = findViewById(R.id.editPassword);
        editPassword.setVisibility(View.GONE);

        View buttonOk = findViewById(R.id.buttonOk);
        buttonOk.setVisibility(View.GONE);

        View textRecover = findViewById(R.id.textRecover);
        textRecover.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        preferences = functions.getSharedPreferences();
        // Cached for handlePasswordSubmit. requestSendPassword reads preferences again instead of
        // using this value.
        password = preferences.getString("password", "");

        setContentView(R.layout.activity_password);
        new SetAnalytics(this);
        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setRelativeLayoutMain(R.id.relativeLayoutMain);
        theme.setLayoutMain(R.id.layoutMain);
        theme.setScrollMain(R.id.scrollMain);
        theme.setTextView(R.id.text1);

        textTitle = theme.setTextView(R.id.textTitle);
        imagePadlock = findViewById(R.id.imagePadlock);

        EditText editPassword = theme.setEditText(R.id.editPassword);
        View buttonOk = theme.setButton(R.id.buttonOk);
        View textRecover = theme.setTextView(R.id.textRecover);

        imagePadlock.setOnClickListener(view -> handleCounterClick(this, view));
        // This must come after setOnClickListener, because setting a listener makes a view
        // clickable. The padlock stays inert until the 1-2-3 entries enable it.
        imagePadlock.setClickable(false);

        buttonOk.setOnClickListener(view -> handlePasswordSubmit(this, editPassword, view));
        findViewById(R.id.imageEye).setOnClickListener(new ClickDispatcher(12, this, editPassword));
        textRecover.setOnClickListener(view -> handleRecoverClick(this, view));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to this screen reopens the biometric prompt.
        boolean usePassword = preferences.getBoolean("password_biometric", false);
        if (usePassword) {
            this.authenticateWithBiometric();
        }
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * A Handler on the main looper queues each command to run later on the main thread, even
         * when execute is called from the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
