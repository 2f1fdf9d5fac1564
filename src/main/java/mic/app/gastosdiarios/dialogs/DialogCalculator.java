package mic.app.gastosdiarios.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.listeners.CalculatorClickListener;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Calculator dialog: the keys build an expression and the result is returned to an
 * {@link OnUpdateResultListener}. Use: {@code new DialogCalculator(context, amount, listener).show()}.
 * × and ÷ go before + and -; results are rounded to two decimals. A division by zero is not
 * accepted: the expression stays to be corrected.
 */
public class DialogCalculator {

    private static final String OPERATORS = "+-×÷";
    private static final Pattern TOKEN = Pattern.compile("([0-9.]+)([-+×÷]?)");
    /**
     * Key labels, four a row, and the CalculatorClickListener kind of each.
     */
    private static final String[] KEYS = {
            "7", "8", "9", "÷", "4", "5", "6", "×", "1", "2", "3", "-", "0", ".", "%", "+", "C", "⌫", "="};
    private static final int[] KINDS = {7, 8, 9, 14, 4, 5, 6, 13, 1, 2, 3, 12, 0, 10, 15, 11, 17, 18, 16};

    private final Context context;
    private final OnUpdateResultListener listener;
    private final StringBuilder expression = new StringBuilder();
    private Dialog dialog;
    private TextView textDisplay;

    /**
     * value: the amount shown first; empty or not a number starts from 0.
     */
    public DialogCalculator(Context context, String value, OnUpdateResultListener listener) {
        this.context = context;
        this.listener = listener;
        String number = new Functions(context).getFormattedValue(value);
        if (!number.equals("0") && !number.startsWith("-")) expression.append(number);
    }

    public void show() {
        CustomDialog customDialog = new CustomDialog(context);
        dialog = customDialog.buildDialog(R.layout.dialog_calculator, true);
        textDisplay = customDialog.setTitleDialog(R.id.textDisplay);
        GridLayout gridKeys = dialog.findViewById(R.id.gridKeys);
        for (int i = 0; i < KEYS.length; i++) {
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setOnClickListener(new CalculatorClickListener(this, KINDS[i]));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            gridKeys.addView(key, params);
        }
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new CalculatorClickListener(this, 19));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new CalculatorClickListener(this, 20));
        refresh();
    }

    private void refresh() {
        textDisplay.setText(expression.length() == 0 ? "0" : expression);
    }

    private String lastNumber() {
        int start = expression.length();
        while (start > 0 && OPERATORS.indexOf(expression.charAt(start - 1)) < 0) start--;
        return expression.substring(start);
    }

    private void appendDigit(char digit) {
        expression.append(digit);
        refresh();
    }

    private void appendPoint() {
        String number = lastNumber();
        if (number.contains(".")) return;
        expression.append(number.isEmpty() ? "0." : ".");
        refresh();
    }

    /**
     * An operator needs a number before it; a second operator in a row replaces the first.
     */
    private void appendOperator(char operator) {
        int length = expression.length();
        if (length == 0) return;
        if (OPERATORS.indexOf(expression.charAt(length - 1)) >= 0) expression.setLength(length - 1);
        expression.append(operator);
        refresh();
    }

    /**
     * After + or - the number is that percent of what goes before (50+10% is 50+5), else its
     * hundredth (50×10% is 50×0.1).
     */
    private void percent() {
        String number = lastNumber();
        if (number.isEmpty()) return;
        String before = expression.substring(0, expression.length() - number.length());
        double value = Double.parseDouble(number) / 100;
        if (before.length() > 1 && (before.endsWith("+") || before.endsWith("-"))) {
            value *= evaluate(before.substring(0, before.length() - 1));
        }
        expression.setLength(before.length());
        expression.append(format(value, "0.######"));
        refresh();
    }

    private void backspace() {
        if (expression.length() > 0) expression.setLength(expression.length() - 1);
        refresh();
    }

    private void clear() {
        expression.setLength(0);
        refresh();
    }

    /**
     * Replaces the expression by its result; false (and a message) on a division by zero.
     */
    private boolean calculate() {
        double result = evaluate(expression.toString());
        if (Double.isNaN(result)) {
            new Functions(context).toast(R.string.message_division_by_zero);
            return false;
        }
        expression.setLength(0);
        expression.append(format(result, "0.##"));
        refresh();
        return true;
    }

    private void accept() {
        if (expression.length() > 0) {
            if (!calculate()) return;
            listener.onUpdateResult(expression.toString());
        }
        dialog.dismiss();
    }

    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Value of a key sequence such as "2+3×4" (14), × and ÷ first; NaN when it divides by zero.
     * A trailing operator is ignored, a leading "-" (a negative result) kept.
     */
    private static double evaluate(String text) {
        double result = 0, term = 0;
        char addition = text.startsWith("-") ? '-' : '+', product = 0;
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            double number = Double.parseDouble(matcher.group(1));
            if (product == '÷' && number == 0) return Double.NaN;
            term = product == 0 ? number : product == '×' ? term * number : term / number;
            String operator = matcher.group(2);
            if (operator.equals("×") || operator.equals("÷")) {
                product = operator.charAt(0);
            } else {
                result += addition == '-' ? -term : term;
                addition = operator.isEmpty() ? '+' : operator.charAt(0);
                product = 0;
            }
        }
        return product == 0 ? result : result + (addition == '-' ? -term : term);
    }

    public static void onAcceptClick(DialogCalculator calculator, View view) {
        calculator.accept();
    }

    public static void onAddClick(DialogCalculator calculator, View view) {
        calculator.appendOperator('+');
    }

    public static void onBackspaceClick(DialogCalculator calculator, View view) {
        calculator.backspace();
    }

    public static void onCancelClick(DialogCalculator calculator, View view) {
        calculator.dialog.dismiss();
    }

    public static void onClearClick(DialogCalculator calculator, View view) {
        calculator.clear();
    }

    public static void onDecimalPointClick(DialogCalculator calculator, View view) {
        calculator.appendPoint();
    }

    public static void onDivideClick(DialogCalculator calculator, View view) {
        calculator.appendOperator('÷');
    }

    public static void onEightClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('8');
    }

    public static void onEqualsClick(DialogCalculator calculator, View view) {
        if (calculator.expression.length() > 0) calculator.calculate();
    }

    public static void onFiveClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('5');
    }

    public static void onFourClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('4');
    }

    public static void onMultiplyClick(DialogCalculator calculator, View view) {
        calculator.appendOperator('×');
    }

    public static void onNineClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('9');
    }

    public static void onOneClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('1');
    }

    public static void onPercentClick(DialogCalculator calculator, View view) {
        calculator.percent();
    }

    public static void onSevenClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('7');
    }

    public static void onSixClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('6');
    }

    public static void onSubtractClick(DialogCalculator calculator, View view) {
        calculator.appendOperator('-');
    }

    public static void onThreeClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('3');
    }

    public static void onTwoClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('2');
    }

    public static void onZeroClick(DialogCalculator calculator, View view) {
        calculator.appendDigit('0');
    }

    /**
     * Receives the calculator result as text.
     */
    public interface OnUpdateResultListener {

        void onUpdateResult(String result);
    }
}
