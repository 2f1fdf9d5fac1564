/*
 * Shows the license registration screen, and when it is launched with an account in the intent's
 * EXTRA_TEXT, it stores that account in PurchaseManager as licensed and turns the screen into a
 * success message. onCreate wires the views first and calls searchIntent last, because
 * searchIntent replaces the label and listener that onCreate gave buttonOpenLicense. Without an
 * account, buttonOpenLicense launches another activity by its action string, passing the bundle
 * from getBundle. With an account, the same button returns to ActivityMain. The email link opens a
 * dialog that hands the typed message to a mail chooser.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;

public class ActivityLicenseRegister extends AppCompatActivity {
    private static final String TAG = "LICENSE_REGISTER";
    /**
     * Assigned in onCreate before searchIntent runs, which relabels it and swaps its listener when
     * an account is found.
     */
    private Button buttonOpenLicense;
    /**
     * Created in onCreate, so sendEmail and showDialogEmail can only work after onCreate has run.
     */
    private Functions functions;

    private void closeActivity() {
        finish();
        // Called after finish so that this exit uses the fade-in and bottom-out animations instead
        // of the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    private Bundle getBundle() {
        // Builds the extras for the registration activity: the version as the string "3" and
        // open_register_activity set to true. The same literal 3 is appended to the success
        // message in searchIntent, so the two values need changing together.
        Bundle bundle = new Bundle();
        String version = "3";
        Boolean openRegister = true;
        bundle.putString("app_version", version);
        bundle.putBoolean("open_register_activity", openRegister);
        return bundle;
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * These static handlers take the activity as an argument so that the lambdas in this class can
     * route clicks to private instance methods.
     */
    public static void handleMainClick(ActivityLicenseRegister activityLicenseRegister, View view) {
        activityLicenseRegister.startActivityMain();
    }

    public static void handleAppLicenseClick(ActivityLicenseRegister activityLicenseRegister, View view) {
        activityLicenseRegister.startAppLicense();
    }

    public static void handleEmailClick(ActivityLicenseRegister activityLicenseRegister, View view) {
        activityLicenseRegister.showDialogEmail();
    }

    public static void handleSendClick(ActivityLicenseRegister activityLicenseRegister, EditText editBody, Dialog dialog, View v) {
        // Hands the typed text to sendEmail, then closes the dialog once startActivity has
        // returned.
        activityLicenseRegister.sendEmail(editBody);
        dialog.dismiss();
    }

    private void searchIntent() {
        Log.i(TAG, "searchIntent()");

        Intent intent = getIntent();
        String action = intent.getAction();
        Log.i(TAG, "action: " + action);

        // A non-null EXTRA_TEXT is the only thing checked. Any value, the empty string included,
        // is saved as the user email, and both license flags are set to true.
        String account = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (account != null) {
            PurchaseManager purchase = new PurchaseManager(this);
            purchase.setUserEmail(account);
            purchase.setApkLicense(true);
            purchase.setLicense(true);

            // For an account value X, message01 is the message_found_01 text, a space and then X.
            // message02 always ends in the fixed version " 3".
            String message01 = getString(R.string.message_found_01) + " " + account;
            String message02 = getString(R.string.message_found_02) + " 3";
            String message03 = getString(R.string.message_success_01);

            TextView textTitle = findViewById(R.id.textTitle);
            TextView textMessage01 = findViewById(R.id.textMessage01);
            TextView textMessage02 = findViewById(R.id.textMessage02);
            TextView textMessage03 = findViewById(R.id.textMessage03);
            TextView textMessage04 = findViewById(R.id.textMessage04);

            textTitle.setText(R.string.title_success);
            textMessage01.setText(message01);
            textMessage02.setText(message02);
            textMessage03.setText(message03);
            // The fourth line is hidden rather than cleared, so the success state shows only three
            // message lines.
            textMessage04.setVisibility(View.GONE);

            buttonOpenLicense.setText(R.string.button_back);
            // This replaces the listener set in onCreate. After this, the button leads back to
            // ActivityMain instead of launching the registration activity.
            buttonOpenLicense.setOnClickListener(view -> handleMainClick(this, view));
        }
    }

    private void sendEmail(EditText editText) {
        // The body is the typed text, a newline, a line holding one space, and then the device
        // info from Functions. For example, "hi" becomes "hi\n \n" followed by that info.
        String body = editText.getText().toString() + "\n" + " \n" + functions.getDeviceInfo();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, functions.getAppNameAndVersion());
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type steers the choice toward mail apps, and createChooser always
        // shows a picker titled with the app name.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    private void showDialogEmail() {
        CustomDialog customDialog = new CustomDialog(this);
        // The views looked up below belong to the dialog built here, so they can only be fetched
        // after this call.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_send_mail, true);

        customDialog.setTextDialog(R.id.textTitle);
        customDialog.setTextDialog(R.id.textSendTo);

        View layoutSubject = dialog.findViewById(R.id.layoutSubject);
        // The subject row is hidden because sendEmail fills in the subject itself from the app
        // name and version.
        layoutSubject.setVisibility(View.GONE);

        EditText editSendTo = customDialog.setEditDialog(R.id.editSendTo);
        editSendTo.setText(R.string.support_email);
        // The recipient field only displays the support address and cannot be edited. sendEmail
        // reads the address from resources, not from this field.
        editSendTo.setEnabled(false);

        EditText editBody = dialog.findViewById(R.id.editBody);

        Button buttonSend = customDialog.setButtonDialog(R.id.buttonSend);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        // Send starts disabled. getWatcher receives both the body field and this button, so any
        // later change to the button is left to that watcher as the body text changes.
        buttonSend.setEnabled(false);

        TextWatcher watcher = functions.getWatcher(editBody, buttonSend);
        editBody.addTextChangedListener(watcher);

        buttonSend.setOnClickListener(view -> handleSendClick(this, editBody, dialog, view));
        buttonCancel.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void startActivityMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityMain already on the back stack and drops the
        // activities above it; finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startAppLicense() {
        try {
            // The target is reached by its action string alone. If no installed activity answers
            // it, startActivity throws ActivityNotFoundException, which is caught below.
            Intent intent = new Intent("mic.app.gastosdiarios_licencia.ActivityRegister");
            Bundle bundle = getBundle();
            // The whole bundle travels under the single extra key "bundle", so the receiver has to
            // read it back as a Bundle extra.
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            // Reached only when startActivity did not throw. On failure, this screen stays open
            // behind the error dialog.
            finish();
        } catch (ActivityNotFoundException e) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showDialog(R.string.message_error_try_again, e.getMessage(), R.layout.dialog_attention);
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_license_register);

        functions = new Functions(this);
        buttonOpenLicense = (Button) findViewById(R.id.buttonOpenLicense);

        buttonOpenLicense.setOnClickListener(view -> handleAppLicenseClick(this, view));

        TextView textEmail = (TextView) findViewById(R.id.textEmail);
        textEmail.setOnClickListener(view -> handleEmailClick(this, view));

        TextView textAppVersion = (TextView) findViewById(R.id.textAppVersion);
        textAppVersion.setText(functions.getAppVersion());

        // Runs last so that its success state can override the default button label and listener
        // set above.
        searchIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the custom animation. The method returns false for
        // every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeActivity();
        }
        return false;
    }
}
