/*
 * Connects the time picker, save, calculator and calendar callbacks of one FragmentAddIncome to
 * that fragment's static handlers, so a single object can be registered with all four sources.
 * Each method passes its arguments on unchanged, together with the stored fragment.
 */
package mic.app.gastosdiarios.fragments;

import mic.app.gastosdiarios.activities.OnSaveListener;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;

public final class AddIncomeCallbacks implements TimePickerDialog.OnTimeSetListener, OnSaveListener,
        DialogCalculator.OnUpdateResultListener, DialogCalendar.OnUpdateDateListener {
    /**
     * The fragment every callback acts on; it is set once and never replaced.
     */
    public final FragmentAddIncome fragment;

    public AddIncomeCallbacks(FragmentAddIncome fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        FragmentAddIncome.onTimeSelected(fragment, radialPickerLayout, hourOfDay, minute, second);
    }

    @Override
    public void onUpdateDate(String date) {
        FragmentAddIncome.onDateSelected(fragment, date);
    }

    @Override
    public void onUpdateResult(String result) {
        FragmentAddIncome.onCalculatorResult(fragment, result);
    }

    @Override
    public void save() {
        FragmentAddIncome.onSaveRequested(fragment);
    }
}
