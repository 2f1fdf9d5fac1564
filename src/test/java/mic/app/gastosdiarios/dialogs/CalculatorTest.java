/*
 * Checks the calculator dialog that the add-expense screen opens from buttonCalculator.
 * openAddExpense opens the screen before each test. press opens the dialog on its first call and
 * keeps it in calculator, so later calls in one test type into the same display. It clicks keys by
 * their label and returns the display text. The tests expect OK to copy a valid result into
 * editAmount and cancel to leave it unchanged.
 */
package mic.app.gastosdiarios.dialogs;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.clickText;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.Screens;

/**
 * The calculator as the add-expense screen opens it for the amount.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private View screen;
    /**
     * Null until the first press in a test, as each test runs on a new instance.
     */
    private Dialog calculator;

    @Before
    public void openAddExpense() {
        screen = Screens.open(Screens.ADD_EXPENSE).requireView();
    }

    private String press(String... keys) {
        if (calculator == null) {
            click(screen, R.id.buttonCalculator);
            calculator = latestDialog();
        }
        clickText(calculator, keys);
        return text(root(calculator), R.id.textDisplay);
    }

    @Test
    public void multiplyAndDivideGoFirstAndPercentIsOfWhatGoesBefore() {
        // 2 + 3 × 4 gives 14, as × goes first, and 10 ÷ 4 − 1 gives 1.5. After 7 − 9 = −2,
        // pressing "+ 5 =" goes on from −2 and gives 3.
        assertEquals("14", press("2", "+", "3", "×", "4", "="));
        assertEquals("1.5", press("C", "1", "0", "÷", "4", "-", "1", "="));
        assertEquals("-2", press("C", "7", "-", "9", "="));
        assertEquals("3", press("+", "5", "="));
        // After +, 10% becomes 5, ten percent of 50, so the display reads "50+5" and = gives 55.
        // After ×, 200 × 10% gives 20.
        assertEquals("50+5", press("C", "5", "0", "+", "1", "0", "%"));
        assertEquals("55", press("="));
        assertEquals("20", press("C", "2", "0", "0", "×", "1", "0", "%", "="));
        // 10 ÷ 3 is shown with two decimals as "3.33".
        assertEquals("3.33", press("C", "1", "0", "÷", "3", "="));
    }

    @Test
    public void keysThatMakeNoNumberAreLeftOutOrReplaced() {
        setText(screen, R.id.editAmount, "12");
        // With no keys, press only opens the dialog, which starts from editAmount's "12".
        assertEquals("12", press());
        // × replaces the +. The first dot after an operator gets a leading 0, and later dots are
        // dropped. ⌫ removes the 5, and after C, + and - leave "0".
        assertEquals("12×", press("+", "×"));
        assertEquals("12×0.5", press(".", ".", "5", "."));
        assertEquals("12×0.", press("⌫"));
        assertEquals("0", press("C", "+", "-"));
        click(calculator, R.id.buttonCancel);
        // Cancel leaves editAmount at "12".
        assertEquals("12", text(screen, R.id.editAmount));
    }

    @Test
    public void aDivisionByZeroIsNotAccepted() {
        // "8÷0=" stays on the display with a toast. OK then keeps the dialog open and editAmount
        // empty, until ⌫ and 2 make 8 ÷ 2 = 4.
        assertEquals("8÷0", press("8", "÷", "0", "="));
        assertEquals("A number cannot be divided by zero.", ShadowToast.getTextOfLatestToast());
        click(calculator, R.id.buttonOk);
        assertTrue(calculator.isShowing());
        assertEquals("", text(screen, R.id.editAmount));

        press("⌫", "2");
        click(calculator, R.id.buttonOk);
        assertFalse(calculator.isShowing());
        assertEquals("4", text(screen, R.id.editAmount));
    }
}
