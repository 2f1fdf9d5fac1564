/*
 * Turns a click on one of the add-expense controls into a call to the matching static handler of
 * FragmentAddExpense. The caller picks the control by passing kind when it creates the listener,
 * and onClick switches on kind and passes the clicked view through.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class AddExpenseClickListener implements View.OnClickListener {
    /**
     * 0 date, 1 time, 2 category, 3 account, 4 calculator, 5 camera, 6 repeat, 7 save; 8 or any
     * other value, including negatives, goes to cancel.
     */
    public final int kind;
    public final FragmentAddExpense fragment;

    public AddExpenseClickListener(FragmentAddExpense fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentAddExpense.onDateClick(fragment, v);
                break;
            case 1:
                FragmentAddExpense.onTimeClick(fragment, v);
                break;
            case 2:
                FragmentAddExpense.onCategoryClick(fragment, v);
                break;
            case 3:
                FragmentAddExpense.onAccountClick(fragment, v);
                break;
            case 4:
                FragmentAddExpense.onCalculatorClick(fragment, v);
                break;
            case 5:
                FragmentAddExpense.onCameraClick(fragment, v);
                break;
            case 6:
                FragmentAddExpense.onRepeatClick(fragment, v);
                break;
            case 7:
                FragmentAddExpense.onSaveClick(fragment, v);
                break;
            default:
                FragmentAddExpense.onCancelClick(fragment, v);
                break;
        }
    }
}
