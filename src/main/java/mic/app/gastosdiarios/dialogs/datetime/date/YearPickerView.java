package mic.app.gastosdiarios.dialogs.datetime.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of years of the date picker; the selected year is scrolled into view.
 */
public class YearPickerView extends ListView {

    public YearPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the year at position offset pixels below the top.
     */
    public static void applySelection(YearPickerView yearPicker, int position, int offset) {
        yearPicker.setSelectionFromTop(position, offset);
        // setSelectionFromTop takes effect at the next layout; this asks for one.
        yearPicker.requestLayout();
    }
}
