/*
 * Robolectric tests of the database screen, opened through Settings, covering device, server,
 * Dropbox, Drive and email backups, reset, details, test data and the backup preferences. choose
 * presses a screen button and picks a row in the dialog it opens; rows are device 0, server 1,
 * Drive 2, Dropbox 3 and email 4. Results are read from dialog text, toasts or DialogLoading
 * fragments, waiting first wherever work finishes after the click. Movement counts come straight
 * from the database helper, and tearDown clears bought licences.
 */
package mic.app.gastosdiarios.files;

import static mic.app.gastosdiarios.fragments.Screens.clickInDialog;
import static mic.app.gastosdiarios.fragments.Screens.dialogText;
import static mic.app.gastosdiarios.fragments.Screens.idle;
import static mic.app.gastosdiarios.server.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.LicenseTest;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.fragments.MovementListTest;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.server.backups.ServerBackups;
import mic.app.gastosdiarios.utils.Functions;

/**
 * The database screen, opened as the user opens it: ActivityMain, Settings, the Database row.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseScreenTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Built on the application context, so counts see the rows the screens write.
     */
    private final Database database = new Database(RuntimeEnvironment.getApplication());
    private ActivityDatabase activity;

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    static ActivityDatabase open() {
        // Row 10 of Settings is the database screen; idling lets its start-up work, such as the
        // automatic backup, finish.
        ActivityDatabase activity = Screens.openFromSettings(ActivityDatabase.class, 10);
        idle();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Button id of the screen, then the row of the list dialog it opens. */
    private void choose(int id, int row) {
        click(id);
        // The create and search buttons open a backups list; spinners and other buttons open a
        // plain list.
        ListView list = ShadowDialog.getLatestDialog().findViewById(id == R.id.buttonCreate
                || id == R.id.buttonSearch ? R.id.listBackups : R.id.listView);
        // Passes the adapter's own row view so listeners that read the clicked view get one.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private int movements() {
        return database.getCount("table_movements", "rows");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBackupOnTheDeviceIsFoundAgainAndRestored() throws Exception {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        activity = open();
        // Opening the screen made an automatic backup named after the first ten characters of
        // today's date index.
        String automatic = "database_" + new Functions(activity).getDateIdx(new Functions(activity).getDate(), "")
                .substring(0, 10) + ".sqlite";
        assertTrue(new File(new BackupManager(activity).getBackupFolder(), automatic).exists());

        // Row 0 saves to the device; the dialog shows the full path of the file written.
        choose(R.id.buttonCreate, 0);
        assertEquals(new File(new BackupManager(activity).getBackupFolder(), "database.sqlite").getAbsolutePath(),
                dialogText(R.id.textLine2));
        assertTrue(text(R.id.textLastBackup).startsWith("Last backup: "));
        MovementListTest.insertMovement(0, "-", "Food", 20, "Dinner");
        assertEquals(2, movements());

        choose(R.id.buttonSearch, 0);
        waitFor(() -> backups() != null);
        ListView list = backups().requireView().findViewById(R.id.listBackups);
        assertEquals(2, list.getAdapter().getCount());
        // The automatic and the manual backup can come in either order, so the manual one is found
        // by its "User sqlite" label.
        int manual = ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2))
                .getText().toString().equals("User sqlite") ? 0 : 1;
        list.performItemClick(null, manual, manual);
        idle();
        clickInDialog(R.id.buttonOk);
        assertEquals("database.sqlite", dialogText(R.id.textLine2));
        // The manual backup was made before Dinner, so restoring it leaves one movement.
        assertEquals(1, movements());
    }

    private DialogBackups backups() {
        // The backups list is a dialog fragment, so it is looked up among the activity's
        // fragments; null while it is not shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogBackups) return (DialogBackups) fragment;
        }
        return null;
    }

    @Test
    public void deleteAllEmptiesTheDeviceBackups() throws Exception {
        activity = open();
        choose(R.id.buttonCreate, 0);
        choose(R.id.buttonSearch, 0);
        waitFor(() -> backups() != null);
        backups().requireView().findViewById(R.id.buttonDeleteAll).performClick();
        idle();
        clickInDialog(R.id.buttonOk);
        // Deleting all empties both the folder on the device and the list shown.
        assertEquals(0, new BackupManager(activity).getBackupFolder().listFiles().length);
        assertEquals(0, ((ListView) backups().requireView().findViewById(R.id.listBackups)).getAdapter().getCount());
    }

    @Test
    public void theBackupsListFollowsARotationAndClosesAfterARestart() throws Exception {
        Intent intent = Screens.settingsRow(10);
        ActivityController<ActivityDatabase> controller = Robolectric.buildActivity(ActivityDatabase.class, intent).setup();
        activity = controller.get();
        choose(R.id.buttonCreate, 0);
        choose(R.id.buttonSearch, 0);
        waitFor(() -> backups() != null);
        // After recreate the backups fragment survives and must work with the new activity.
        activity = controller.recreate().get();
        backups().requireView().findViewById(R.id.buttonDeleteAll).performClick();
        idle();
        // The confirm dialog's context wraps the recreated activity, not the destroyed one.
        assertEquals(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A new activity built from saved state stands for a process restart, after which the
        // backups list is not shown again.
        activity = Robolectric.buildActivity(ActivityDatabase.class, intent).setup(state).get();
        idle();
        assertNull(backups());
    }

    @Test
    public void resetLeavesTheDefaultsOfANewDatabase() throws Exception {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        MovementListTest.insertMovement(1, "+", "Salary", 900, "May");
        activity = open();
        click(R.id.buttonReset);
        clickInDialog(R.id.buttonOk);
        waitFor(() -> movements() == 0);
        waitFor(() -> "The database was reset.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The database was reset.", ShadowToast.getTextOfLatestToast());
        // A reset keeps one account and the eleven default categories, so only movements go to
        // zero.
        assertEquals(1, database.getCount("table_accounts", "rows"));
        assertEquals(11, database.getCount("table_categories", "rows"));
    }

    @Test
    public void detailsCountEachTableAndTestModeFillsAnEmptyDatabase() throws Exception {
        activity = open();
        click(R.id.buttonDetails);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("0", dialogText(R.id.database_row_1));
        assertEquals("11", dialogText(R.id.database_row_2));
        // The counts match a new database: no movements and eleven categories.
        assertEquals("1", dialogText(R.id.database_row_5));
        assertEquals("20", dialogText(R.id.database_col_1));
        // Three taps on the version line, followed by OK, fill the empty database with test data.
        for (int i = 0; i < 3; i++) details.findViewById(R.id.textVersion).performClick();
        idle();
        clickInDialog(R.id.buttonOk);
        waitFor(() -> movements() > 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Test data was added.", ShadowToast.getTextOfLatestToast());
        assertTrue(movements() > 90);
        // Every generated movement has a date index and a year; rows returns an empty string when
        // no row matches.
        assertEquals("", Screens.rows("SELECT * FROM table_movements WHERE date_idx = '' OR year = 0"));

        click(R.id.buttonDetails);
        clickInDialog(R.id.textVersion);
        // With movements already present, a tap on the version line only shows this warning.
        assertEquals(activity.getString(R.string.message_attention_20), dialogText(R.id.textLine1));
    }

    @Test
    public void periodSendToAndConnectionAreChosenAndKept() throws Exception {
        activity = open();
        // Row 2 of the period spinner is Weekly, stored as backup_period 2.
        choose(R.id.spinnerBackup, 2);
        assertEquals("Weekly", text(R.id.spinnerBackup));
        assertEquals(2, new Functions(activity).getSharedPreferences().getInt("backup_period", 1));
        choose(R.id.spinnerSendTo, 1);
        // Sending to the server needs a licence, so without one the licence dialog opens.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textBenefits));

        LicenseTest.buyLicense("ana@mail.example");
        choose(R.id.spinnerSendTo, 1);
        assertEquals(activity.getString(R.string.message_server_automatic_backup), dialogText(R.id.textLine1));
        choose(R.id.spinnerSendTo, 3);
        // Choosing Dropbox while the Dropbox flag is off asks for a manual backup first and keeps
        // Device, with the connection choice hidden.
        assertEquals(activity.getString(R.string.manual_backup_required_01), dialogText(R.id.textLine1));
        assertEquals("Device", text(R.id.spinnerSendTo));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutConnection).getVisibility());
        new Functions(activity).getSharedPreferences().edit().putInt("dropbox", 1).commit();
        choose(R.id.spinnerSendTo, 3);
        // Once the flag is on, Dropbox is kept and the connection spinner shows.
        assertEquals("Dropbox", text(R.id.spinnerSendTo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutConnection).getVisibility());
        choose(R.id.spinnerConnection, 1);
        assertEquals(1, new Functions(activity).getSharedPreferences().getInt("backup_connection", 0));

        choose(R.id.spinnerBackup, 0);
        // A period of Never hides the send-to choice.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutSendTo).getVisibility());
        // Reopening the screen checks each value is read back from the preferences.
        activity = open();
        assertEquals("Never", text(R.id.spinnerBackup));
        assertEquals("Dropbox", text(R.id.spinnerSendTo));
        assertEquals("Wi-Fi or mobile data", text(R.id.spinnerConnection));
    }

    @Test
    public void withoutALicenceEachLicensedOptionStopsAtTheLicenceDialog() {
        activity = open();
        for (int row = 1; row <= 4; row++) {
            choose(R.id.buttonCreate, row);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textBenefits));
            clickInDialog(R.id.buttonClose);
            // Row 4, email, only exists for create, so the search is skipped for it.
            if (row == 4) break;
            choose(R.id.buttonSearch, row);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textBenefits));
            clickInDialog(R.id.buttonClose);
        }
        // No option sent mail while unlicensed.
        assertTrue(standIn.server.mails.isEmpty());
    }

    /** The final message of the loading dialog is this one. */
    private boolean loadingShows(String message) {
        // Matches when any shown loading dialog has a view holding the message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogLoading && fragment.getView() != null
                    && Screens.findText(fragment.getView(), message) != null) return true;
        }
        return false;
    }

    private void openLicensedWithALunch() throws InterruptedException {
        LicenseTest.buyLicense("ana@mail.example");
        // A saved backup address lets the server options go ahead without asking for one.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putString("backup_email", "ana@mail.example").commit();
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        activity = open();
    }

    private ListView serverBackups() throws InterruptedException {
        choose(R.id.buttonSearch, 1);
        // Either the list appears or the loading dialog says nothing was found; in that case this
        // returns null.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listBackups) != null || loadingShows("No backups were found."));
        return ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
    }

    @Test
    public void withALicenceBackupsGoToTheServerAreRestoredAndDeleted() throws Exception {
        openLicensedWithALunch();
        // Two server backups: the first holds Lunch only, the second Lunch and Dinner; a second
        // Dinner follows, so three movements stand before the restore.
        for (int i = 0; i < 2; i++) {
            choose(R.id.buttonCreate, 1);
            // The create button is enabled again when the backup has ended.
            waitFor(() -> activity.findViewById(R.id.buttonCreate).isEnabled());
            assertTrue(loadingShows("The backup was saved."));
            MovementListTest.insertMovement(0, "-", "Food", 20, "Dinner");
        }
        ListView list = serverBackups();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle();
        clickInDialog(R.id.buttonOk);
        waitFor(() -> loadingShows("The backup was restored."));
        // The backup at position 0 restores one movement, so it is the first one saved.
        assertEquals(1, movements());

        // The delete-all button sits in the same dialog as the list, reached through its root
        // view.
        serverBackups().getRootView().findViewById(R.id.buttonDeleteAll).performClick();
        idle();
        clickInDialog(R.id.buttonOk);
        waitFor(() -> loadingShows("The backups were deleted."));
        assertEquals(null, serverBackups());
        assertTrue(loadingShows("No backups were found."));
    }

    @Test
    public void theBackupIsMailedAndAMissingAddressIsAskedFirst() throws Exception {
        LicenseTest.buyLicense("ana@mail.example");
        activity = open();
        // Email with no address on the screen asks the user to sign in first, and the signed-in
        // account is then used.
        choose(R.id.buttonCreate, 4);
        LicenseTest.signIn(activity, "ana@mail.example");
        waitFor(() -> !standIn.server.mails.isEmpty());
        assertEquals("ana@mail.example", text(R.id.buttonEmail));
        assertEquals("ana@mail.example", standIn.server.mails.get(0).to);
        assertEquals("database.sqlite", standIn.server.mails.get(0).attachmentName);
        // The attachment is the database file, recognised by the SQLite header.
        assertTrue(new String(standIn.server.mails.get(0).attachment).startsWith("SQLite format 3"));
        waitFor(() -> loadingShows(activity.getString(R.string.message_email_sent)));
        assertTrue(loadingShows(activity.getString(R.string.message_email_sent)));
    }

    @Test
    public void theEmailButtonOnlyChangesTheAccount() {
        activity = open();
        click(R.id.buttonEmail);
        LicenseTest.signIn(activity, "ana@mail.example");
        assertEquals("ana@mail.example", text(R.id.buttonEmail));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The email button only signs in; no backup starts, so no loading dialog is shown.
            assertFalse(fragment instanceof DialogLoading);
        }
    }

    @Test
    public void aBackupOfTheOlderServerIsRestoredFromItsTablesAndDeleted() throws Exception {
        openLicensedWithALunch();
        // Talks to the older server directly; each request ends by calling the callback, which
        // counts so the test can wait for each one.
        ServerBackups older = new ServerBackups(activity, activity.getSupportFragmentManager());
        AtomicInteger ended = new AtomicInteger();
        // Request 0 stores a backup there holding only Lunch.
        older.sendRequest(0, ended::incrementAndGet);
        waitFor(() -> ended.get() == 1);
        MovementListTest.insertMovement(0, "-", "Food", 20, "Dinner");
        serverBackups().performItemClick(null, 0, 0);
        idle();
        clickInDialog(R.id.buttonOk);
        waitFor(() -> loadingShows("The backup was restored."));
        // Only Lunch is left, so the restored backup came from the older server's tables.
        assertEquals("Lunch; ", Screens.rows("SELECT detail FROM table_movements"));

        // Request 2 shows that server's backups, whose delete-all button is then pressed.
        older.sendRequest(2, ended::incrementAndGet);
        waitFor(() -> ended.get() == 2);
        clickInDialog(R.id.buttonDeleteAll);
        clickInDialog(R.id.buttonOk);
        waitFor(() -> loadingShows("The backups were deleted."));
        older.sendRequest(2, ended::incrementAndGet);
        waitFor(() -> ended.get() == 3);
        // Asking again after deleting shows an empty list.
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).getAdapter().getCount());
    }

    @Test
    public void automaticBackupsFollowThePeriodAndTheLastBackupIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        BackupManager backupManager = new BackupManager(context);
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        // No backup has been made yet.
        assertEquals("Last backup: Never", backupManager.getBackupDate());
        backupManager.createAutomaticBackup();
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        preferences.edit().putInt("backup_period", 0).commit();
        backupManager.createAutomaticBackup();
        // Neither call before this line left a file; with period 0 nothing is made.
        assertEquals(0, backupManager.getBackupFolder().listFiles().length);

        for (int period = 1; period <= 3; period++) {
            // Clearing the last-run markers makes a backup due for each period.
            preferences.edit().putInt("backup_period", period).putString("automatic_backup_daily", "")
                    .putInt("automatic_backup_weekly", 0).putString("automatic_backup_monthly", "").commit();
            backupManager.createAutomaticBackup();
            assertEquals(1, backupManager.getBackupFolder().listFiles().length);
            backupManager.deleteBackups();
            // Right after a backup the marker is set, so a second call in the same period makes
            // nothing.
            backupManager.createAutomaticBackup();
            assertEquals(0, backupManager.getBackupFolder().listFiles().length);
        }
        backupManager.saveBackupDate(3);
        // Code 3 saves the date labelled as Dropbox.
        assertTrue(backupManager.getBackupDate().matches("Last backup: \\d\\d/\\d\\d/\\d{4} .+ \\(Dropbox\\)"));
    }

    @Test
    public void aBackupThatCannotBeReadIsNotRestored() {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        activity = open();
        Dialog confirm = new Dialog(activity);
        // A path with no file makes the restore fail with a message, and the movements stay as
        // they were.
        SearchBackupsOnDevice.onRestoreConfirmed(new SearchBackupsOnDevice(activity), confirm, "/missing/database.sqlite", null);
        assertEquals("The backup could not be restored.", dialogText(R.id.textLine1));
        assertEquals(1, movements());
    }
}
