/*
 * Exercises the movement list fragment inside ActivityMain, using rows written straight into
 * table_movements. insertMovement builds a row dated relative to today, and openMovements stores
 * the start section before building the activity so that the hosted fragment is the movement list.
 * Each interaction ends in waitForList, which polls until the list's adapter is replaced. The
 * tests cover searching, the expense, period, category and sort filters, the account chooser that
 * refuses an empty choice, and opening a row's record.
 */
package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityEditRecords;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class MovementListTest {

    /**
     * Stores a movement as the recording screens do; monthsAgo 0 is today.
     */
    public static long insertMovement(int monthsAgo, String sign, String category, double amount, String detail) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the end of a shorter month, so 31 March minus one month
        // gives 29 February in a leap year.
        calendar.add(Calendar.MONTH, -monthsAgo);
        ContentValues values = new ContentValues();
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime()));
        values.put("time", "10:00 am");
        values.put("account", "Cash");
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", sign);
        values.put("detail", detail);
        values.put("iso_code", "USD");
        // putDateColumns runs after the date is put and adds to the same values before the insert.
        new Functions(RuntimeEnvironment.getApplication()).putDateColumns(values);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the tests use this id
        // for UPDATE and for the KEY_ID extra.
        return new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("table_movements", null, values);
    }

    /**
     * ActivityMain opening on Movements (its sixth section, chosen as the first to show).
     */
    public static FragmentMovementList openMovements() {
        // commit writes synchronously, so the start section is stored before the activity built on
        // the next line reads it.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putInt("start_section", ActivityMain.SECTION_MOVEMENTS).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentMovementList fragment = (FragmentMovementList)
                main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
        waitForList(fragment);
        return fragment;
    }

    /**
     * The list is read in the background and shown on the main thread.
     */
    public static ListView waitForList(FragmentMovementList fragment) {
        ListView list = fragment.requireView().findViewById(R.id.listMovements);
        // The adapter set before the call is the marker: the loop stops as soon as a different
        // adapter is set, which means the background read has been shown.
        Object before = list.getAdapter();
        // The loop runs at most 100 rounds of 20 ms, about two seconds; if no new adapter arrives,
        // the list is returned unchanged without an error.
        for (int i = 0; i < 100 && list.getAdapter() == before; i++) {
            // Sleeping lets the background reader progress, and idle then runs whatever it posted
            // to the main looper.
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static ListView click(FragmentMovementList fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        return waitForList(fragment);
    }

    private static String text(FragmentMovementList fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // getView is called with no convertView, so a fresh row is built and can be read without
        // the ListView laying it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the item of a list dialog or popup whose text is item.
     */
    public static void clickItem(ListView listView, String item) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Items are compared with equals against a String, and every equal item is clicked; if
            // no item matches, nothing happens.
            if (listView.getAdapter().getItem(i).equals(item)) listView.performItemClick(null, i, i);
        }
    }

    private static ListView chooseInDialog(FragmentMovementList fragment, int id, String item) {
        fragment.requireView().findViewById(id).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.listView), item);
        return waitForList(fragment);
    }

    @Test
    public void listsThePeriodSearchesAndFilters() {
        insertMovement(0, "-", "Food", 12.5, "lunch");
        insertMovement(0, "-", "Transport", 3, "bus");
        insertMovement(0, "+", "Salary", 100, "june pay");
        insertMovement(1, "-", "Food", 20, "old dinner");

        FragmentMovementList fragment = openMovements();
        ListView list = fragment.requireView().findViewById(R.id.listMovements);
        assertEquals(3, list.getAdapter().getCount());
        // 100.00 income less 12.50 and 3.00 expenses gives 84.50; the month-old row is outside the
        // period and does not count.
        assertEquals("Balance: 84.50", text(fragment, R.id.textBalance));

        ((TextView) fragment.requireView().findViewById(R.id.editSearch)).setText("LUNCH");
        // The upper-case query still finds the detail "lunch".
        list = click(fragment, R.id.buttonSearch);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Food", rowText(list, 0, R.id.textCategory));
        assertEquals(3, click(fragment, R.id.buttonClearSearch).getAdapter().getCount());

        // Only expenses remain: lunch and bus.
        assertEquals(2, click(fragment, R.id.textExpense).getAdapter().getCount());
        assertEquals("Expenses", text(fragment, R.id.textType));
        // One period back leaves only the 20.00 dinner, which becomes the expense total.
        assertEquals(1, click(fragment, R.id.buttonPrevious).getAdapter().getCount());
        assertEquals("Expenses: 20.00", text(fragment, R.id.textExpense));

        // All dates drops the period but keeps the expense filter, giving the three expenses.
        assertEquals(3, chooseInDialog(fragment, R.id.textPeriod, "All dates").getAdapter().getCount());
        assertEquals("All dates", text(fragment, R.id.textPeriod));
        // Adding the Food category keeps lunch and old dinner.
        assertEquals(2, chooseInDialog(fragment, R.id.textCategory, "Food").getAdapter().getCount());

        fragment.requireView().findViewById(R.id.textSort).performClick();
        // The sort choices come in a popup window, whose content view is the list itself.
        clickItem((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "Highest amount first");
        // Highest first puts 20 ahead of 12.5.
        assertEquals("old dinner", rowText(waitForList(fragment), 0, R.id.textDetail));
    }

    @Test
    public void chosenAccountsFilterTheListAndOneMustStay() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.getWritableDatabase().execSQL("INSERT INTO table_accounts (account) VALUES ('Bank')");
        insertMovement(0, "-", "Food", 1, "in cash");
        long id = insertMovement(0, "-", "Food", 2, "by card");
        // insertMovement always writes Cash, so the second row is moved to Bank through its
        // returned id.
        database.getWritableDatabase().execSQL("UPDATE table_movements SET account = 'Bank' WHERE _id = " + id);
        FragmentMovementList fragment = openMovements();

        fragment.requireView().findViewById(R.id.textAccounts).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking Cash takes it out of the choice, which leaves only Bank.
        clickItem(dialog.findViewById(R.id.listView), "Cash");
        dialog.findViewById(R.id.buttonOk).performClick();
        ListView list = waitForList(fragment);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("by card", rowText(list, 0, R.id.textDetail));
        assertEquals("Bank", text(fragment, R.id.textAccounts));

        fragment.requireView().findViewById(R.id.textAccounts).performClick();
        dialog = ShadowDialog.getLatestDialog();
        clickItem(dialog.findViewById(R.id.listView), "Bank");
        dialog.findViewById(R.id.buttonOk).performClick();
        // Taking Bank out as well would leave no account, so OK shows a toast and the dialog stays
        // open.
        assertEquals("Choose at least one account.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void touchingAMovementOpensItsRecord() {
        insertMovement(0, "-", "Food", 1, "first");
        long id = insertMovement(0, "-", "Food", 2, "second");
        FragmentMovementList fragment = openMovements();

        ((ListView) fragment.requireView().findViewById(R.id.listMovements)).performItemClick(null, 0, 0);

        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(ActivityEditRecords.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(id, next.getLongExtra(ActivityEditRecords.KEY_ID, -1));
    }
}
