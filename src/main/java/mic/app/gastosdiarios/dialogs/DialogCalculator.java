package mic.app.gastosdiarios.dialogs;

import android.view.View;

/**
 * Calculator dialog: the keys build an expression and the result is returned to an
 * {@link OnUpdateResultListener}.
 */
public class DialogCalculator {

    public static void onAcceptClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAddClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onBackspaceClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClearClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDecimalPointClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDivideClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEightClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEqualsClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFiveClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFourClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onMultiplyClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onNineClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onOneClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPercentClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSevenClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSixClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSubtractClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onThreeClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTwoClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onZeroClick(DialogCalculator calculator, View view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the calculator result as text.
     */
    public interface OnUpdateResultListener {

        void onUpdateResult(String result);
    }
}
