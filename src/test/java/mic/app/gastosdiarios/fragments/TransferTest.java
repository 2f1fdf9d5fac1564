/*
 * Tests the transfer section. Each test adds an account through AddRecordTest, opens the transfer
 * screen, fills the amount and saves, then reads table_movements back through Screens.rows. A
 * transfer stores two movement rows that share one code: an expense from the source account and an
 * income to the target. When the two currencies differ, a rate dialog comes between Save and the
 * rows, and its rate is filled from the server reached under StandInRule or typed by the user.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.pick;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * The rule stays in place for every test, including the rate lookups of the currency cases.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The movements, the expense first, and the number of codes they have.
     */
    private static String movements() {
        // Columns are sign, account, amount, iso_code, category, transfer, detail, then a count of
        // distinct codes over the whole table. Sorting by sign DESC puts '-' before '+', so the
        // expense comes first, and a final 1 on both rows means they share one code.
        return Screens.rows("SELECT sign, account, amount, iso_code, category, transfer, detail, "
                + "(SELECT COUNT(DISTINCT code) FROM table_movements) FROM table_movements ORDER BY sign DESC");
    }

    /**
     * Cash is the source by default and the added account is the target, as the labels in the
     * first test show.
     */
    private static View transfer(String amount) {
        View root = Screens.open(Screens.TRANSFER).requireView();
        setText(root, R.id.editAmount, amount);
        setText(root, R.id.editDetail, "Savings");
        click(root, R.id.buttonSave);
        return root;
    }

    @Test
    public void aTransferBetweenAccountsOfOneCurrencyIsAnExpenseAndAnIncomeOfOneCode() {
        // Bank uses USD, the same currency as Cash, so no rate dialog comes up.
        AddRecordTest.addAccount("Bank", "USD");
        View root = transfer("100");

        assertEquals("From: Cash", text(root, R.id.textAccountFrom));
        assertEquals("To: Bank", text(root, R.id.textAccountTo));
        assertEquals("The record was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(root, R.id.editAmount));
        assertEquals("- Cash 100 USD Transfer 1 Savings 1; + Bank 100 USD Transfer 1 Savings 1; ", movements());
    }

    @Test
    public void betweenCurrenciesTheIncomeIsTheAmountAtTheRateOfTheServer() throws InterruptedException {
        AddRecordTest.addAccount("Euros", "EUR");
        transfer("100");
        Dialog dialog = latestDialog();
        assertEquals("1 USD in EUR:", text(root(dialog), R.id.textInfo));
        // The rate field fills only once the server answers, so the test goes on only after it is
        // non-empty.
        StandInRule.waitFor(() -> !text(root(dialog), R.id.editRate).isEmpty());
        assertEquals("0.92", text(root(dialog), R.id.editRate));

        click(dialog, R.id.buttonOk);
        // OK saves the income as the amount times the rate: 100 × 0.92 = 92 EUR.
        assertEquals("- Cash 100 USD Transfer 1 Savings 1; + Euros 92 EUR Transfer 1 Savings 1; ", movements());
    }

    @Test
    public void aRateUnknownToTheServerIsWrittenByTheUser() throws InterruptedException {
        AddRecordTest.addAccount("Gold", "XAU");
        transfer("10");
        Dialog dialog = latestDialog();
        // The refresh button being enabled again marks the lookup as finished, here with no rate
        // found.
        StandInRule.waitFor(() -> root(dialog).findViewById(R.id.imageRefresh).isEnabled());
        assertEquals("The exchange rate could not be found. You can write it.", ShadowToast.getTextOfLatestToast());

        // OK with an empty rate is refused and writes no rows; a typed 0.5 then gives 10 × 0.5 = 5
        // XAU.
        click(dialog, R.id.buttonOk);
        assertEquals("Write the exchange rate.", ShadowToast.getTextOfLatestToast());
        assertEquals("", movements());
        setText(root(dialog), R.id.editRate, "0.5");
        click(dialog, R.id.buttonOk);
        assertEquals("- Cash 10 USD Transfer 1 Savings 1; + Gold 5 XAU Transfer 1 Savings 1; ", movements());
    }

    @Test
    public void theFirstAccountCanReceiveButNoAccountGivesToItself() {
        AddRecordTest.addAccount("Bank", "USD");
        View root = Screens.open(Screens.TRANSFER).requireView();
        click(root, R.id.textAccountFrom);
        // Position 1 in both pickers is Bank, so the save is refused and writes nothing.
        pick(1);
        click(root, R.id.textAccountTo);
        pick(1);
        setText(root, R.id.editAmount, "5");
        click(root, R.id.buttonSave);
        assertEquals("Choose two different accounts.", ShadowToast.getTextOfLatestToast());
        assertEquals("", movements());

        click(root, R.id.textAccountTo);
        // Cash at position 0 may be the target, so the first account can receive money.
        pick(0);
        assertEquals("To: Cash", text(root, R.id.textAccountTo));
        click(root, R.id.buttonSave);
        assertEquals("From: Bank", text(root, R.id.textAccountFrom));
        assertEquals("To: Cash", text(root, R.id.textAccountTo));
        // No detail was typed, so the empty detail column leaves two spaces between the transfer
        // flag and the code count.
        assertEquals("- Bank 5 USD Transfer 1  1; + Cash 5 USD Transfer 1  1; ", movements());
    }
}
