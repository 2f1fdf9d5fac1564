package mic.app.gastosdiarios.fragments;

import mic.app.gastosdiarios.activities.OnSaveListener;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;

/**
 * Income counterpart of the add-expense callbacks. Each method forwards its arguments unchanged to
 * the matching static handler of FragmentAddIncome.
 */
public final class AddIncomeCallbacks implements TimePickerDialog.OnTimeSetListener, OnSaveListener,
        DialogCalculator.OnUpdateResultListener, DialogCalendar.OnUpdateDateListener {
    public final FragmentAddIncome fragment;

    public AddIncomeCallbacks(FragmentAddIncome fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int i, int i2, int i3) {
        FragmentAddIncome.onTimeSelected(fragment, radialPickerLayout, i, i2, i3);
    }

    @Override
    public void onUpdateDate(String s) {
        FragmentAddIncome.onDateSelected(fragment, s);
    }

    @Override
    public void onUpdateResult(String s) {
        FragmentAddIncome.onCalculatorResult(fragment, s);
    }

    @Override
    public void save() {
        FragmentAddIncome.onSaveRequested(fragment);
    }
}
