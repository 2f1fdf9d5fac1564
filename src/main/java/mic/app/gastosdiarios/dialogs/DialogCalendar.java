package mic.app.gastosdiarios.dialogs;

import android.view.View;
import android.widget.TextView;

/**
 * Calendar dialog: a month grid of days; the date chosen is returned to an
 * {@link OnUpdateDateListener}.
 */
public class DialogCalendar {

    public static void onAcceptClick(DialogCalendar calendar, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(DialogCalendar calendar, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onNextMonthClick(DialogCalendar calendar, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPreviousMonthClick(DialogCalendar calendar, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTodayClick(DialogCalendar calendar, View view) {
        throw new UnsupportedOperationException();
    }

    public static void setDate(DialogCalendar calendar, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the chosen date as text.
     */
    public interface OnUpdateDateListener {

        void onUpdateDate(String date);
    }
}
