/*
 * Tests the password screen as the splash opens it. A right code starts ActivityMain and finishes
 * the screen, and a wrong one only shows a toast. The padlock leads to the mail question without
 * touching the stored password, and the eye toggles whether the typed text is readable. setUp
 * commits first_open false, an enabled password "1234" and the update_weeks__2 flag; with those
 * values openPasswordFromSplash expects ActivityPassword as the splash's next screen. It then
 * builds that activity from the very intent the splash started. submit types a code into
 * editPassword, presses OK and drains the main looper, so the toast or started intent is recorded
 * before assertions.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putBoolean("first_open", false)
                .putBoolean("password_enabled", true)
                .putString("password", "1234")
                .putBoolean("update_weeks__2", true)
                .commit();
    }

    private ActivityPassword openPasswordFromSplash() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // idleFor advances the paused looper clock by one second, so tasks the splash posted with
        // a delay also run. A plain idle() would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityPassword.class.getName(), next.getComponent().getClassName());
        // Building from the splash's own intent carries along any extras the splash put on it.
        return Robolectric.buildActivity(ActivityPassword.class, next).setup().get();
    }

    private void submit(ActivityPassword activity, String password) {
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        activity.findViewById(R.id.buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightPasswordOpensTheMainScreen() {
        ActivityPassword activity = openPasswordFromSplash();
        submit(activity, "1234");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The screen must finish as well as start ActivityMain.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordSaysSoAndOpensNothing() {
        ActivityPassword activity = openPasswordFromSplash();
        submit(activity, "4321");

        assertEquals(activity.getString(R.string.message_toast_07), ShadowToast.getTextOfLatestToast());
        // Null means no activity at all was started after the wrong code "4321".
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePadlockOffersTheMailAndKeepsTheLock() {
        ActivityPassword activity = openPasswordFromSplash();
        // Three wrong codes come before three taps on the padlock. The assertions expect no
        // navigation, the password still "1234", and a dialog body equal to message_question_07.
        for (String code : new String[]{"1", "2", "3"}) submit(activity, code);
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.imagePadlock).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1234", new Functions(activity).getSharedPreferences().getString("password", ""));
        assertEquals(activity.getString(R.string.message_question_07), ((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.textBody)).getText().toString());
    }

    @Test
    public void eyeShowsThenHidesTheTypedPassword() {
        ActivityPassword activity = openPasswordFromSplash();
        EditText editPassword = activity.findViewById(R.id.editPassword);
        editPassword.setText("1234");

        activity.findViewById(R.id.imageEye).performClick();
        // getLayout().getText() returns the text as drawn. Under a password transformation this
        // differs from the typed "1234", so equality shows the password is visible.
        assertEquals("1234", editPassword.getLayout().getText().toString());

        activity.findViewById(R.id.imageEye).performClick();
        // After the second tap the drawn text no longer equals "1234", so the first tap's effect
        // is undone, and neither tap started an activity.
        assertNotEquals("1234", editPassword.getLayout().getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
