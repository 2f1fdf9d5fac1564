/*
 * Exercises the agenda of scheduled records: adding one through its dialog, marking occurrences
 * paid, and filtering the month's list. A record in table_automatics has a period, a step (each),
 * a repeat count, a counter and a next_date. Paying an occurrence writes a movement dated at
 * next_date, raises counter and moves next_date on. A record with a repeat count is disabled after
 * that many payments. Tests either use the add dialog or insert rows directly and pay them through
 * FragmentAgenda.onLabelClick.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.findText;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void monthlyRecordIsOnTheCalendarAndListAndPayingItSavesAMovement() {
        FragmentAgenda agenda = openAgenda();
        View root = agenda.requireView();
        root.findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        setText(root(dialog), R.id.editTitle, "Rent");
        setText(root(dialog), R.id.editAmount, "500");
        setText(root(dialog), R.id.editRepeat, "3");
        // The date is typed in as dd/MM/yyyy text, day 15 of the current month.
        setText(root(dialog), R.id.textDate, day(15, 0));
        Spinner spinnerCategory = dialog.findViewById(R.id.spinnerCategory);
        // Spinner position 2 is the category Home, as the saved movement shows.
        spinnerCategory.setSelection(2);
        dialog.findViewById(R.id.buttonSave).performClick();

        assertNotNull(findText(root.findViewById(R.id.layoutCalendar), "Rent"));
        root.findViewById(R.id.textList).performClick();
        ListView listView = root.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        // A list item reads as the date, two spaces and the title, then the signed amount and the
        // status.
        assertTrue(listView.getAdapter().getItem(0).toString().startsWith(day(15, 0) + "  Rent\n-500.00 · Pending"));

        listView.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.textPaid).performClick();

        assertEquals("Saved as a movement.", ShadowToast.getTextOfLatestToast());
        assertTrue(listView.getAdapter().getItem(0).toString().contains("Paid"));
        try (Cursor movement = database.getCursor("SELECT * FROM table_movements")) {
            assertTrue(movement.moveToFirst());
            assertEquals(1, movement.getCount());
            assertEquals("Rent", database.getString(movement, "detail"));
            assertEquals("Home", database.getString(movement, "category"));
            assertEquals("-", database.getString(movement, "sign"));
            assertEquals(day(15, 0), database.getString(movement, "date"));
            assertEquals(500, movement.getDouble(movement.getColumnIndexOrThrow("amount")), 0);
            assertEquals("USD", database.getString(movement, "iso_code"));
            assertTrue(database.getString(movement, "date_idx").startsWith(format(15, 0, "yyyy-MM-dd")));
        }
        // Id 1 is the record just added, the first row in an empty table. One payment leaves
        // counter at 1 and next_date one month on.
        assertEquals("1", column(1, "counter"));
        assertEquals(day(15, 1), column(1, "next_date"));
    }

    @Test
    public void anEmptyAmountIsAskedFor() {
        FragmentAgenda agenda = openAgenda();
        agenda.requireView().findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        setText(root(dialog), R.id.editTitle, "Rent");
        dialog.findViewById(R.id.buttonSave).performClick();

        // The missing amount is reported in a new message dialog, not as a field error, and the
        // record dialog stays open.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textLine1);
        assertEquals("Write the amount.", message.getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(database.isTableEmpty("table_automatics"));
    }

    @Test
    public void nextDateCountsEachPeriodFromTheInitialDate() {
        FragmentAgenda agenda = openAgenda();
        // Worked example: daily with step 3 from 10/01 gives 13/01, and weekly with step 2 gives
        // 10 + 14 = 24/01.
        long daily = insertRecord("daily", 3, 0, "10/01/2024");
        long weekly = insertRecord("weekly", 2, 0, "10/01/2024");
        // This monthly record is paid twice, and its second movement falls on 29/02/2024. The next
        // date after that is 31/03 and not 29/03, because it is the initial date plus two months
        // rather than 29/02 plus one.
        long monthly = insertRecord("monthly", 1, 0, "31/01/2024");
        // 29 February plus a year has no matching day, so the next date becomes 28/02/2025.
        long yearly = insertRecord("yearly", 1, 0, "29/02/2024");
        for (long id : new long[]{daily, weekly, monthly, yearly}) pay(agenda, id);
        pay(agenda, monthly);

        assertEquals("13/01/2024", column(daily, "next_date"));
        assertEquals("24/01/2024", column(weekly, "next_date"));
        assertEquals("31/03/2024", column(monthly, "next_date"));
        assertEquals("28/02/2025", column(yearly, "next_date"));
        // Amount 30 singles out the monthly record's movements, and the latest by date_idx is the
        // end-of-February date.
        assertEquals("29/02/2024", database.getList("SELECT date FROM table_movements WHERE amount = ? ORDER BY date_idx DESC", "30").get(0));
    }

    @Test
    public void recordEndsAfterItsRepeatCount() {
        FragmentAgenda agenda = openAgenda();
        // With repeat 2 from the first of last month, the first payment lands last month and the
        // second on the first of this month.
        long id = insertRecord("monthly", 1, 2, day(1, -1));
        pay(agenda, id);
        pay(agenda, id);

        // After two payments the record is disabled and its dialog hides Paid, so no third
        // movement can be made.
        assertEquals("0", column(id, "enabled"));
        assertEquals(2, database.getCount("table_movements", "rows"));
        FragmentAgenda.onLabelClick(agenda, String.valueOf(id), null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.textPaid).getVisibility());

        View root = agenda.requireView();
        root.findViewById(R.id.textList).performClick();
        assertEquals(1, ((ListView) root.findViewById(R.id.listView)).getAdapter().getCount());
        root.findViewById(R.id.textNext).performClick();
        // This month still lists the paid occurrence, but next month lists none because the record
        // has ended.
        assertEquals(0, ((ListView) root.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void statusSearchAndAccountsFilterTheMonthAndDeleteAsksFirst() {
        FragmentAgenda agenda = openAgenda();
        // Weekly with repeat 3 from the first gives occurrences on days 1, 8 and 15, all in this
        // month, and one of them is paid.
        long id = insertRecord("weekly", 1, 3, day(1, 0));
        pay(agenda, id);
        View root = agenda.requireView();
        ListView listView = root.findViewById(R.id.listView);
        root.findViewById(R.id.textList).performClick();
        assertEquals(3, listView.getAdapter().getCount());
        root.findViewById(R.id.textPending).performClick();
        assertEquals(2, listView.getAdapter().getCount());
        root.findViewById(R.id.textPaid).performClick();
        assertEquals(1, listView.getAdapter().getCount());
        root.findViewById(R.id.textAll).performClick();

        root.findViewById(R.id.textSearch).performClick();
        setText(root, R.id.editSearch, "nothing like it");
        assertEquals(0, listView.getAdapter().getCount());
        root.findViewById(R.id.textClose).performClick();
        assertEquals(3, listView.getAdapter().getCount());

        // Bank has no records, so filtering by it empties the list, and position 1 of the same
        // dialog brings all three back.
        ContentValues other = new ContentValues();
        other.put("account", "Bank");
        database.getWritableDatabase().insert("table_accounts", null, other);
        root.findViewById(R.id.textFilter).performClick();
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        accounts.performItemClick(null, 0, 0);
        assertEquals("Bank", ((TextView) root.findViewById(R.id.textFilter)).getText().toString());
        assertEquals(0, listView.getAdapter().getCount());
        accounts.performItemClick(null, 1, 1);
        assertEquals(3, listView.getAdapter().getCount());

        listView.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.textDelete).performClick();
        // Delete only asks for confirmation, and the row stays until OK is pressed.
        assertEquals(1, database.getCount("table_automatics", "rows"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(database.isTableEmpty("table_automatics"));
        assertEquals(0, listView.getAdapter().getCount());
    }

    private static FragmentAgenda openAgenda() {
        return Screens.open(9);
    }

    private long insertRecord(String period, int each, int repeat, String initialDate) {
        ContentValues values = new ContentValues();
        values.put("title", "Gym " + period);
        values.put("period", period);
        values.put("each", each);
        values.put("repeat", repeat);
        values.put("enabled", 1);
        values.put("account", "Cash");
        values.put("category", "Health");
        // Monthly records get amount 30 and the others 10, so their movements can be told apart.
        values.put("amount", period.equals("monthly") ? 30 : 10);
        values.put("sign", "-");
        values.put("initial_date", initialDate);
        // next_date starts at initial_date and counter at 0, as a new record would.
        values.put("next_date", initialDate);
        values.put("counter", 0);
        return database.getWritableDatabase().insert("table_automatics", null, values);
    }

    private static void pay(FragmentAgenda agenda, long id) {
        // Opens the record's dialog by its id as a string, then presses Paid to write one
        // movement.
        FragmentAgenda.onLabelClick(agenda, String.valueOf(id), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.textPaid).performClick();
    }

    private String column(long id, String column) {
        // The column name goes into the SQL as given, and the id is passed as a bound argument.
        return database.getList("SELECT " + column + " FROM table_automatics WHERE _id = ?", String.valueOf(id)).get(0);
    }

    /**
     * The given day of this month moved by months, "dd/MM/yyyy".
     */
    private static String day(int day, int months) {
        return format(day, months, "dd/MM/yyyy");
    }

    private static String format(int day, int months, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The day is set before the months are added, so day(15, 1) is the 15th of next month. If
        // the target month is shorter, Calendar moves to its last day.
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
