/*
 * Checks Functions against the app's shared preferences. It covers normalising typed amounts, time
 * and date display formats, and the text watcher that enables a button. Robolectric gives each
 * test a fresh application, so a format stored in one test does not carry over. That is why
 * timeFollowsTheChosenFormat first sees the default 12-hour format.
 */
package mic.app.gastosdiarios.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Functions functions = new Functions(context);

    @Test
    public void amountsAreStoredWithAPointAndNoGrouping() {
        // Either separator style gives the same stored value: grouping is dropped, a point is kept
        // as the decimal mark and the trailing zero goes. Text that is not a number becomes 0.
        assertEquals("1234.5", functions.getFormattedValue("1,234.50"));
        assertEquals("1234.5", functions.getFormattedValue("1.234,5"));
        assertEquals("0", functions.getFormattedValue("abc"));
    }

    @Test
    public void timeFollowsTheChosenFormat() {
        // With no time_format stored, 14:30 is shown in 12-hour form with am/pm.
        assertEquals("02:30 pm", functions.getTime(14, 30));
        functions.getSharedPreferences().edit().putString("time_format", "24:00 hrs").commit();
        assertEquals("14:30", functions.getTime(14, 30));
    }

    @Test
    public void datesAreShownInTheChosenFormatAndReadBackAsStored() {
        // Before any date_format is set, the shown date equals the stored dd/mm/yyyy form.
        assertEquals("25/12/2024", functions.getShownDate("25/12/2024"));
        String[][] formats = {{"dd/mm/yyyy", "25/12/2024"}, {"mm/dd/yyyy", "12/25/2024"}, {"yyyy/mm/dd", "2024/12/25"}};
        for (String[] format : formats) {
            functions.getSharedPreferences().edit().putString("date_format", format[0]).commit();
            assertEquals(format[1], functions.getShownDate("25/12/2024"));
            // For each format getStoredDate reverses getShownDate, giving back dd/mm/yyyy.
            assertEquals("25/12/2024", functions.getStoredDate(format[1]));
        }
    }

    @Test
    public void watcherEnablesTheButtonOnlyWithText() {
        EditText editText = new EditText(context);
        Button button = new Button(context);
        editText.addTextChangedListener(functions.getWatcher(editText, button));

        editText.setText("mail@example.com");
        assertTrue(button.isEnabled());
        // Whitespace alone counts as no text, so the button is disabled again.
        editText.setText("  ");
        assertFalse(button.isEnabled());
    }
}
