/*
 * Bundles three picker callbacks, for a chosen date, a calculator result and a set time, into one
 * object tied to an ActivityEditRecords. Each callback only forwards its arguments, unchanged, to
 * a matching static method on that activity. No state besides the activity reference is kept, so
 * one instance can be registered with all three dialogs.
 */
package mic.app.gastosdiarios.activities;

import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;

public final class EditRecordsCallbacks implements DialogCalendar.OnUpdateDateListener, DialogCalculator.OnUpdateResultListener, TimePickerDialog.OnTimeSetListener {

    public final ActivityEditRecords activity;

    public EditRecordsCallbacks(ActivityEditRecords activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateDate(String selectedDate) {
        ActivityEditRecords.onDateSelected(this.activity, selectedDate);
    }

    @Override
    public void onUpdateResult(String result) {
        ActivityEditRecords.onCalculatorResult(this.activity, result);
    }

    @Override
    public final void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Hour, minute and second go through with no range check here, along with the picker view.
        ActivityEditRecords.onTimeSelected(this.activity, view, hourOfDay, minute, second);
    }
}
