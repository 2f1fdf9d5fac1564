package mic.app.gastosdiarios.dialogs.datetime.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Locale;

import app.dispatch.RunnableDispatcher;

/**
 * The picking part of {@link TimePickerDialog}: one wheel shows the hours, the minutes or the
 * seconds, the item chosen in the dialog's header. A value turned to is taken once the wheel rests.
 */
public class RadialPickerLayout extends FrameLayout implements NumberPicker.OnValueChangeListener {

    public static final int HOUR_INDEX = 0;
    public static final int MINUTE_INDEX = 1;
    public static final int SECOND_INDEX = 2;

    private final NumberPicker picker;
    private final int[] values = new int[3];
    private int currentItem;
    private boolean is24HourMode;
    private OnValueSelectedListener listener;
    private Runnable pendingSelection;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initialize(OnValueSelectedListener listener, int hourOfDay, int minute, int second, boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
        values[HOUR_INDEX] = hourOfDay;
        values[MINUTE_INDEX] = minute;
        values[SECOND_INDEX] = second;
        setCurrentItemShowing(HOUR_INDEX);
        // Set last: until then the wheel holds no value of its own.
        this.listener = listener;
    }

    /**
     * index: HOUR_INDEX, MINUTE_INDEX or SECOND_INDEX.
     */
    public void setCurrentItemShowing(int index) {
        // Saves the wheel's value before switching. While listener is null, getValue returns the
        // stored value, so initialize does not overwrite the hour with the empty wheel.
        values[currentItem] = getValue(currentItem);
        currentItem = index;
        int count = index == HOUR_INDEX ? 24 : 60;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // The wheel value stays 0..23 and only the label changes in 12-hour mode: 0 shows "12
            // am", 13 shows "1 pm".
            labels[i] = index != HOUR_INDEX || is24HourMode ? String.format(Locale.US, "%02d", i)
                    : (i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " am" : " pm");
        }
        // NumberPicker throws when the displayed array is shorter than the range. Clearing it
        // first lets the range grow from 24 to 60.
        picker.setDisplayedValues(null);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(labels);
        // values[index] must lie within 0..count - 1.
        picker.setValue(values[index]);
    }

    public int getCurrentItemShowing() {
        return currentItem;
    }

    /**
     * The value of an item, the one on the wheel included even before it rests.
     */
    public int getValue(int index) {
        return index == currentItem && listener != null ? picker.getValue() : values[index];
    }

    public void setValue(int index, int value) {
        values[index] = value;
        if (index == currentItem) picker.setValue(value);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        // Each change restarts the delay, so only a value the wheel rests on for a tap timeout is
        // reported.
        removeCallbacks(pendingSelection);
        // Decided from the value at the moment of change; it is always false for minutes and
        // seconds.
        pendingSelection = new RunnableDispatcher(17, this, new Boolean[]{currentItem == HOUR_INDEX && newValue >= 12});
        postDelayed(pendingSelection, ViewConfiguration.getTapTimeout());
    }

    /**
     * Takes the value the wheel rests on; isPm[0] tells that an hour of the afternoon was picked.
     */
    public static void applyDelayedSelection(RadialPickerLayout radialPicker, Boolean[] isPm) {
        int index = radialPicker.currentItem;
        radialPicker.values[index] = radialPicker.picker.getValue();
        // Requires initialize to have set the listener.
        radialPicker.listener.onValueSelected(index, radialPicker.values[index], isPm[0]);
    }

    /**
     * Told when the wheel rests on a new value.
     */
    public interface OnValueSelectedListener {

        void onValueSelected(int index, int value, boolean isPm);
    }
}
