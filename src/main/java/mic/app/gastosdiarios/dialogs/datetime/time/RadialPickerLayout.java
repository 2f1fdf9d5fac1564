package mic.app.gastosdiarios.dialogs.datetime.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The clock face of {@link TimePickerDialog}: hours, minutes and seconds are picked by touching
 * or dragging around the circle.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void applyDelayedSelection(RadialPickerLayout radialPicker, Boolean[] isInnerCircle) {
        throw new UnsupportedOperationException();
    }
}
