/*
 * Shows a month grid in a dialog and returns one chosen day as "dd/MM/yyyy" text. Two calendars
 * carry the state: selected holds the chosen date, and month holds day 1 of the month on screen,
 * so browsing months leaves the choice alone. show builds the views, reads the week start and
 * draws the month of the selected date. Each button or day handler then changes one of the two
 * calendars and redraws the grid. The static handlers use the dialog and views that show sets, so
 * show must run first.
 */
package mic.app.gastosdiarios.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.listeners.CalendarClickListener;
import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Calendar dialog: a month grid of days; the date chosen is returned to an
 * {@link OnUpdateDateListener} as "dd/MM/yyyy". Use:
 * {@code new DialogCalendar(context, date, listener).show()}. A day touched is selected, OK returns
 * it; the week starts on the day of the "week_start_day" setting.
 */
public class DialogCalendar {

    /**
     * Read and written with Locale.US, so the text has ASCII digits whatever the device language.
     */
    private static final String FORMAT_DATE = "dd/MM/yyyy";

    private final Context context;
    private final OnUpdateDateListener listener;
    private final Calendar selected = Calendar.getInstance();
    /**
     * First day of the month shown.
     */
    private final Calendar month = Calendar.getInstance();
    private Dialog dialog;
    private Theme theme;
    private TextView textMonth;
    private GridLayout gridDays;
    /**
     * Calendar.SUNDAY or MONDAY, read when the dialog is shown.
     */
    private int firstDay;

    /**
     * date: "dd/MM/yyyy" selected first; today when it cannot be read.
     */
    public DialogCalendar(Context context, String date, OnUpdateDateListener listener) {
        this.context = context;
        this.listener = listener;
        // A null date also lands in the catch, through the NullPointerException.
        try {
            selected.setTime(new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            selected.setTimeInMillis(System.currentTimeMillis());
        }
    }

    public void show() {
        CustomDialog customDialog = new CustomDialog(context);
        dialog = customDialog.buildDialog(R.layout.dialog_calendar, true);
        textMonth = customDialog.setTitleDialog(R.id.textMonth);
        gridDays = dialog.findViewById(R.id.gridDays);
        // Built before any cell, since addCell colours each cell from it.
        theme = new Theme(context, gridDays);
        // Read before the first draw, because the weekday header and the leading blanks depend on
        // it; a changed setting shows only the next time the dialog opens.
        firstDay = getFirstDayOfWeek(new Functions(context));
        int[] buttons = {R.id.buttonPrevious, R.id.buttonNext, R.id.buttonToday, R.id.buttonOk, R.id.buttonCancel};
        for (int i = 0; i < buttons.length; i++) {
            // Each listener gets the button's position in this array, so reordering the ids
            // changes the index each button passes.
            customDialog.setButtonDialog(buttons[i]).setOnClickListener(new CalendarClickListener(this, i));
        }
        showMonthOf(selected);
    }

    private void showMonthOf(Calendar day) {
        // Copies the day, then moves to day 1, so month.add in the arrow handlers never has to
        // clamp a day. Example: the 31st of a month becomes the 1st, and next gives the 1st of the
        // following month.
        month.setTimeInMillis(day.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        drawMonth();
    }

    private void drawMonth() {
        textMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        // Cells are appended in reading order: 7 weekday names, then the blanks before day 1, then
        // the days.
        gridDays.removeAllViews();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by the Calendar constants 1 (Sunday) to 7 (Saturday),
            // with index 0 unused; the formula rotates from firstDay. With Monday (2): i = 0 gives
            // 1 % 7 + 1 = 2, Monday; i = 6 gives 7 % 7 + 1 = 1, Sunday.
            addCell(weekdays[(firstDay - 1 + i) % 7 + 1]).setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Blanks so day 1 falls under its weekday; adding 7 keeps the difference non-negative.
        // With a Monday start, a month beginning on Wednesday (4) gets 2 blanks, and one beginning
        // on Sunday (1) gets (1 - 2 + 7) % 7 = 6.
        for (int i = (month.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7; i > 0; i--) addCell("");

        // Year and month must both match, or the same month of another year would be marked as
        // well.
        boolean isSelectedMonth = month.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) == selected.get(Calendar.MONTH);
        // getActualMaximum gives this month's real length, 28 to 31, so every day cell names a
        // valid date.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            TextView cell = addCell(String.valueOf(day));
            // Only day cells get a click listener; header and blank cells do nothing when touched.
            cell.setOnClickListener(new ClickDispatcher(1, this, cell));
            if (isSelectedMonth && day == selected.get(Calendar.DAY_OF_MONTH)) {
                cell.setBackgroundColor(theme.getAccentColor());
                cell.setTextColor(theme.getDialogColor());
            }
        }
    }

    /**
     * Calendar.MONDAY or SUNDAY: the first day of the week of the "week_start_day" setting.
     */
    public static int getFirstDayOfWeek(Functions functions) {
        // Any stored value other than "monday", a missing one included, gives Sunday.
        String weekStartDay = functions.getSharedPreferences().getString("week_start_day", "sunday");
        return weekStartDay.equals("monday") ? Calendar.MONDAY : Calendar.SUNDAY;
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setTextColor(theme.getTextColor());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        gridDays.addView(cell, params);
        return cell;
    }

    public static void onAcceptClick(DialogCalendar calendar, View view) {
        // The text has the same form the constructor reads, so it can be passed back in next time.
        String date = new SimpleDateFormat(FORMAT_DATE, Locale.US).format(calendar.selected.getTime());
        calendar.dialog.dismiss();
        calendar.listener.onUpdateDate(date);
    }

    public static void onCancelClick(DialogCalendar calendar, View view) {
        calendar.dialog.dismiss();
    }

    public static void onNextMonthClick(DialogCalendar calendar, View view) {
        // Only the month shown moves; the selected date stays until a day is touched.
        calendar.month.add(Calendar.MONTH, 1);
        calendar.drawMonth();
    }

    public static void onPreviousMonthClick(DialogCalendar calendar, View view) {
        calendar.month.add(Calendar.MONTH, -1);
        calendar.drawMonth();
    }

    public static void onTodayClick(DialogCalendar calendar, View view) {
        // Unlike the arrows, this changes both the selected date and the month shown.
        calendar.selected.setTimeInMillis(System.currentTimeMillis());
        calendar.showMonthOf(calendar.selected);
    }

    /**
     * A day of the month shown was touched: it becomes the selected date.
     */
    public static void setDate(DialogCalendar calendar, TextView textView, View view) {
        // Starts from day 1 of the month shown and sets the day from the cell text, a number from
        // 1 to the month's length. The redraw then moves the highlight.
        calendar.selected.setTimeInMillis(calendar.month.getTimeInMillis());
        calendar.selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(textView.getText().toString()));
        calendar.drawMonth();
    }

    /**
     * Receives the chosen date as text.
     */
    public interface OnUpdateDateListener {

        void onUpdateDate(String date);
    }
}
