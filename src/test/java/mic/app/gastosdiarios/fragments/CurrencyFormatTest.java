/*
 * Exercises the currency-format settings screen: adding currencies to its list, editing a
 * currency's symbol, separators and decimals, and saving. Results are read back from the
 * confirmation dialog, the "store_values" preferences and the movement list. Each test opens the
 * screen fresh through Screens.openFromSettings, so toast and dialog assertions refer to whatever
 * the step just before raised. The first test ends by inserting an expense and opening the
 * movement list, where the saved format must also appear.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.activities.EditCategoriesTest.click;
import static mic.app.gastosdiarios.fragments.Screens.clickInDialog;
import static mic.app.gastosdiarios.fragments.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityCurrencyFormat;
import mic.app.gastosdiarios.models.ModelCurrency;

@RunWith(RobolectricTestRunner.class)
public class CurrencyFormatTest {

    private static ActivityCurrencyFormat open() {
        return Screens.openFromSettings(ActivityCurrencyFormat.class, 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the ISO code and symbol fields and presses Add; the outcome is reported by a toast,
     * which callers read with ShadowToast.
     */
    private static void addCurrency(ActivityCurrencyFormat activity, String isoCode, String symbol) {
        ((EditText) activity.findViewById(R.id.editIsoCode)).setText(isoCode);
        ((EditText) activity.findViewById(R.id.editSymbol)).setText(symbol);
        click(activity, R.id.buttonAdd);
    }

    /**
     * Searches the adapter's ModelCurrency items in order for an exact ISO code match and returns
     * -1 when none matches.
     */
    private static int positionOf(ListView list, String isoCode) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ModelCurrency) list.getItemAtPosition(i)).getIsoCode().equals(isoCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The same preferences file the screen saves into, read directly to see the stored values.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    @Test
    public void anAddedCurrencyGetsItsFormatAndTheMovementsShowIt() {
        ActivityCurrencyFormat activity = open();
        // The code is typed in lower case but later found as BTC, so the screen upper-cases it
        // when adding.
        addCurrency(activity, "btc", "₿");
        assertEquals("The currency was added.", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.listView);
        int btc = positionOf(list, "BTC");
        // Selecting the row loads that currency into the format fields.
        list.performItemClick(null, btc, btc);
        assertEquals("Symbol of BTC: ₿", text(activity, R.id.textSymbol));

        click(activity, R.id.textSymbol);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editSymbol)).setText("B");
        clickInDialog(R.id.buttonOk);
        click(activity, R.id.textDecimalSeparator);
        // Choosing a comma for decimals moves the thousands separator to a point, so the two never
        // match.
        clickInDialog(R.id.textComma);
        assertEquals("Thousands separator: .", text(activity, R.id.textGroupSeparator));
        ((Switch) activity.findViewById(R.id.switchSymbol)).setChecked(true);
        Switch switchDecimals = activity.findViewById(R.id.switchDecimals);
        // Turning the switch off and back on opens a chooser of decimal counts, where position 1
        // gives 3 decimals.
        switchDecimals.setChecked(false);
        switchDecimals.setChecked(true);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("Show 3 decimals", switchDecimals.getText().toString());

        click(activity, R.id.buttonSave);
        // The example is 1234.5 in the chosen format: symbol B, a point for thousands, a comma for
        // decimals and three decimals, giving B 1.234,500.
        assertEquals("The format was saved. Amounts now look like B 1.234,500", dialogText(R.id.textLine1));
        assertEquals("Symbol of BTC: B", text(activity, R.id.textSymbol));

        // An expense of 1234.5 made today shows in the movement list's expense total with the same
        // format.
        MovementListTest.insertMovement(0, "-", "Food", 1234.5, "");
        FragmentMovementList movements = MovementListTest.openMovements();
        TextView textExpense = movements.requireView().findViewById(R.id.textExpense);
        assertEquals("Expenses: B 1.234,500", textExpense.getText().toString());
    }

    @Test
    public void aCurrencyNeedsANewIsoCode() {
        ActivityCurrencyFormat activity = open();
        ListView list = activity.findViewById(R.id.listView);
        int count = list.getCount();
        // A blank code is refused and "eur" matches a currency already listed, so neither changes
        // the count.
        addCurrency(activity, " ", "x");
        assertEquals("Write the ISO code of the currency.", ShadowToast.getTextOfLatestToast());
        addCurrency(activity, "eur", "");
        assertEquals("That currency is already in the list.", ShadowToast.getTextOfLatestToast());
        assertEquals(count, list.getCount());

        // An empty symbol is accepted, and the list refresh runs on the main looper, so the looper
        // is idled before counting.
        addCurrency(activity, "xau", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, list.getCount());
        // With no symbol given, the ISO code itself becomes the symbol.
        assertEquals("XAU", ((ModelCurrency) list.getItemAtPosition(positionOf(list, "XAU"))).getSymbol());
    }

    /**
     * A comma for thousands makes the point the decimal separator; the symbol can be taken from
     * the list but not left empty; decimals turned off show none.
     */
    @Test
    public void separatorsSymbolAndHiddenDecimals() {
        ActivityCurrencyFormat activity = open();
        click(activity, R.id.textDecimalSeparator);
        clickInDialog(R.id.textComma);
        click(activity, R.id.textGroupSeparator);
        clickInDialog(R.id.textComma);
        // Picking a comma for thousands while the decimal separator is a comma switches decimals
        // to the point.
        assertEquals("Decimal separator: .", text(activity, R.id.textDecimalSeparator));

        click(activity, R.id.textSymbol);
        Dialog dialogSymbol = ShadowDialog.getLatestDialog();
        EditText editSymbol = dialogSymbol.findViewById(R.id.editSymbol);
        ((ListView) dialogSymbol.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals("$", editSymbol.getText().toString());
        editSymbol.setText(" ");
        clickInDialog(R.id.buttonOk);
        // A blank symbol opens a message dialog while the symbol dialog stays open.
        assertEquals("Write the symbol.", dialogText(R.id.textLine1));
        assertTrue(dialogSymbol.isShowing());

        ((Switch) activity.findViewById(R.id.switchDecimals)).setChecked(false);
        click(activity, R.id.buttonSave);
        // With decimals off and a comma for thousands, 1234.5 shows as 1,234 with no decimal part.
        assertEquals("The format was saved. Amounts now look like 1,234", dialogText(R.id.textLine1));
        // The defaults passed to getInt (2 and 1) differ from the expected 0, so these checks pass
        // only if the screen wrote the values.
        assertEquals(0, preferences().getInt("decimals_number", 2));
        assertEquals(0, preferences().getInt("currency_format", 1));

        // After saving, Cancel still closes the screen.
        click(activity, R.id.buttonCancel);
        assertTrue(activity.isFinishing());
    }
}
