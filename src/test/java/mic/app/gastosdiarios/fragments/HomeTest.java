/*
 * Drives the home screen of the main activity with movements inserted straight into the database.
 * It covers the income, expense and balance summary, stepping through periods, the account filter,
 * the cards list, the floating button and the backup reminder. Each test seeds its rows before
 * calling MainTest.startMain, so the home reads them on start. Popups and dialogs are reached
 * through Robolectric shadows. choose idles the main looper after a tap, so any section change the
 * tap starts has happened before the next assertion.
 */
package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.MainTest;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * Taken once per test instance; movements dated with it fall in the current period.
     */
    private final Calendar today = Calendar.getInstance();

    @Test
    public void homeSumsThePeriodAndMovesThroughPeriods() {
        // One month back lies in the previous monthly period, so this movement is left out of the
        // current sums.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        movement("Cash", "Food", 30, "-", today);
        movement("Cash", "Transport", 20, "-", today);
        movement("Cash", "Salary", 100, "+", today);
        movement("Cash", "Food", 50, "-", lastMonth);

        ActivityMain main = MainTest.startMain();
        // Current month: incomes 100, expenses 30 + 20 = 50, balance 100 - 50 = 50.
        assertSummary(main, "100.00", "50.00", "50.00");

        // The previous month holds only the 50 expense, giving 0, 50 and -50.
        main.findViewById(R.id.imagePrevious).performClick();
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(lastMonth.getTime()),
                text(main, R.id.textDate));
        assertSummary(main, "0.00", "50.00", "-50.00");
        // Touching the date label returns to the current period.
        main.findViewById(R.id.textDate).performClick();
        assertSummary(main, "100.00", "50.00", "50.00");

        main.findViewById(R.id.textPeriod).performClick();
        // Position 5 of the period popup is All dates, which adds last month's row: expenses 30 +
        // 20 + 50 = 100 and balance 0.
        choose(latestPopup(), 5);
        assertEquals("All dates", text(main, R.id.textPeriod));
        assertSummary(main, "100.00", "100.00", "0.00");
    }

    @Test
    public void cardsChosenShowWithTheirPeriodAndOpenTheirSection() {
        movement("Cash", "Transport", 20, "-", today);
        movement("Cash", "Food", 30, "-", today);
        movement("Cash", "Food", 5, "-", today);
        // The card rows are created first so the two updates have rows to change: the accounts
        // card is hidden and the expenses card is set to all dates.
        database.createCardviews();
        database.update("table_cardviews", "show", "0", "name = 'accounts'");
        database.update("table_cardviews", "period", "all", "name = 'expenses'");

        ActivityMain main = MainTest.startMain();
        ListView listCards = main.findViewById(R.id.listCards);
        // Five cards remain with the accounts card hidden.
        assertEquals(5, listCards.getAdapter().getCount());
        View expenses = listCards.getAdapter().getView(1, null, listCards);
        assertEquals("Expenses", ((TextView) expenses.findViewById(R.id.textCardTitle)).getText().toString());
        assertEquals("All dates", ((TextView) expenses.findViewById(R.id.textCardPeriod)).getText().toString());
        // Food's two expenses are summed into one line, 30 + 5 = 35, listed above Transport's 20.
        assertEquals("Food 35.00", line(expenses, 0));
        assertEquals("Transport 20.00", line(expenses, 1));
        View budgets = listCards.getAdapter().getView(3, null, listCards);
        // line joins label and amount with a space, so an empty amount leaves the trailing space.
        assertEquals("No movements in this period. ", line(budgets, 0));

        // Touching a card opens its section; the fragment swap runs on the main looper.
        expenses.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentReportByCategory);
    }

    @Test
    public void budgetsCardShowsWhatEachBudgetSpentAsTheBudgetsSectionDoes() {
        movement("Cash", "Food", 86.4, "-", today);
        movement("Cash", "Home", 310, "-", today);
        // Each row holds category, account and limit; all three budgets are monthly and shown,
        // numbered 0 to 2.
        String[][] budgets = {{"All categories", "All accounts", "1000"}, {"Food", "All accounts", "200"}, {"Food", "Bank", "50"}};
        for (int i = 0; i < budgets.length; i++) {
            ContentValues values = new ContentValues();
            values.put("category", budgets[i][0]);
            values.put("account", budgets[i][1]);
            values.put("budget", budgets[i][2]);
            values.put("period", "monthly");
            values.put("show", 1);
            values.put("number", i);
            database.getWritableDatabase().insert("table_budgets", null, values);
        }

        ActivityMain main = MainTest.startMain();
        ListView listCards = main.findViewById(R.id.listCards);
        // The budgets card sits at adapter position 4.
        View card = listCards.getAdapter().getView(4, null, listCards);
        // All categories in all accounts: 86.4 + 310 = 396.40 of 1,000. Food in all accounts is
        // 86.40, and Food in Bank is 0.00 because both movements are in Cash.
        assertEquals("All categories 396.40 / 1,000.00", line(card, 0));
        assertEquals("Food 86.40 / 200.00", line(card, 1));
        assertEquals("Food 0.00 / 50.00", line(card, 2));
    }

    @Test
    public void accountsChosenLimitTheSumsAndOneStaysChosen() {
        ContentValues bank = new ContentValues();
        bank.put("account", "Bank");
        // A second account row, so the chooser offers Bank besides Cash.
        database.getWritableDatabase().insert("table_accounts", null, bank);
        movement("Cash", "Food", 30, "-", today);
        movement("Bank", "Food", 12, "-", today);

        ActivityMain main = MainTest.startMain();
        assertEquals("All accounts", text(main, R.id.textAccounts));
        main.findViewById(R.id.textAccounts).performClick();
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // After this tap only Bank is chosen, so Cash's 30 leaves the sums, giving 0, 12 and -12.
        accounts.performItemClick(null, 0, 0);
        assertEquals("Bank", text(main, R.id.textAccounts));
        assertSummary(main, "0.00", "12.00", "-12.00");

        // This tap would leave no account chosen, so it is refused and Bank stays.
        accounts.performItemClick(null, 1, 1);
        assertEquals("Choose at least one account.", ShadowToast.getTextOfLatestToast());
        assertEquals("Bank", text(main, R.id.textAccounts));
    }

    @Test
    public void floatingButtonAddsAnExpenseOrOpensTheMenuOfRecords() {
        ActivityMain main = MainTest.startMain();
        main.findViewById(R.id.buttonAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentAddExpense);

        // With floating_button set to 2, the button opens a menu instead of the expense screen,
        // and position 2 of that menu opens the transfer screen.
        new Functions(context).getSharedPreferences().edit().putInt("floating_button", 2).apply();
        main = MainTest.startMain();
        main.findViewById(R.id.buttonAdd).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentTransfer);
    }

    @Test
    public void backupReminderComesAMonthAfterTheLastOne() {
        movement("Cash", "Food", 30, "-", today);
        MainTest.startMain();
        // The first start shows no reminder but stores a time for the last one.
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        assertTrue(preferences.getLong("backup_reminder", 0) > 0);

        // 31 days in milliseconds is 2,678,400,000, more than an int holds, so the long literal
        // 31L keeps the product from overflowing.
        long monthAgo = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        preferences.edit().putLong("backup_reminder", monthAgo).apply();
        MainTest.startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.home_backup_reminder),
                ((TextView) dialog.findViewById(R.id.textBody)).getText().toString());
        // Cancelling closes the reminder and stores a newer time, so the next month is counted
        // from now.
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(preferences.getLong("backup_reminder", 0) > monthAgo);
    }

    /**
     * Inserts a confirmed movement that is not a transfer, dated by the given calendar's day in
     * dd/MM/yyyy.
     */
    private void movement(String account, String category, double amount, String sign, Calendar day) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", sign);
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()));
        values.put("time", "10:00");
        values.put("confirmed", 1);
        values.put("transfer", 0);
        new Functions(context).putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
    }

    private static void assertSummary(ActivityMain main, String incomes, String expenses, String balance) {
        assertEquals("Incomes\n" + incomes, text(main, R.id.textIncomes));
        assertEquals("Expenses\n" + expenses, text(main, R.id.textExpenses));
        assertEquals("Balance\n" + balance, text(main, R.id.textBalance));
    }

    private static String text(ActivityMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads one row of a card's lines as label and amount joined by a space, for example "Food
     * 35.00".
     */
    private static String line(View card, int index) {
        View row = ((ViewGroup) card.findViewById(R.id.layoutLines)).getChildAt(index);
        return ((TextView) row.findViewById(R.id.textLabel)).getText() + " "
                + ((TextView) row.findViewById(R.id.textAmount)).getText();
    }

    /**
     * The last popup shown anywhere in the application, taken from the application's shadow.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps a row of a ListView, using the position as the id, then idles so the work the tap posts
     * is done.
     */
    static void choose(View list, int position) {
        ((ListView) list).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The popup's content view must be a ListView for the cast in choose to hold.
     */
    private static void choose(PopupWindow popupWindow, int position) {
        choose(popupWindow.getContentView(), position);
    }
}
