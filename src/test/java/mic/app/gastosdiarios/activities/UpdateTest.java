/*
 * Exercises the three database upgrade screens and two date helpers of Functions. insertMovement
 * writes raw rows into table_movements with account "Cash" and amount 10. Each screen is built
 * with start_activity_main, and runUntilFinished waits until it finishes. After that, its next
 * started activity must be ActivityMain, and intColumn and textColumn read stored values to
 * compare with Functions results. The weeks test reaches ActivityUpdateWeeks through the splash.
 * The date_idx and tables tests first check isNeeded is true, start their screen directly, and
 * expect isNeeded to be false afterwards.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Both helpers use the Robolectric application, whose preferences and database start empty in
     * each test.
     */
    private final Functions functions = new Functions(RuntimeEnvironment.getApplication());
    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void startWithoutWeeksUpdateRewritesEveryWeekThenOpensMain() throws Exception {
        // Password and first-run are off and update_weeks__2 is left unset, and the splash is then
        // expected to open ActivityUpdateWeeks.
        functions.getSharedPreferences().edit()
                .putBoolean("first_open", false).putBoolean("password_enabled", false).commit();
        String[] dates = {"31/12/2023", "07/01/2024", "15/03/2024"};
        // Every row gets week 99, so matching getWeekInteger afterwards shows the column was
        // rewritten.
        for (String date : dates) insertMovement(date, "10:00 am", 0, "", 99);

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityUpdateWeeks.class.getName(), next.getComponent().getClassName());
        // The splash sets start_activity_main to true, which the test expects to lead on to
        // ActivityMain.
        assertTrue(next.getBooleanExtra("start_activity_main", false));

        // runUntilFinished sleeps in real time as well as advancing the looper, so work done
        // outside the main looper also gets time to finish.
        Activity weeks = runUntilFinished(Robolectric.buildActivity(ActivityUpdateWeeks.class, next).setup().get());
        assertEquals(ActivityMain.class.getName(), shadowOf(weeks).getNextStartedActivity().getComponent().getClassName());
        for (String date : dates) {
            assertEquals(functions.getWeekInteger(date), intColumn("week", date));
        }
    }

    @Test
    public void dateIdxUpdateIndexesMovementsAndAlignsTransfersThenOpensMain() throws Exception {
        // Times come in 12-hour "02:30 pm" and 24-hour "09:05" form. The two transfer rows share
        // code "T1" and are one minute apart.
        insertMovement("15/03/2024", "02:30 pm", 0, "", 0);
        insertMovement("16/03/2024", "09:05", 0, "", 0);
        insertMovement("20/03/2024", "09:00 am", 1, "T1", 0);
        insertMovement("20/03/2024", "09:01 am", 1, "T1", 0);
        assertTrue(ActivityUpdateDateIdx.isNeeded(database));

        Activity activity = runUntilFinished(Robolectric.buildActivity(ActivityUpdateDateIdx.class,
                mainIntent(ActivityUpdateDateIdx.class)).setup().get());

        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2024-03-15 14:30", textColumn("date_idx", "15/03/2024"));
        assertEquals("2024-03-16 09:05", textColumn("date_idx", "16/03/2024"));
        // Both T1 rows end with one distinct date_idx, the earlier "2024-03-20 09:00", though the
        // second row was stored at 09:01.
        try (Cursor cursor = database.getCursor("SELECT DISTINCT date_idx FROM table_movements WHERE code = 'T1'")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("2024-03-20 09:00", cursor.getString(0));
        }
        assertFalse(ActivityUpdateDateIdx.isNeeded(database));
    }

    @Test
    public void tablesUpdateFillsTheDateColumnsAndMissingIndexThenOpensMain() throws Exception {
        insertMovement("16/02/2024", "11:15 pm", 0, "", 0);
        // Clearing day and fortnight leaves a row that isNeeded must report.
        database.getWritableDatabase().execSQL("UPDATE table_movements SET day = NULL, fortnight = NULL");
        assertTrue(ActivityUpdateTables.isNeeded(database));

        Activity activity = runUntilFinished(Robolectric.buildActivity(ActivityUpdateTables.class,
                mainIntent(ActivityUpdateTables.class)).setup().get());

        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(16, intColumn("day", "16/02/2024"));
        assertEquals(functions.getWeekInteger("16/02/2024"), intColumn("week", "16/02/2024"));
        // The expected 4 equals (month 2 − 1) × 2 + 2, the second half of February, as day 16
        // falls after the 15th.
        assertEquals(4, intColumn("fortnight", "16/02/2024"));
        assertEquals(2, intColumn("month", "16/02/2024"));
        assertEquals(2024, intColumn("year", "16/02/2024"));
        // "11:15 pm" is stored as 23:15.
        assertEquals("2024-02-16 23:15", textColumn("date_idx", "16/02/2024"));
        assertFalse(ActivityUpdateTables.isNeeded(database));
    }

    @Test
    public void weekNumberFollowsTheWeekStartDayAndABadDateGivesZero() {
        // Sunday 7 January 2024 opens the second week when weeks start on Sunday, and ends the first
        // when they start on Monday.
        assertEquals(2, functions.getWeekInteger("07/01/2024"));
        // The "monday" setting persists only for this test, since Robolectric resets the
        // application's preferences between tests.
        functions.getSharedPreferences().edit().putString("week_start_day", "monday").commit();
        assertEquals(1, functions.getWeekInteger("07/01/2024"));
        // A text that cannot be parsed as a date gives week 0.
        assertEquals(0, functions.getWeekInteger("not a date"));
    }

    @Test
    public void dateIdxSortsByDateThenTimeInEitherTimeFormat() {
        assertEquals("2024-03-15 14:30", functions.getDateIdx("15/03/2024", "02:30 pm"));
        assertEquals("2024-03-15 14:30", functions.getDateIdx("15/03/2024", "14:30"));
        // Hour 12 is the edge case: "12:05 am" becomes 00:05 and "12:05 pm" stays 12:05.
        assertEquals("2024-03-15 00:05", functions.getDateIdx("15/03/2024", "12:05 am"));
        assertEquals("2024-03-15 12:05", functions.getDateIdx("15/03/2024", "12:05 pm"));
        // The "yyyy-MM-dd HH:mm" shape makes plain string comparison follow time order. 2025-01-01
        // sorts after 2024-12-31, though "01/01/2025" sorts before "31/12/2024" as text.
        assertTrue(functions.getDateIdx("15/03/2024", "01:00 pm").compareTo(functions.getDateIdx("15/03/2024", "11:00 am")) > 0);
        assertTrue(functions.getDateIdx("01/01/2025", "08:00 am").compareTo(functions.getDateIdx("31/12/2024", "11:59 pm")) > 0);
        // A day 32, a month 13 and a time "later" give the all-zero form.
        assertEquals("0000-00-00 00:00", functions.getDateIdx("32/13/2024", "later"));
    }

    private void insertMovement(String date, String time, int transfer, String code, int week) {
        ContentValues values = new ContentValues();
        values.put("account", "Cash");
        values.put("amount", 10);
        values.put("date", date);
        values.put("time", time);
        values.put("transfer", transfer);
        values.put("code", code);
        values.put("week", week);
        database.getWritableDatabase().insert("table_movements", null, values);
    }

    private Intent mainIntent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("start_activity_main", true);
    }

    private static Activity runUntilFinished(Activity activity) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. A screen that never finishes then fails
        // the assertion instead of hanging the run.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    private int intColumn(String column, String date) {
        // Column and date are joined into the SQL, so the date must match the inserted text
        // exactly. Only the first row is read; with no match, moveToFirst returns false and
        // reading column 0 throws.
        try (Cursor cursor = database.getCursor("SELECT " + column + " FROM table_movements WHERE date = '" + date + "'")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private String textColumn(String column, String date) {
        try (Cursor cursor = database.getCursor("SELECT " + column + " FROM table_movements WHERE date = '" + date + "'")) {
            cursor.moveToFirst();
            // Reads the text through database.getString by column name rather than by index.
            return database.getString(cursor, column);
        }
    }
}
