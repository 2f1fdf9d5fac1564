/*
 * Hub screen for moving this app's data into the separate app whose package is held in DE4.
 * onCreate shows a version label and gives the back image and four step buttons each a click
 * listener object, built with this activity and an index from 0 to 4. The public static on...Click
 * methods let such outside listeners reach the private actions: open the other app, open its store
 * page, show a sign-out notice, or try to send. Sending goes through tryToSend, which starts
 * ActivityDailyExpenses4Login unless a send was already recorded for today.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

public class ActivityDailyExpenses4 extends AppCompatActivity {

    private static final String TAG = "DAILY_EXPENSES_4";
    /**
     * Package name of the target app, used both to build its launch intent and as the id in the
     * store links.
     */
    private static final String DE4 = "com.encodemx.gastosdiarios4";

    private Functions functions;
    private CustomDialog customDialog;
    /**
     * Taken from Functions in onCreate; tryToSend reads the date_migration_de4 key that the login
     * screen writes into these preferences.
     */
    private SharedPreferences preferences;

    // ============================================
    // LIFECYCLE - ONCREATE
    // ============================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_expenses_4);

        customDialog = new CustomDialog(this);
        functions = new Functions(this);
        // preferences comes from functions, so functions has to be created first.
        preferences = functions.getSharedPreferences();

        TextView textVersion = findViewById(R.id.textVersion);
        // Version label: the database_version string, a space, then the app version reported by
        // Functions.
        String version = getString(R.string.database_version) + " " + functions.getAppVersion();
        textVersion.setText(version);

        // Index 0 is paired with the back image and 1 to 4 with the step buttons in order, so one
        // listener class serves every control here.
        findViewById(R.id.imageBack).setOnClickListener(new ActivityDailyExpenses4ClickListener(this, 0));

        findViewById(R.id.buttonStep01).setOnClickListener(new ActivityDailyExpenses4ClickListener(this, 1));

        findViewById(R.id.buttonStep02).setOnClickListener(new ActivityDailyExpenses4ClickListener(this, 2));

        findViewById(R.id.buttonStep03).setOnClickListener(new ActivityDailyExpenses4ClickListener(this, 3));

        findViewById(R.id.buttonStep04).setOnClickListener(new ActivityDailyExpenses4ClickListener(this, 4));

    }

    // ============================================
    // LIFECYCLE - ON KEY DOWN
    // ============================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same slide animation as the back image; returning false reports the
        // key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    // ============================================
    // CLOSE - ACTIVITY
    // ============================================

    private void closeActivity() {
        finish();
        // Called right after finish so the right-slide animation replaces the default closing
        // transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    // ============================================
    // OPEN - DAILY EXPENSES 4
    // ============================================

    private void openDailyExpenses4() {
        Log.i(TAG, "openDailyExpenses4()");
        try {
            PackageManager manager = getPackageManager();
            // getLaunchIntentForPackage yields null when the package is not installed or has no
            // launcher entry, which routes control to the attention dialog instead of starting
            // anything.
            Intent intent = manager.getLaunchIntentForPackage(DE4);
            if (intent != null) {
                intent.setType("text/plain");
                startActivity(intent);
            } else {
                customDialog.showDialog(R.string.de4_message_error_01, "", R.layout.dialog_attention);
                Log.i(TAG, "Package not found: " + DE4);
            }
        } catch (ActivityNotFoundException e) {
            // A launch failure here is only logged; the user sees no dialog in that case.
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    // ============================================
    // OPEN - GOOGLE PLAY
    // ============================================

    private void openGooglePlay() {
        try {
            // The market scheme opens the store app; if no installed app handles it, startActivity
            // throws ActivityNotFoundException and the catch retries with the store's web address.
            Uri uri = Uri.parse("market://details?id=" + DE4);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + DE4);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    // ============================================
    // TRY TO SEND - RULES
    // ============================================

    private void tryToSend() {
        // date_migration_de4 holds the date string that
        // ActivityDailyExpenses4Login.onSendDatabaseResponse saves after a send response; the
        // empty string is only the default when nothing has been saved.
        String dateMigration = preferences.getString("date_migration_de4", "");
        String dateToday = functions.getDate();
        Log.i(TAG, "dateToday: " + dateToday);
        Log.i(TAG, "dateMigration: " + dateMigration);
        // Plain string equality on the date text: when the saved date matches functions.getDate()
        // a send already happened today, so the user is told to try tomorrow; a saved date from
        // any earlier day falls through to startActivityLogin.
        if (dateToday.equals(dateMigration)) {
            String line2 = getString(R.string.de4_message_try_tomorrow);
            customDialog.showDialog(R.string.de4_message_uploaded, line2, R.layout.dialog_information);
        } else {
            startActivityLogin();
        }
    }

    // ============================================
    // START - ACTIVITY LOGIN
    // ============================================

    private void startActivityLogin() {
        Intent intent =  new Intent(this, ActivityDailyExpenses4Login.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    // ============================================
    // SIGN OUT
    // ============================================

    private void showDialogSignOut() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_message_logout, true);
        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);
        // Only a notice: its one wired button dismisses the dialog, and no sign-in state is
        // changed here.
        buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    // ============================================
    // CLICK LISTENERS
    // ============================================

    public static void onBackClick(ActivityDailyExpenses4 context, View v) {
        context.closeActivity();
    }

    public static void onGooglePlayClick(ActivityDailyExpenses4 context, View v) {
        context.openGooglePlay();
    }

    public static void onOpenDailyExpenses4Click(ActivityDailyExpenses4 context, View v) {
        context.openDailyExpenses4();
    }

    public static void onSignOutClick(ActivityDailyExpenses4 context, View v) {
        context.showDialogSignOut();
    }

    public static void onSendClick(ActivityDailyExpenses4 context, View v) {
        context.tryToSend();
    }

    /**
     * Dismisses whichever dialog is passed; the view argument is not used.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

}
