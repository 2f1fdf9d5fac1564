/*
 * Connects the time picker, calendar, calculator and save callbacks of one FragmentAddExpense to
 * that fragment's static handlers, so a single object can be registered with all four sources.
 * Each method passes its arguments on unchanged, together with the stored fragment.
 */
package mic.app.gastosdiarios.fragments;

import mic.app.gastosdiarios.activities.OnSaveListener;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;

public final class AddExpenseCallbacks implements OnSaveListener, DialogCalendar.OnUpdateDateListener,
        TimePickerDialog.OnTimeSetListener, DialogCalculator.OnUpdateResultListener {
    /**
     * The fragment every callback acts on; it is set once and never replaced.
     */
    public final FragmentAddExpense fragment;

    public AddExpenseCallbacks(FragmentAddExpense fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        FragmentAddExpense.onTimeSelected(fragment, radialPickerLayout, hourOfDay, minute, second);
    }

    @Override
    public void onUpdateDate(String date) {
        FragmentAddExpense.onDateSelected(fragment, date);
    }

    @Override
    public void onUpdateResult(String result) {
        FragmentAddExpense.onCalculatorResult(fragment, result);
    }

    @Override
    public void save() {
        FragmentAddExpense.onSaveRequested(fragment);
    }
}
