/*
 * Dispatches clicks in the calendar dialog to static DialogCalendar handlers, with the kind set at
 * construction choosing previous month (0), next month (1), today (2), accept (3) or cancel.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdiarios.dialogs.DialogCalendar;

public final class CalendarClickListener implements View.OnClickListener {

    public final int kind;
    public final DialogCalendar calendar;

    public CalendarClickListener(final DialogCalendar dialog, final int listenerKind) {
        kind = listenerKind;
        calendar = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogCalendar.onPreviousMonthClick(calendar, v);
                break;
            case 1:
                DialogCalendar.onNextMonthClick(calendar, v);
                break;
            case 2:
                DialogCalendar.onTodayClick(calendar, v);
                break;
            case 3:
                DialogCalendar.onAcceptClick(calendar, v);
                break;
            // Kinds above 3 and all negative kinds fall through to cancel.
            default:
                DialogCalendar.onCancelClick(calendar, v);
                break;
        }
    }
}
