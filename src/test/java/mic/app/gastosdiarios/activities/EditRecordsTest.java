/*
 * Opens ActivityEditRecords the way the app does, from a tap on the movement list. It checks what
 * editing every field, leaving the amount empty, deleting and an unknown id each do to
 * table_movements and to the screen. The database field seeds rows and reads results straight from
 * the tables, and saved reads the first movement as one SQL expression.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.MovementListTest;

@RunWith(RobolectricTestRunner.class)
public class EditRecordsTest {

    private final Database database = new Database(RuntimeEnvironment.getApplication());

    /**
     * From ActivityMain -> Movements, touches the first movement and opens the record screen.
     */
    public static ActivityEditRecords openFirstRecord() {
        // Needs at least one movement, since row 0 is tapped. The tap starts the record screen for
        // a result, so the intent is taken from the started queue and the matching for-result
        // entry is drained before the screen is built from that intent.
        FragmentMovementList fragment = MovementListTest.openMovements();
        ((ListView) fragment.requireView().findViewById(R.id.listMovements)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        shadowOf(fragment.requireActivity()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ActivityEditRecords.class, intent).setup().get();
    }

    /**
     * The click opens a list dialog, and clickItem picks the row by its text.
     */
    private static void chooseInList(ActivityEditRecords activity, int id, String item) {
        activity.findViewById(id).performClick();
        MovementListTest.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.listView), item);
    }

    private String saved(String columns) {
        // columns goes straight into the SELECT, so it may be a whole expression, and get(0) reads
        // the first row only.
        return database.getList("SELECT " + columns + " FROM table_movements").get(0);
    }

    @Test
    public void editsEachFieldAndSaves() {
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch");
        database.getWritableDatabase().execSQL("INSERT INTO table_accounts (account, iso_code) VALUES ('Bank', 'EUR')");
        ActivityEditRecords activity = openFirstRecord();
        assertEquals("12.5", ((TextView) activity.findViewById(R.id.editAmount)).getText().toString());

        // The pickers return their values through EditRecordsCallbacks.
        EditRecordsCallbacks callbacks = new EditRecordsCallbacks(activity);
        // The values go through the callbacks the date and time pickers use, without showing the
        // pickers.
        callbacks.onUpdateDate("03/02/2024");
        callbacks.onTimeSet(null, 18, 5, 0);
        // One tap turns the stored '-' into the '+' seen in the saved row.
        activity.findViewById(R.id.textSign).performClick();
        chooseInList(activity, R.id.textAccount, "Bank");
        chooseInList(activity, R.id.textCategory, "Sales");
        ((TextView) activity.findViewById(R.id.editAmount)).setText("40");
        ((TextView) activity.findViewById(R.id.editDetail)).setText("sold the bike");
        activity.findViewById(R.id.buttonSave).performClick();

        assertTrue(activity.isFinishing());
        // Trace: "03/02/2024" is read day first, giving date_idx "2024-02-03 18:05" and month 2,
        // while time is stored as "06:05 pm". EUR comes from the Bank account, and the typed 40 is
        // saved as 40.0.
        assertEquals("03/02/2024 06:05 pm Bank EUR Sales + 40.0 sold the bike 2024-02-03 18:05 2", saved(
                "date||' '||time||' '||account||' '||iso_code||' '||category||' '||sign||' '||amount||' '||detail||' '||date_idx||' '||month"));
    }

    @Test
    public void anEmptyAmountIsNotSaved() {
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch");
        ActivityEditRecords activity = openFirstRecord();

        ((TextView) activity.findViewById(R.id.editAmount)).setText("");
        // Save is refused: a message dialog appears, the screen stays open, and the stored amount
        // is still 12.5.
        activity.findViewById(R.id.buttonSave).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Write the amount.", ((TextView) dialog.findViewById(R.id.textLine1)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("12.5", saved("amount"));
    }

    @Test
    public void deletesOnlyAfterTheQuestionIsAnswered() {
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch");
        ActivityEditRecords activity = openFirstRecord();

        activity.findViewById(R.id.buttonDelete).performClick();
        // Cancel leaves the row in place. Only OK on the question deletes it, and the looper is
        // drained so posted work runs before counting.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertEquals(1, database.getCount("table_movements", "rows"));

        activity.findViewById(R.id.buttonDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this record?", ((TextView) dialog.findViewById(R.id.textBody)).getText().toString());
        dialog.findViewById(R.id.buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, database.getCount("table_movements", "rows"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingRecordClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditRecords.class)
                .putExtra(ActivityEditRecords.KEY_ID, 99L);
        // No movement exists, so id 99 matches nothing and the screen finishes during setup.
        ActivityEditRecords activity = Robolectric.buildActivity(ActivityEditRecords.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
