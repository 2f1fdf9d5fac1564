/*
 * Drives the welcome screen through Google sign-in and on to the main screen under Robolectric,
 * while the server held by StandInRule records the licence requests the app sends. After the click
 * and sign-in, the test waits for both the recorded request and the not-found dialog, then checks
 * the email that was sent and the dialog text. It then dismisses the dialog, moves the pager to
 * its third page and taps continue. The main looper is idled between steps so that posted work
 * runs before each check.
 */
package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityWelcome;
import mic.app.gastosdiarios.activities.LicenseTest;
import mic.app.gastosdiarios.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class Intro01SignInTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void signInSearchesTheLicenceAndContinuingOpensTheMainScreen() throws Exception {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.buttonGoogle).performClick();

        // The sign-in screen: the user types the address of the account.
        assertTrue(LicenseTest.signIn(welcome, "ana@mail.example").isFinishing());

        // Polls until a request has reached the server and the latest dialog holds textLine1, so
        // the checks below run only after the reply has been shown.
        StandInRule.waitFor(() -> !standIn.server.licenseRequests.isEmpty()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textLine1) != null);
        assertEquals("ana@mail.example", standIn.server.licenseRequests.get(0).optString("email"));
        Dialog notFound = ShadowDialog.getLatestDialog();
        String text = ((TextView) notFound.findViewById(R.id.textLine1)).getText().toString();
        assertEquals(welcome.getString(R.string.message_not_found_email) + "\nana@mail.example\n"
                + welcome.getString(R.string.message_for_version) + " 3", text);

        notFound.findViewById(R.id.buttonOk).performClick();
        ((ViewPager2) welcome.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.imageContinue).performClick();
        // idleFor moves the looper clock on by one second, so work posted with a delay of up to
        // that long runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }
}
