/*
 * Shows a dialog where the user picks a time on a RadialPickerLayout and hands hours, minutes and
 * seconds to an OnTimeSetListener. newInstance keeps the listener and the starting time in plain
 * fields, and onCreateView builds the picker from them with seconds at 0. Every change on the
 * picker comes back through onValueSelected, which redraws the header. The header texts, the am/pm
 * label and the two buttons each get a TimePickerClickListener built from the dialog and a fixed
 * position. The static handlers that change the picker redraw the header themselves.
 */
package mic.app.gastosdiarios.dialogs.datetime.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Time picker dialog: hours, minutes and seconds are chosen on a {@link RadialPickerLayout} and
 * returned to an {@link OnTimeSetListener}. Use:
 * {@code TimePickerDialog.newInstance(listener, hourOfDay, minute, is24HourMode).show(fragmentManager, tag)}.
 * The header shows the time; touching hours, minutes or seconds puts that item on the picker.
 */
public class TimePickerDialog extends DialogFragment implements RadialPickerLayout.OnValueSelectedListener {

    /**
     * The position in this array is used as the picker's item index in refreshHeader, so the order
     * must stay hours, minutes, seconds to match HOUR_INDEX, MINUTE_INDEX and SECOND_INDEX.
     */
    private static final int[] HEADER = {R.id.textHours, R.id.textMinutes, R.id.textSeconds};

    private OnTimeSetListener callback;
    /**
     * Starting time, read once by onCreateView when it initializes the picker.
     */
    private int hourOfDay, minute;
    private boolean is24HourMode;
    private Theme theme;
    private View view;
    private RadialPickerLayout timePicker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        // Theme 0 keeps the default dialog theme, and STYLE_NO_TITLE drops the title bar.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener cannot be restored with the screen: a picker recreated without it closes.
        if (callback == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_time_picker, container, false);
        theme = new Theme(requireContext(), view);
        timePicker = view.findViewById(R.id.timePicker);
        // Seconds always start at 0; the dialog is passed as the OnValueSelectedListener, so
        // picker changes reach onValueSelected and refresh the header.
        timePicker.initialize(this, hourOfDay, minute, 0, is24HourMode);
        // Each view's listener receives its position in this array, so reordering it changes the
        // index each view's listener gets.
        int[] ids = {R.id.textHours, R.id.textMinutes, R.id.textSeconds, R.id.buttonOk, R.id.buttonCancel, R.id.textAmPm};
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(new TimePickerClickListener(this, i));
        }
        theme.setButton(R.id.buttonOk);
        theme.setButton(R.id.buttonCancel);
        // The am/pm label is gone in 24-hour mode, so it cannot be touched there.
        theme.setTextView(R.id.textAmPm).setVisibility(is24HourMode ? View.GONE : View.VISIBLE);
        // Header texts and colours are set from the values initialize just stored, before the view
        // is shown.
        refreshHeader();
        return view;
    }

    private void refreshHeader() {
        int hour = timePicker.getValue(RadialPickerLayout.HOUR_INDEX);
        for (int i = 0; i < HEADER.length; i++) {
            TextView text = view.findViewById(HEADER[i]);
            // In 12-hour mode the stored hour is reduced for display: 0 and 12 show as 12, 13 as 1
            // and 23 as 11. Minutes and seconds are shown as stored, with two digits, e.g. 5 as
            // "05".
            int value = i == RadialPickerLayout.HOUR_INDEX && !is24HourMode ? (hour % 12 == 0 ? 12 : hour % 12)
                    : timePicker.getValue(i);
            text.setText(String.format(Locale.US, "%02d", value));
            // The item currently on the picker is drawn in the accent colour, the others in the
            // text colour.
            text.setTextColor(i == timePicker.getCurrentItemShowing() ? theme.getAccentColor() : theme.getTextColor());
        }
        ((TextView) view.findViewById(R.id.textAmPm)).setText(hour < 12 ? "am" : "pm");
    }

    private void showItem(int index) {
        // The picker is switched first so that refreshHeader highlights the new item.
        timePicker.setCurrentItemShowing(index);
        refreshHeader();
    }

    @Override
    public void onValueSelected(int index, int value, boolean isPm) {
        refreshHeader();
    }

    public static void onHoursClick(TimePickerDialog dialog, View view) {
        dialog.showItem(RadialPickerLayout.HOUR_INDEX);
    }

    public static void onMinutesClick(TimePickerDialog dialog, View view) {
        dialog.showItem(RadialPickerLayout.MINUTE_INDEX);
    }

    public static void onSecondsClick(TimePickerDialog dialog, View view) {
        dialog.showItem(RadialPickerLayout.SECOND_INDEX);
    }

    /**
     * OK: the time goes to the listener.
     */
    public static void onOkClick(TimePickerDialog dialog, View view) {
        RadialPickerLayout picker = dialog.timePicker;
        // The hour sent is the picker's stored value, the same one the header reduces to 12-hour
        // form, sent together with the minute and second items.
        dialog.callback.onTimeSet(picker, picker.getValue(RadialPickerLayout.HOUR_INDEX),
                picker.getValue(RadialPickerLayout.MINUTE_INDEX), picker.getValue(RadialPickerLayout.SECOND_INDEX));
        dialog.dismiss();
    }

    public static void onCancelClick(TimePickerDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * am/pm: the same hour in the other half of the day.
     */
    public static void onAmPmClick(TimePickerDialog dialog, View view) {
        int hour = dialog.timePicker.getValue(RadialPickerLayout.HOUR_INDEX);
        // Adding 12 modulo 24 flips the half of the day and keeps the hour: 9 becomes 21, 21
        // becomes 9, 0 becomes 12.
        dialog.timePicker.setValue(RadialPickerLayout.HOUR_INDEX, (hour + 12) % 24);
        // Redrawn so that the hour text and the am/pm label follow the new value.
        dialog.refreshHeader();
    }

    /**
     * Receives the time set by the user.
     */
    public interface OnTimeSetListener {

        /**
         * second comes from the seconds item, which starts at 0 unless the user changed it.
         */
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }
}
