/*
 * Fills the add-expense and add-income screens through their views and dialogs, then checks the
 * movements they write. The checks cover the calculator result, the picked category, account, date
 * and time, repeats, and the refusal of an empty amount. The Screens helpers open each fragment,
 * click and pick list items. They read table rows as space-separated values with each row ending
 * in "; ", and the expected strings are built to match that format.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.clickText;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.pick;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.rows;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

    /**
     * Inserts only a name and an ISO code, and is package-visible so other tests can add an
     * account.
     */
    static void addAccount(String name, String isoCode) {
        ContentValues account = new ContentValues();
        account.put("account", name);
        account.put("iso_code", isoCode);
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("table_accounts", null, account);
    }

    @Test
    public void anExpenseIsSavedFromTheCalculatorThePickersAndARepetition() {
        FragmentAddExpense expense = Screens.open(Screens.ADD_EXPENSE);
        View root = expense.requireView();
        click(root, R.id.buttonCalculator);
        // 12 + 3 × 2 gives 18, so multiplication binds before addition, and OK carries the result
        // without pressing equals.
        clickText(latestDialog(), "1", "2", "+", "3", "×", "2");
        click(latestDialog(), R.id.buttonOk);
        assertEquals("18", text(root, R.id.editAmount));
        click(root, R.id.textCategory);
        pick(1);
        click(root, R.id.textDate);
        // Pressing 5 in the date dialog picks day 5 of the current month, which is where the
        // expected dates start.
        clickText(latestDialog(), "5");
        click(latestDialog(), R.id.buttonOk);
        click(root, R.id.textTime);
        click(Screens.turnTimePicker(expense, 14, 30), R.id.buttonOk);
        setText(root, R.id.editDetail, "Bus pass");
        click(root, R.id.textRepeat);
        setText(root(latestDialog()), R.id.editTimes, "3");
        click(latestDialog(), R.id.buttonOk);
        // With only the count set, the period stays monthly.
        assertEquals("Monthly × 3", text(root, R.id.textRepeat));
        click(root, R.id.buttonSave);

        assertEquals("The record was saved.", ShadowToast.getTextOfLatestToast());
        // A successful save clears the amount and resets the repeat.
        assertEquals("", text(root, R.id.editAmount));
        assertEquals("Does not repeat", text(root, R.id.textRepeat));
        StringBuilder expected = new StringBuilder();
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 5);
        // Each repeat falls one month later on day 5. Calendar.MONTH is zero-based, hence the + 1
        // for the month column.
        for (int i = 0; i < 3; i++, date.add(Calendar.MONTH, 1)) {
            expected.append(new SimpleDateFormat("dd/MM/yyyy yyyy-MM-dd", Locale.US).format(date.getTime()))
                    .append(" 14:30 02:30 pm ").append(date.get(Calendar.MONTH) + 1)
                    .append(" 18 - Transport Cash Bus pass USD 0 1 1; ");
        }
        // The last column counts distinct codes across all movements, and 1 means the three
        // repeats share one code.
        assertEquals(expected.toString(), rows("SELECT date, date_idx, time, month, amount, sign, category, account, detail, "
                + "iso_code, transfer, confirmed, (SELECT COUNT(DISTINCT code) FROM table_movements) FROM table_movements ORDER BY date_idx"));
    }

    @Test
    public void anIncomeIsSavedFromTheToolbarIntoTheAccountChosenAndAnEmptyAmountIsRefused() {
        addAccount("Bank", "EUR");
        // A button_save of 0 hides the Save button, so saving goes through toolbar menu item 0
        // instead.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putInt("button_save", 0).commit();
        FragmentAddIncome income = Screens.open(Screens.ADD_INCOME);
        View root = income.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.buttonSave).getVisibility());

        shadowOf(income.requireActivity()).clickMenuItem(0);
        assertEquals("Write the amount.", ShadowToast.getTextOfLatestToast());
        // The empty amount is refused with a toast, and nothing is written.
        assertEquals("", rows("SELECT * FROM table_movements"));

        setText(root, R.id.editAmount, "1250.5");
        click(root, R.id.textAccount);
        pick(1);
        assertEquals("Bank", text(root, R.id.textAccount));
        shadowOf(income.requireActivity()).clickMenuItem(0);
        // The income is stored with sign +, the Salary category and the chosen account's code EUR,
        // not the main currency.
        assertEquals("1250.5 + Salary Bank EUR " + new Functions(RuntimeEnvironment.getApplication()).getDate() + "; ",
                rows("SELECT amount, sign, category, account, iso_code, date FROM table_movements"));
    }

    @Test
    public void fewerThanTwoTimesOrNoRepetitionSavesOneMovement() {
        View root = Screens.open(Screens.ADD_EXPENSE).requireView();
        click(root, R.id.textRepeat);
        clickText(latestDialog(), "Weekly");
        setText(root(latestDialog()), R.id.editTimes, "4");
        click(latestDialog(), R.id.buttonOk);
        assertEquals("Weekly × 4", text(root, R.id.textRepeat));
        click(root, R.id.textRepeat);
        // Delete in the repeat dialog clears the repeat.
        click(latestDialog(), R.id.buttonDelete);
        assertEquals("Does not repeat", text(root, R.id.textRepeat));
        click(root, R.id.textRepeat);
        // A count of 1 is treated as no repeat, so the save below writes a single row.
        setText(root(latestDialog()), R.id.editTimes, "1");
        click(latestDialog(), R.id.buttonOk);
        assertEquals("Does not repeat", text(root, R.id.textRepeat));

        setText(root, R.id.editAmount, "7");
        click(root, R.id.buttonSave);
        assertEquals("1; ", rows("SELECT COUNT(*) FROM table_movements"));
    }
}
