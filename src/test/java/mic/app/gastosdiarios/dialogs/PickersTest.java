/*
 * Exercises the calendar and time picker that the add-income screen opens from textDate and
 * textTime. format renders a Calendar in the default locale for the expected month titles. The
 * date written back to the screen is compared as dd/MM/yyyy in Locale.US. The calendar test moves
 * with next, today and previous before picking day 28. The time test turns the picker with
 * Screens.turnTimePicker and flips am/pm, then switches time_format to "24:00 hrs" and reopens the
 * picker.
 */
package mic.app.gastosdiarios.dialogs;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.clickText;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.utils.Functions;

/**
 * The calendar and the time picker as the add-income screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void theCalendarGoesFromMonthToMonthAndGivesTheDayTouched() {
        // With weeks starting on Monday, the first header cell of the day grid must read "Mon".
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putString("week_start_day", "monday").commit();
        View screen = Screens.open(Screens.ADD_INCOME).requireView();
        click(screen, R.id.textDate);
        Dialog calendar = latestDialog();
        Calendar month = Calendar.getInstance();
        assertEquals(format(month, "MMMM yyyy"), text(root(calendar), R.id.textMonth));
        GridLayout days = calendar.findViewById(R.id.gridDays);
        assertEquals("Mon", ((TextView) days.getChildAt(0)).getText().toString());

        click(calendar, R.id.buttonNext);
        click(calendar, R.id.buttonNext);
        // Today brings the calendar back from two months ahead to the current month.
        click(calendar, R.id.buttonToday);
        assertEquals(format(month, "MMMM yyyy"), text(root(calendar), R.id.textMonth));
        click(calendar, R.id.buttonPrevious);
        month.add(Calendar.MONTH, -1);
        assertEquals(format(month, "MMMM yyyy"), text(root(calendar), R.id.textMonth));
        // Day 28 exists in every month, so the pick works whichever month comes before the current
        // one.
        clickText(calendar, "28");
        click(calendar, R.id.buttonOk);
        // month now matches the picked date: one month back, day 28.
        month.set(Calendar.DAY_OF_MONTH, 28);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(month.getTime()), text(screen, R.id.textDate));
    }

    @Test
    public void theTimePickerChangesHalfOfTheDayAndFollowsThe24HourSetting() {
        FragmentAddIncome income = Screens.open(Screens.ADD_INCOME);
        View screen = income.requireView();
        click(screen, R.id.textTime);
        View picker = Screens.turnTimePicker(income, 9, 5);
        // After turning to 9:05, a click on textAmPm leaves the picker at pm, and OK writes "09:05
        // pm".
        click(picker, R.id.textAmPm);
        assertEquals("09 05 pm", text(picker, R.id.textHours) + " " + text(picker, R.id.textMinutes) + " "
                + text(picker, R.id.textAmPm));
        click(picker, R.id.buttonOk);
        assertEquals("09:05 pm", text(screen, R.id.textTime));

        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putString("time_format", "24:00 hrs").commit();
        click(screen, R.id.textTime);
        // The reopened picker is found by tag "time" in the parent fragment manager. In 24-hour
        // mode textAmPm is gone and 9 pm shows as "21".
        picker = ((TimePickerDialog) income.getParentFragmentManager().findFragmentByTag("time")).requireView();
        assertEquals(View.GONE, picker.findViewById(R.id.textAmPm).getVisibility());
        assertEquals("21", text(picker, R.id.textHours));
        click(picker, R.id.buttonCancel);
        // Cancel keeps the previous "09:05 pm".
        assertEquals("09:05 pm", text(screen, R.id.textTime));
    }
}
