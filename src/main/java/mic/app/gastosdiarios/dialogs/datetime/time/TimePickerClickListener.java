package mic.app.gastosdiarios.dialogs.datetime.time;

import android.view.View;

/**
 * Routes a click to one of the dialog's static handlers by the selector fixed at construction, so
 * one listener class can serve several views; selectors 0 to 4 each have a handler, anything else
 * falls to onAmPmClick.
 */
public final class TimePickerClickListener implements View.OnClickListener {

    public final int selector;
    public final TimePickerDialog dialog;

    public TimePickerClickListener(TimePickerDialog dialog, int selector) {
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                TimePickerDialog.onHoursClick(this.dialog, view);
                return;
            case 1:
                TimePickerDialog.onMinutesClick(this.dialog, view);
                return;
            case 2:
                TimePickerDialog.onSecondsClick(this.dialog, view);
                return;
            case 3:
                TimePickerDialog.onOkClick(this.dialog, view);
                return;
            case 4:
                TimePickerDialog.onCancelClick(this.dialog, view);
                return;
            default:
                TimePickerDialog.onAmPmClick(this.dialog, view);
                return;
        }
    }
}
