/*
 * Robolectric tests of Dropbox and Google Drive backups reached from Settings, with files kept in
 * the map of the server held by the StandInRule. open buys the licence when asked and builds the
 * activity a settings row starts, choose presses a screen button and picks a row of its backup
 * list, and signIn walks the Dropbox login and auth activities that the screen started. Results
 * are read from the screen's or the latest dialog's message once the progress view is hidden or
 * the close button shows. SharedPreferences carry the Dropbox token and flag between the app and
 * the tests, and tearDown clears bought licences so each test decides its own.
 */
package mic.app.gastosdiarios.dropbox;

import static mic.app.gastosdiarios.fragments.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowDialog.getShownDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.android.billingclient.api.BillingClient;
import com.dropbox.core.android.AuthActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.util.Map;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDropboxSettings;
import mic.app.gastosdiarios.activities.LicenseTest;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.fragments.MovementListTest;
import mic.app.gastosdiarios.google.DriveV3;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.Functions;
import standin.FileServices.StoredFile;

/** Dropbox and Drive backups made as the user makes them, from Settings. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    /**
     * Key prefix of a Dropbox file in the server's map: service, account and folder joined by
     * spaces, so a backup's key is FOLDER plus its name, for example FOLDER + "database.sqlite".
     */
    private static final String FOLDER = "dropbox ana@mail.test /expenses/";

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * The same preferences the app reads, so a value written here is seen by the screens.
     */
    private final SharedPreferences preferences = new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences();

    @After
    public void tearDown() {
        // Without this, a licence bought in one test would still count in the next.
        BillingClient.clearPurchasesForTest();
    }

    /** The screen a settings row opens, if any, the licence bought first if licensed. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, int row, boolean licensed) throws InterruptedException {
        // Bought before the row is pressed, because without a licence some rows open the licence
        // dialog instead of a screen.
        if (licensed) LicenseTest.buyLicense("ana@mail.test");
        Intent next = Screens.settingsRow(row);
        // Null means the row started no activity, as when the licence dialog is shown.
        return next == null ? null : Robolectric.buildActivity(type, next).setup();
    }

    private static void choose(Activity activity, int button, int row) {
        activity.findViewById(button).performClick();
        idle();
        ((ListView) getLatestDialog().findViewById(R.id.listBackups)).performItemClick(null, row, row);
        idle();
    }

    private static String text(Activity activity, int id) throws InterruptedException {
        View progress = activity.findViewById(R.id.progressAction);
        // A screen without a progress view needs no wait; otherwise the text is read only once the
        // operation has ended.
        StandInRule.waitFor(() -> progress == null || !progress.isShown());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Dropbox login the activity opened, signed in with email (null: left unsigned). */
    private static ActivityDropboxLogin signIn(Activity activity, String email) {
        // The screen starts the login activity, which in turn starts AuthActivity, so the two are
        // built in that order from their started intents.
        ActivityController<ActivityDropboxLogin> login = Robolectric.buildActivity(ActivityDropboxLogin.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        if (email != null) {
            ((EditText) auth.findViewById(android.R.id.edit)).setText(email);
            auth.findViewById(android.R.id.button1).performClick();
        }
        // Pausing and resuming makes the login handle the auth result, as it would after returning
        // from AuthActivity.
        return login.pause().resume().get();
    }

    private static String message() throws InterruptedException {
        // The close button shows only when the operation has finished, so the message is final
        // when read.
        StandInRule.waitFor(() -> getLatestDialog().findViewById(R.id.buttonClose).isShown());
        return Screens.text(getLatestDialog(), R.id.textMessage);
    }

    private void signedIn(String token) {
        // Writes the token and turns the Dropbox flag on, skipping the login flow.
        preferences.edit().putString("ACCESS_KEY", token).putInt("dropbox", 1).commit();
    }

    @Test
    public void signInFromTheDatabaseScreenUploadsAndShowsTheAccount() throws Exception {
        // Row 10 of Settings opens the database screen, row 12 the Dropbox settings.
        ActivityController<ActivityDatabase> database = open(ActivityDatabase.class, 10, true);
        // Row 3 of the backup list is Dropbox; row 2, used by drive(), is Google Drive.
        choose(database.get(), R.id.buttonCreate, 3);
        // A successful sign-in finishes the login activity.
        assertTrue(signIn(database.get(), "ana@mail.test").isFinishing());
        // The database screen continues the upload when it resumes after the login.
        database.pause().resume();
        assertEquals("The file was uploaded.\n\ndatabase.sqlite", message());
        Dialog dialog = getLatestDialog();
        StandInRule.waitFor(() -> Screens.text(dialog, R.id.textEmail).length() > 0);
        assertEquals("ana@mail.test", Screens.text(dialog, R.id.textEmail));
        // The uploaded bytes must be as many as the local database file holds.
        assertEquals(new BackupManager(database.get()).getFileDatabase().length(),
                standIn.server.fileServices.files.get(FOLDER + "database.sqlite").data.length);
    }

    @Test
    public void settingsTurnDropboxOnBySignInAndOffForgettingTheToken() throws Exception {
        ActivityDropboxSettings settings = open(ActivityDropboxSettings.class, 12, true).get();
        settings.findViewById(R.id.textEnabled).performClick();
        // The first press is left unsigned, which gives the Dropbox error message.
        assertEquals(settings.getString(R.string.message_dropbox_03), text(signIn(settings, null), R.id.textMessage));

        settings.findViewById(R.id.textEnabled).performClick();
        assertEquals(settings.getString(R.string.message_drive_01), text(signIn(settings, "ana@mail.test"), R.id.textMessage));
        // The saved token is the one the server issues for the signed-in account.
        assertEquals("standin.ana@mail.test", preferences.getString("ACCESS_KEY", null));

        settings.findViewById(R.id.textDisabled).performClick();
        // The default of 1 makes this check meaningful: 0 can only come from the switch being
        // written off.
        assertEquals(0, preferences.getInt("dropbox", 1));
        assertNull(preferences.getString("ACCESS_KEY", null));
    }

    @Test
    public void withoutALicenceDropboxAndDriveOpenTheLicenceDialog() throws Exception {
        // Without a licence the Dropbox settings row starts nothing and shows the licence dialog,
        // recognised by its benefits text.
        assertNull(open(ActivityDropboxSettings.class, 12, false));
        assertNotNull(getLatestDialog().findViewById(R.id.textBenefits));
        ActivityDatabase database = open(ActivityDatabase.class, 10, false).get();
        // Rows 2 and 3, Drive and Dropbox, must both stop at the licence dialog for create.
        for (int row = 2; row <= 3; row++) {
            choose(database, R.id.buttonCreate, row);
            assertNotNull(getLatestDialog().findViewById(R.id.textBenefits));
        }
        assertNull(shadowOf(database).getNextStartedActivity());
    }

    @Test
    public void backupsAreListedTheNinthAutomaticDeletedOneRestoredAndErrorsSaid() throws Exception {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        signedIn("standin.ana@mail.test");
        ActivityDatabase database = open(ActivityDatabase.class, 10, true).get();
        choose(database, R.id.buttonSearch, 3);
        // An empty Dropbox folder ends in the generic error followed by the reason.
        assertEquals("Something went wrong. Please try again.\n\nNo backups were found.", message());

        // A copy of the current database, which holds the single Lunch movement.
        byte[] backup = new FileInputStream(new BackupManager(database).getFileDatabase()).readAllBytes();
        Map<String, StoredFile> files = standIn.server.fileServices.files;
        // Nine backups, one per day, all with the same contents; the list then keeps eight and
        // removes the one of the first day.
        for (int day = 1; day <= 9; day++) {
            String name = "database_2026-12-0" + day + ".sqlite";
            files.put(FOLDER + name, new StoredFile("/Expenses/" + name, backup, "2026-12-12T10:00:00Z", "id:" + day));
        }
        // Emptying the movements makes the restore visible: the count goes from 0 back to 1.
        new Database(database).getWritableDatabase().delete("table_movements", null, null);
        choose(database, R.id.buttonSearch, 3);
        StandInRule.waitFor(() -> getLatestDialog().findViewById(R.id.listBackups) != null);
        ListView list = getLatestDialog().findViewById(R.id.listBackups);
        assertEquals(8, list.getAdapter().getCount());
        assertNull(files.get(FOLDER + "database_2026-12-01.sqlite"));

        list.performItemClick(null, 0, 0);
        StandInRule.waitFor(() -> getLatestDialog().findViewById(R.id.buttonOk) != null);
        // The confirm dialog is on top, so the connection dialog that shows the result is the one
        // just below it.
        Dialog connection = getShownDialogs().get(getShownDialogs().size() - 2);
        getLatestDialog().findViewById(R.id.buttonOk).performClick();
        idle();
        assertEquals(database.getString(R.string.message_information_02), Screens.text(connection, R.id.textMessage));
        assertEquals(1, new Database(database).getCount("table_movements", "rows"));

        // A token the server does not accept ends in the sign-in error plus a hint to the Dropbox
        // settings.
        signedIn("revoked");
        choose(database, R.id.buttonSearch, 3);
        assertEquals(database.getString(R.string.message_dropbox_03) + "\n\nSettings-Dropbox", message());
    }

    @Test
    public void aBackupThatFailsToDownloadIsNotOfferedForRestore() throws Exception {
        signedIn("standin.ana@mail.test");
        ActivityDatabase database = open(ActivityDatabase.class, 10, true).get();
        String name = "database_2026-12-01.sqlite";
        // A one-byte backup is enough to be listed; clearing the map after listing makes its
        // download fail.
        standIn.server.fileServices.files.put(FOLDER + name, new StoredFile("/Expenses/" + name, new byte[1], "2026-12-12T10:00:00Z", "id:1"));
        choose(database, R.id.buttonSearch, 3);
        StandInRule.waitFor(() -> getLatestDialog().findViewById(R.id.listBackups) != null);
        standIn.server.fileServices.files.clear();
        ((ListView) getLatestDialog().findViewById(R.id.listBackups)).performItemClick(null, 0, 0);
        Dialog connection = getLatestDialog();
        StandInRule.waitFor(() -> connection.findViewById(R.id.buttonClose).isShown());
        // No confirm dialog opens on the failed download, so the connection dialog stays the
        // latest one.
        assertEquals(connection, getLatestDialog());
        assertEquals("Something went wrong. Please try again.\n\nNo backups were found.", message());
    }

    private static DriveV3 drive(ActivityDatabase database, int button) {
        // Row 2 is Google Drive, which opens the DriveV3 activity built here from the started
        // intent.
        choose(database, button, 2);
        return Robolectric.buildActivity(DriveV3.class, shadowOf(database).getNextStartedActivity()).setup().get();
    }

    @Test
    public void driveSavesAndListsBackupsNewestFirstAndSaysErrors() throws Exception {
        ActivityDatabase database = open(ActivityDatabase.class, 10, true).get();
        // With no account on the device, the sign-in result is cancelled and the error carries
        // code 4.
        GoogleSignIn.setAccountForTest(null);
        DriveV3 drive = drive(database, R.id.buttonSearch);
        shadowOf(drive).receiveResult(shadowOf(drive).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Something went wrong. Please try again.\n\n4: No Google account on this device.", text(drive, R.id.textMessage));
        drive = drive(database, R.id.buttonSearch);
        LicenseTest.signIn(drive, "ana@mail.test");
        assertEquals("No backups were found.", text(drive, R.id.textMessage));

        // An older Drive backup already on the server, so after the upload the list holds two.
        standIn.server.fileServices.files.put("drive ana@mail.test old", new StoredFile("database.sqlite", new byte[1], "2026-01-05T08:00:00Z", "old"));
        drive = drive(database, R.id.buttonCreate);
        assertEquals("The file was uploaded.\n\ndatabase.sqlite", text(drive, R.id.textMessage));

        drive = drive(database, R.id.buttonSearch);
        text(drive, R.id.textMessage);
        DialogBackups dialog = (DialogBackups) drive.getSupportFragmentManager().getFragments().get(0);
        ListView list = dialog.requireView().findViewById(R.id.listBackups);
        assertEquals(2, list.getCount());
        // Newest first puts the older backup at position 1, its modified time shown as date and
        // time without the ISO separators.
        assertEquals("2026-01-05 08:00:00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText());
    }

    @Test
    public void aDriveBackupChosenInTheListIsDownloadedAndRestored() throws Exception {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        ActivityDatabase database = open(ActivityDatabase.class, 10, true).get();
        // The older backup holds only Lunch; Dinner is added afterwards and then uploaded, so the
        // list shows the new copy first and the older one at position 1.
        byte[] older = new FileInputStream(new BackupManager(database).getFileDatabase()).readAllBytes();
        standIn.server.fileServices.files.put("drive ana@mail.test old", new StoredFile("database.sqlite", older, "2020-01-05T08:00:00Z", "old"));
        MovementListTest.insertMovement(0, "-", "Food", 20, "Dinner");
        assertEquals("The file was uploaded.\n\ndatabase.sqlite", text(drive(database, R.id.buttonCreate), R.id.textMessage));

        DriveV3 drive = drive(database, R.id.buttonSearch);
        text(drive, R.id.textMessage);
        DialogBackups dialog = (DialogBackups) drive.getSupportFragmentManager().getFragments().get(0);
        ((ListView) dialog.requireView().findViewById(R.id.listBackups)).performItemClick(null, 1, 1);
        StandInRule.waitFor(() -> getLatestDialog().findViewById(R.id.buttonOk) != null);
        assertEquals("The file was downloaded.\n\ndatabase.sqlite", text(drive, R.id.textMessage));
        getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals("The backup was restored.", text(drive, R.id.textMessage));
        // Restoring the older copy leaves only Lunch; the rows helper joins values with "; ".
        assertEquals("Lunch; ", Screens.rows("SELECT detail FROM table_movements"));
    }

    @Test
    public void aDueAutomaticBackupWithSendToDriveIsUploadedThere() throws Exception {
        MovementListTest.insertMovement(0, "-", "Food", 10, "Lunch");
        // With backup_send_to at 2 and a connection set, opening the database screen makes a due
        // automatic backup and starts DriveV3 to upload it.
        preferences.edit().putInt("backup_send_to", 2).putInt("backup_connection", 1).commit();
        ActivityDatabase database = open(ActivityDatabase.class, 10, true).get();
        DriveV3 drive = Robolectric.buildActivity(DriveV3.class, shadowOf(database).getNextStartedActivity()).setup().get();
        String message = text(drive, R.id.textMessage);
        // Only one file is on the server, so the first value is the uploaded backup.
        StoredFile file = standIn.server.fileServices.files.values().iterator().next();
        assertEquals("The file was uploaded.\n\n" + file.path, message);
        assertTrue(file.path.matches("database_\\d{4}-\\d\\d-\\d\\d\\.sqlite") && new String(file.data).startsWith("SQLite format 3"));
        // The last backup date names where it went.
        assertTrue(new BackupManager(drive).getBackupDate().endsWith("(Google Drive)"));
    }
}
