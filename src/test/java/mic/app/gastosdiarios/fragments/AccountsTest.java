/*
 * Drives the accounts screen through its views. setUp writes accounts and movements straight into
 * the database, open() shows the fragment and waits for its background work, and each test clicks
 * views and then reads rows back from the adapter or the tables. A balance is the initial balance
 * plus incoming minus outgoing movements up to the chosen date and time. An account in another
 * currency is converted by its rate into the main currency before it counts toward the total. The
 * two exchange-rate tests depend on the license set through PurchaseManager and wait on
 * StandInRule until the rates arrive.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.text;
import static mic.app.gastosdiarios.fragments.Screens.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCurrency;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * JUnit applies this rule around each test, and its static waitFor is used to block until a
     * condition holds.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private Database database;
    private FragmentAccounts fragment;

    @Before
    public void setUp() {
        database = new Database(RuntimeEnvironment.getApplication());
        database.createCurrencies();
        // With USD as the main currency, balances and the total are in USD unless an account has
        // another code.
        database.setISOCode("USD");
        // Cash (USD, 0) is there already.
        addAccount("Bank", "USD", 1000, "+", 0);
        // Savings holds 100 EUR at rate 1.1, so it shows as USD 110.00 and adds that much to the
        // total.
        addAccount("Savings", "EUR", 100, "+", 1.1);
        // Worked example: Bank is 1000 + 500 − 200 = 1300, Cash is 0 − 50 = −50, and the total is
        // 1300 − 50 + 110 = 1360.
        addMovement("Bank", 500, "+", today(), "00:00");
        addMovement("Bank", 200, "-", today(), "00:00");
        addMovement("Cash", 50, "-", today(), "00:00");
        // Dated far ahead, this +999 is left out at the current date, which is why Cash shows −50
        // and not 949.
        addMovement("Cash", 999, "+", "01/01/2099", "00:00");
    }

    @Test
    public void listsEachAccountWithItsBalanceAndTheTotal() throws Exception {
        open();

        assertEquals(3, list().getCount());
        assertEquals("USD 1,300.00", text(row(1), R.id.textBalance));
        assertEquals("USD -50.00", text(row(0), R.id.textBalance));
        assertEquals("EUR 100.00", text(row(2), R.id.textBalance));
        assertEquals("USD 110.00 at EUR", text(row(2), R.id.textConverted));
        assertEquals("Total: USD 1,360.00", text(fragment.requireView(), R.id.textTotal));
        // Listing also writes the computed balance back into the balance column, read here as
        // text.
        assertEquals("1300", value("SELECT balance FROM table_accounts WHERE account = 'Bank'"));
    }

    @Test
    public void balancesAtAnEarlierDateLeaveOutTheMovementsAfterIt() throws Exception {
        // At 10:00 on 10/05/2020 this movement counts but today's three do not, so Bank is 1000 +
        // 700 = 1700 and Cash is 0.
        addMovement("Bank", 700, "+", "10/05/2020", "09:00");
        open();

        new AccountsCallbacks(fragment).onUpdateDate("10/05/2020");
        new AccountsCallbacks(fragment).onTimeSet(null, 10, 0, 0);
        // Setting the date and time reloads the balances in the background, so the test waits
        // before reading rows.
        waitForProgress();

        assertEquals("10/05/2020", text(fragment.requireView(), R.id.textDate));
        assertEquals("USD 1,700.00", text(row(1), R.id.textBalance));
        assertEquals("USD 0.00", text(row(0), R.id.textBalance));
    }

    @Test
    public void addsAnAccountWithItsIconCurrencyRateAndInitialBalance() throws Exception {
        open();
        fragment.requireView().findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editName)).setText("Wallet");

        dialog.findViewById(R.id.imageIcon).performClick();
        RecyclerView gallery = latestDialog().findViewById(R.id.recyclerView);
        // RecyclerView creates child views only after measure and layout. Without this step
        // getChildAt(2) would return null.
        layout(gallery);
        gallery.getChildAt(2).performClick();

        dialog.findViewById(R.id.textCurrency).performClick();
        ListView currencies = latestDialog().findViewById(R.id.listView);
        // Picking GBP, which is not the main currency, is what shows the rate field.
        currencies.performItemClick(null, position(currencies.getAdapter(), "GBP"), 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutRate).getVisibility());
        ((EditText) dialog.findViewById(R.id.editRate)).setText("1.25");

        dialog.findViewById(R.id.textInitialBalance).performClick();
        Dialog calculator = latestDialog();
        // The calculator result 80 × 2 = 160 becomes the initial balance once OK is pressed.
        Screens.clickText(calculator, "8", "0", "×", "2", "=");
        calculator.findViewById(R.id.buttonOk).performClick();
        dialog.findViewById(R.id.buttonSave).performClick();
        waitForProgress();

        assertFalse(dialog.isShowing());
        // Gallery item 2 is stored as the icon bank, and include_total is stored as 1 without
        // being set in the dialog.
        assertEquals("Wallet|bank|GBP|160.0|+|1.25|1", value("SELECT account || '|' || icon || '|' || iso_code || '|' "
                + "|| initial_balance || '|' || sign || '|' || rate || '|' || include_total FROM table_accounts WHERE account = 'Wallet'"));
        assertEquals("GBP 160.00", text(row(3), R.id.textBalance));
        // The total grows by 160 GBP × 1.25 = 200 USD, so 1360 + 200 = 1560.
        assertEquals("Total: USD 1,560.00", text(fragment.requireView(), R.id.textTotal));
    }

    @Test
    public void anEmptyOrRepeatedNameIsNotSaved() throws Exception {
        open();
        fragment.requireView().findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = latestDialog();
        EditText editName = dialog.findViewById(R.id.editName);

        // A name made only of spaces gets the empty-name error.
        editName.setText("  ");
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals("Write the name of the account.", editName.getError().toString());

        // An existing name is refused, so the dialog stays open and the table keeps three
        // accounts.
        editName.setText("Bank");
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals("There is already an account with that name.", editName.getError().toString());

        assertTrue(dialog.isShowing());
        assertEquals(3, database.getCount("table_accounts", "rows"));
    }

    @Test
    public void editsAnAccountWithItsMovementsThenDeletesIt() throws Exception {
        open();
        row(1).performClick();
        Dialog dialog = latestDialog();
        EditText editName = dialog.findViewById(R.id.editName);
        assertEquals("Bank", editName.getText().toString());
        editName.setText("Main bank");
        dialog.findViewById(R.id.textSign).performClick();
        ((ListView) latestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.buttonSave).performClick();
        waitForProgress();

        assertEquals("Main bank", text(row(1), R.id.textAccount));
        assertEquals("USD -700.00", text(row(1), R.id.textBalance));
        // Renaming also moves both Bank movements to the new name.
        assertEquals("2", value("SELECT COUNT(*) FROM table_movements WHERE account = 'Main bank'"));

        row(1).performClick();
        latestDialog().findViewById(R.id.buttonDelete).performClick();
        Dialog confirm = latestDialog();
        assertEquals("Delete the account Main bank and its movements?", text(confirm.getWindow().getDecorView(), R.id.textBody));
        // Confirming removes the account together with its movements.
        confirm.findViewById(R.id.buttonOk).performClick();
        waitForProgress();

        assertEquals(2, list().getCount());
        assertEquals("0", value("SELECT COUNT(*) FROM table_movements WHERE account = 'Main bank'"));
    }

    @Test
    public void theLastAccountIsNotDeleted() throws Exception {
        SQLiteDatabase db = database.getWritableDatabase();
        // With only Cash left, deleting it must be refused with a toast.
        db.delete("table_accounts", "account <> 'Cash'", null);
        open();

        row(0).performClick();
        latestDialog().findViewById(R.id.buttonDelete).performClick();

        assertEquals("There must be at least one account.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, database.getCount("table_accounts", "rows"));
    }

    @Test
    public void theExchangeRateComesFromTheServerForLicensedUsersOnly() throws Exception {
        open();
        row(2).performClick();
        Dialog dialog = latestDialog();
        EditText editRate = dialog.findViewById(R.id.editRate);
        // The rate field is emptied so the later checks can tell whether the exchange button wrote
        // anything.
        editRate.setText("");

        dialog.findViewById(R.id.imageExchange).performClick();
        // Without a license the button opens the dialog with the benefits text instead of fetching
        // a rate.
        assertNotNull(latestDialog().findViewById(R.id.textBenefits));
        assertEquals("", editRate.getText().toString());

        new PurchaseManager(RuntimeEnvironment.getApplication()).setLicense(true);
        dialog.findViewById(R.id.imageExchange).performClick();
        // For an EUR account with USD as the main currency the rate is the inverse, 1 / 0.92 =
        // 1.0869565…, shown with six decimals.
        StandInRule.waitFor(() -> editRate.getText().length() > 0);

        // rates.json: 0.92 EUR for one USD.
        assertEquals("1.086957", editRate.getText().toString());
    }

    @Test
    public void updatingTheExchangeRatesConvertsEveryAccountInAnotherCurrency() throws Exception {
        new PurchaseManager(RuntimeEnvironment.getApplication()).setLicense(true);
        open();

        fragment.requireView().findViewById(R.id.textMenu).performClick();
        // The menu opens as a popup window, and its content view is a ListView whose item 0
        // updates the rates.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        StandInRule.waitFor(() -> "The exchange rates were updated.".equals(ShadowToast.getTextOfLatestToast()));
        waitForProgress();

        // Savings now uses the fetched rate, 100 EUR × 1.086957 ≈ USD 108.70, instead of 110.00 at
        // rate 1.1.
        assertEquals("USD 108.70 at EUR", text(row(2), R.id.textConverted));
    }

    // ============================================

    private void open() throws InterruptedException {
        // Screen 1 yields the FragmentAccounts, and waiting for progress lets its background load
        // fill the list before any assertion.
        fragment = Screens.open(1);
        waitForProgress();
    }

    private ListAdapter list() {
        return ((ListView) fragment.requireView().findViewById(R.id.listAccounts)).getAdapter();
    }

    private View row(int position) {
        ListView listView = fragment.requireView().findViewById(R.id.listAccounts);
        // Builds a fresh row view from the adapter instead of reading on-screen children, so it
        // works even if the ListView was never laid out.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static Dialog latestDialog() {
        // Running the queued main-looper work first means a dialog shown by a posted task is the
        // one returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
    }

    private static int position(ListAdapter adapter, String isoCode) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are cast to ModelCurrency, so this suits only the currency list, and −1 means
            // the code was not found.
            if (((ModelCurrency) adapter.getItem(i)).getIsoCode().equals(isoCode)) return i;
        }
        return -1;
    }

    private String value(String sql) {
        try (android.database.Cursor cursor = database.getReadableDatabase().rawQuery(sql, null)) {
            // Returns null when the query gives no row, and otherwise the first column as text,
            // such as "1300".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String today() {
        return new Functions(RuntimeEnvironment.getApplication()).getDate();
    }

    private void addAccount(String name, String isoCode, double initial, String sign, double rate) {
        ContentValues values = new ContentValues();
        values.put("account", name);
        values.put("iso_code", isoCode);
        values.put("initial_balance", initial);
        values.put("sign", sign);
        values.put("rate", rate);
        values.put("include_total", 1);
        database.getWritableDatabase().insert("table_accounts", null, values);
    }

    private void addMovement(String account, double amount, String sign, String date, String time) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("amount", amount);
        values.put("sign", sign);
        values.put("date", date);
        values.put("time", time);
        // putDateColumns gets the same values after date and time are put, and the row is inserted
        // only afterwards.
        new Functions(RuntimeEnvironment.getApplication()).putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
    }
}
