/*
 * Turns a click on one of the add-income controls into a call to the matching static handler of
 * FragmentAddIncome. The caller picks the control by passing kind when it creates the listener,
 * and onClick switches on kind and passes the clicked view through.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class AddIncomeClickListener implements View.OnClickListener {
    /**
     * 0 date, 1 time, 2 category, 3 account, 4 calculator, 5 camera, 6 repeat, 7 save; 8 or any
     * other value, including negatives, goes to cancel.
     */
    public final int kind;
    public final FragmentAddIncome fragment;

    public AddIncomeClickListener(FragmentAddIncome fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentAddIncome.onDateClick(fragment, v);
                break;
            case 1:
                FragmentAddIncome.onTimeClick(fragment, v);
                break;
            case 2:
                FragmentAddIncome.onCategoryClick(fragment, v);
                break;
            case 3:
                FragmentAddIncome.onAccountClick(fragment, v);
                break;
            case 4:
                FragmentAddIncome.onCalculatorClick(fragment, v);
                break;
            case 5:
                FragmentAddIncome.onCameraClick(fragment, v);
                break;
            case 6:
                FragmentAddIncome.onRepeatClick(fragment, v);
                break;
            case 7:
                FragmentAddIncome.onSaveClick(fragment, v);
                break;
            default:
                FragmentAddIncome.onCancelClick(fragment, v);
                break;
        }
    }
}
