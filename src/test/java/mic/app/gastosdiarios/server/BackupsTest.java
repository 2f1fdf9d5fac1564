/*
 * Tests backups against the server reached under StandInRule. One case makes a round trip through
 * ServerBackups and restores a deleted movement. Another feeds SaveDatabaseFromJson a backup whose
 * records lack fields, and a third lists a file backup made through ServerBackupsS3 for a
 * plus-addressed email. Requests run in the background and report through a callback, so each test
 * counts callbacks in an AtomicInteger and waits for the count before the next step, since the
 * backup list and dialogs exist only after the previous request ends.
 */
package mic.app.gastosdiarios.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.server.backups.SaveDatabaseFromJson;
import mic.app.gastosdiarios.server.backups.ServerBackups;
import mic.app.gastosdiarios.server.backups.ServerBackupsS3;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class BackupsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * A bare AppCompatActivity supplies both the context and the fragment manager that the backup
     * classes need for their dialogs.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final Database database = new Database(activity);

    /**
     * This returns one movement's columns, each followed by '|', or empty text for an empty table;
     * comparing before and after shows that the date columns came back as well.
     */
    private String movement() {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT account, category, amount, detail, date, time, date_idx FROM table_movements", null)) {
            // If the table has no rows, the result is empty text, so an empty table never equals
            // the saved row.
            if (!cursor.moveToFirst()) return "";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) text.append(cursor.getString(i)).append('|');
            return text.toString();
        }
    }

    @Test
    public void aBackupSentToTheServerComesBackOnRestore() throws Exception {
        // commit stores the email synchronously, before the request that reads it is sent.
        new Functions(activity).getSharedPreferences().edit().putString("backup_email", "ana@mail.example").commit();
        ContentValues values = new ContentValues();
        values.put("account", "Cash");
        values.put("category", "Food");
        values.put("amount", 12.5);
        values.put("sign", "-");
        values.put("detail", "Lunch");
        values.put("date", "07/01/2024");
        values.put("time", "02:30 pm");
        // putDateColumns fills in the date columns derived from date and time, which includes the
        // date_idx that movement() reads.
        new Functions(activity).putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
        String saved = movement();

        ServerBackups backups = new ServerBackups(activity, activity.getSupportFragmentManager());
        AtomicInteger ended = new AtomicInteger();
        // Request 0 sends the backup, and request 2 below asks for the list of backups.
        backups.sendRequest(0, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 1);
        // Emptying the table means the final equality can only hold if the restore wrote the row
        // back.
        database.getWritableDatabase().delete("table_movements", null, null);

        backups.sendRequest(2, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 2);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
        // The adapter's own view for position 0 is passed in as the clicked row, and the click
        // selects the first backup.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonOk).performClick();
        String restored = activity.getString(R.string.message_information_02);
        // The test goes on only when a dialog other than the confirmation is showing and its first
        // line reads information 02.
        StandInRule.waitFor(() -> {
            TextView line = ShadowDialog.getLatestDialog().findViewById(R.id.textLine1);
            return ShadowDialog.getLatestDialog() != confirm && line != null && restored.contentEquals(line.getText());
        });

        assertEquals(saved, movement());
    }

    /**
     * This wraps one record as a table entry of the backup's content array.
     */
    private static JSONObject table(String name, JSONObject record) throws JSONException {
        return new JSONObject().put("table", name).put("records", new JSONArray().put(record));
    }

    @Test
    public void recordsLackingAFieldLeaveTheOtherTablesRestored() throws Exception {
        // Only the preference record is checked; the assertion shows it is restored even though
        // the account and movement records before it lack fields.
        JSONObject backup = new JSONObject().put("content", new JSONArray()
                .put(table("backup_accounts", new JSONObject().put("id_account", 1).put("name", "Cash")))
                .put(table("backup_movements", new JSONObject().put("id_account", 1).put("detail", "Lunch")))
                .put(table("backup_preferences", new JSONObject().put("key_name", "theme").put("value", "2"))));
        AtomicInteger ended = new AtomicInteger();
        // execute takes the end callback; the third constructor argument is passed as null.
        new SaveDatabaseFromJson(activity, backup, null).execute(ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 1);
        assertEquals("theme 2; ", Screens.rows("SELECT key, value FROM table_preferences"));
    }

    @Test
    public void aPlusAddressedUserFindsTheFileBackupItSent() throws Exception {
        // The plus sign in the email must not stop the list from finding the backup sent under
        // that email.
        new Functions(activity).getSharedPreferences().edit().putString("backup_email", "ana+s3@mail.example").commit();
        ServerBackupsS3 backups = new ServerBackupsS3(activity, activity.getSupportFragmentManager());
        AtomicInteger ended = new AtomicInteger();
        backups.sendRequest(0, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 1);
        backups.sendRequest(2, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 2);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
        assertNotNull(list);
        // Exactly one entry is listed: the backup that request 0 sent.
        assertEquals(1, list.getCount());
    }
}
