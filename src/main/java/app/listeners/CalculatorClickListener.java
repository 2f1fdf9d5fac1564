/*
 * Forwards a calculator dialog click to a static DialogCalculator handler picked by the kind given
 * at construction, so one listener class serves every key. The caller creates one instance per
 * button, pairing the dialog with that button's kind, and onClick passes both the dialog and the
 * clicked view to the handler. Kinds 0 to 9 are the digits of the same value, and kinds 10 to 19
 * are the decimal point, the four operators, percent, equals, clear, backspace and accept.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdiarios.dialogs.DialogCalculator;

public final class CalculatorClickListener implements View.OnClickListener {

    /**
     * Chosen once per button and final, so a listener never changes which key it reports.
     */
    public final int kind;
    public final DialogCalculator calculator;

    public CalculatorClickListener(final DialogCalculator dialog, final int listenerKind) {
        kind = listenerKind;
        calculator = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogCalculator.onZeroClick(calculator, v);
                break;
            case 1:
                DialogCalculator.onOneClick(calculator, v);
                break;
            case 2:
                DialogCalculator.onTwoClick(calculator, v);
                break;
            case 3:
                DialogCalculator.onThreeClick(calculator, v);
                break;
            case 4:
                DialogCalculator.onFourClick(calculator, v);
                break;
            case 5:
                DialogCalculator.onFiveClick(calculator, v);
                break;
            case 6:
                DialogCalculator.onSixClick(calculator, v);
                break;
            case 7:
                DialogCalculator.onSevenClick(calculator, v);
                break;
            case 8:
                DialogCalculator.onEightClick(calculator, v);
                break;
            case 9:
                DialogCalculator.onNineClick(calculator, v);
                break;
            case 10:
                DialogCalculator.onDecimalPointClick(calculator, v);
                break;
            case 11:
                DialogCalculator.onAddClick(calculator, v);
                break;
            case 12:
                DialogCalculator.onSubtractClick(calculator, v);
                break;
            case 13:
                DialogCalculator.onMultiplyClick(calculator, v);
                break;
            case 14:
                DialogCalculator.onDivideClick(calculator, v);
                break;
            case 15:
                DialogCalculator.onPercentClick(calculator, v);
                break;
            case 16:
                DialogCalculator.onEqualsClick(calculator, v);
                break;
            case 17:
                DialogCalculator.onClearClick(calculator, v);
                break;
            case 18:
                DialogCalculator.onBackspaceClick(calculator, v);
                break;
            case 19:
                DialogCalculator.onAcceptClick(calculator, v);
                break;
            // Every kind outside 0 to 19, negative values included, cancels the calculator, so a
            // mistyped kind closes the dialog instead of throwing.
            default:
                DialogCalculator.onCancelClick(calculator, v);
                break;
        }
    }
}
