package mic.app.gastosdiarios.dialogs.datetime.time;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Time picker dialog: hours, minutes and seconds are chosen on a {@link RadialPickerLayout} and
 * returned to an {@link OnTimeSetListener}.
 */
public class TimePickerDialog extends DialogFragment {

    public static void onClickFifth(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClickFirst(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClickFourth(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClickOther(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClickSecond(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onClickThird(TimePickerDialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the time set by the user.
     */
    public interface OnTimeSetListener {

        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }
}
