/*
 * Drives the budgets screen under Robolectric against the app's real database. It seeds movements
 * and budgets straight into their tables, then checks the list text the screen builds and the
 * columns it writes back. The helpers date each movement by an offset from today, so each expected
 * sum depends on how far a movement lies from the current period, not on the day the test runs.
 * Dialogs are reached through ShadowDialog's latest dialog, so each step acts on the dialog opened
 * by the click just before it.
 */
package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class BudgetsTest {

    /**
     * A fresh Database on the Robolectric application for each test instance; the same object
     * reads back what the screen stored.
     */
    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void budgetShowsWhatItsCategorySpentAndIsEditedAndDeleted() {
        // Of these four, only the two Food expenses of today count: 30 + 20 = 50. The 100 sits 40
        // days back, which is always before the first of the month, and Transport is another
        // category.
        insertMovement("Cash", "Food", 30, "-", 0, 0);
        insertMovement("Cash", "Food", 20, "-", 0, 0);
        insertMovement("Cash", "Food", 100, "-", -40, 0);
        insertMovement("Cash", "Transport", 50, "-", 0, 0);
        // The budget is added after the movements, so the spent amount comes from rows already
        // present.
        View root = openBudgets().requireView();
        root.findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textCategory).performClick();
        // Position 1 of the category chooser gives Food, as the later assertion on the list text
        // confirms.
        chooseItem(1);
        ((TextView) dialog.findViewById(R.id.editBudget)).setText("200");
        dialog.findViewById(R.id.buttonSave).performClick();

        ListView listView = root.findViewById(R.id.listView);
        // 50 spent of 200 gives 50 / 200 = 25%.
        assertEquals("Food · All accounts · Monthly\nSpent 50.00 of 200.00 (25%)", listView.getAdapter().getItem(0));
        // The spent total is also stored in the budget row's amount column, not only shown.
        assertEquals(50, Double.parseDouble(column("amount")), 0);
        // A monthly budget starts on day 1 of the current month.
        assertEquals(date(Calendar.DAY_OF_MONTH, 1), column("initial_date"));

        // Touching a budget first opens a chooser; position 0 leads to the edit form, prefilled
        // with the budget's category.
        listView.performItemClick(null, 0, 0);
        chooseItem(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Food", ((TextView) edit.findViewById(R.id.textCategory)).getText().toString());
        ((TextView) edit.findViewById(R.id.editBudget)).setText("40");
        edit.findViewById(R.id.buttonSave).performClick();
        // The spent amount is kept and compared to the new limit: 50 / 40 = 125%, so the
        // percentage can pass 100.
        assertEquals("Food · All accounts · Monthly\nSpent 50.00 of 40.00 (125%)", listView.getAdapter().getItem(0));

        // Position 1 of the same chooser asks for deletion, which needs OK in the confirmation
        // dialog before the row goes.
        listView.performItemClick(null, 0, 0);
        chooseItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue(database.isTableEmpty("table_budgets"));
    }

    @Test
    public void anEmptyBudgetIsAskedFor() {
        openBudgets().requireView().findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with no amount opens a message dialog on top of the form; the form stays open and
        // nothing is inserted.
        dialog.findViewById(R.id.buttonSave).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textLine1);
        assertEquals("Write the amount.", message.getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(database.isTableEmpty("table_budgets"));
    }

    @Test
    public void periodAccountCategoryAndTransfersDecideWhatCounts() {
        // Cash expenses this year are 100 plus the 50 transfer = 150, and the Salary row is
        // income, so it is left out. Food expenses of today are 100 + 70 = 170, while the Bank row
        // 8 days back falls outside both the week and the day.
        insertMovement("Cash", "Food", 100, "-", 0, 0);
        insertMovement("Cash", "Transfer", 50, "-", 0, 1);
        insertMovement("Cash", "Salary", 500, "+", 0, 0);
        insertMovement("Bank", "Food", 70, "-", 0, 0);
        insertMovement("Bank", "Food", 40, "-", -8, 0);
        // The three budgets are expected at list positions 0, 1 and 2, in the order they are
        // inserted here.
        insertBudget("Cash", "All categories", "yearly", 1000);
        insertBudget("All accounts", "Food", "weekly", 100);
        insertBudget("All accounts", "Food", "daily", 300);

        ListView listView = openBudgets().requireView().findViewById(R.id.listView);
        assertEquals("All categories · Cash · Yearly\nSpent 150.00 of 1,000.00 (15%)", listView.getAdapter().getItem(0));
        assertEquals("Food · All accounts · Weekly\nSpent 170.00 of 100.00 (170%)", listView.getAdapter().getItem(1));
        // 170 / 300 = 56.67, shown rounded as 57%.
        assertEquals("Food · All accounts · Daily\nSpent 170.00 of 300.00 (57%)", listView.getAdapter().getItem(2));
        // The yearly budget spans day 1 of the year to 31/12 of the same year, while the daily one
        // ends today.
        assertEquals(date(Calendar.DAY_OF_YEAR, 1), database.getList("SELECT initial_date FROM table_budgets").get(0));
        assertEquals("31/12/" + Calendar.getInstance().get(Calendar.YEAR), database.getList("SELECT final_date FROM table_budgets").get(0));
        assertEquals(new Functions(RuntimeEnvironment.getApplication()).getDate(),
                database.getList("SELECT final_date FROM table_budgets WHERE period = 'daily'").get(0));

        // With transfers_budgets off, the transfer no longer counts: 150 - 50 = 100, which is 10%
        // of 1,000. The screen is opened again so it reads the new preference.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putBoolean("transfers_budgets", false).apply();
        listView = openBudgets().requireView().findViewById(R.id.listView);
        assertEquals("All categories · Cash · Yearly\nSpent 100.00 of 1,000.00 (10%)", listView.getAdapter().getItem(0));
    }

    private static FragmentBudgets openBudgets() {
        return Screens.open(10);
    }

    /**
     * Clicks a row of the most recently shown dialog's list, passing the position as the row id as
     * well.
     */
    private static void chooseItem(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    /**
     * A movement of today moved by days.
     */
    private void insertMovement(String account, String category, double amount, String sign, int days, int transfer) {
        Calendar calendar = Calendar.getInstance();
        // A negative days value moves the movement into the past; for example, -40 dates it 40
        // days before today.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", sign);
        // Dates are stored as dd/MM/yyyy text, formatted with Locale.US so the digits do not
        // follow the default locale.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime()));
        values.put("time", "08:00");
        values.put("transfer", transfer);
        // putDateColumns runs after date is put, on the same values that are then inserted.
        new Functions(RuntimeEnvironment.getApplication()).putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
    }

    private void insertBudget(String account, String category, String period, double budget) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("category", category);
        values.put("period", period);
        values.put("budget", budget);
        // number is one more than what getCount returns for the table just before this insert.
        values.put("number", database.getCount("table_budgets", "rows") + 1);
        database.getWritableDatabase().insert("table_budgets", null, values);
    }

    /**
     * Returns the first budget row's value for the named column as text; the test that calls it
     * holds a single budget.
     */
    private String column(String column) {
        return database.getList("SELECT " + column + " FROM table_budgets").get(0);
    }

    /**
     * Today with the field set to value, "dd/MM/yyyy".
     */
    private static String date(int field, int value) {
        // For example, date(Calendar.DAY_OF_YEAR, 1) gives 01/01 of the current year on any day;
        // the time of day is kept but not formatted.
        Calendar calendar = Calendar.getInstance();
        calendar.set(field, value);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}
