/*
 * Drives the forgot-password flow of ActivityPassword under Robolectric and checks which mails
 * reach the server held by the StandInRule. askForThePassword stores an enabled password "1234"
 * and a recovery address in the shared preferences. It then opens the activity, taps the recover
 * link, confirms the dialog that appears and drains the main looper. Each test then reads either
 * the loading dialog fragment or the latest dialog, and the server's list of mails.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.Functions;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordMailTest {

    /**
     * The rule is an instance field, and JUnit makes a new test instance per test, so each test
     * gets its own server and an empty mails list.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    private ActivityPassword askForThePassword(String email) {
        SharedPreferences preferences = new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences();
        // commit() writes synchronously, so all four values are stored before buildActivity runs
        // on the next line.
        preferences.edit().putBoolean("password_enabled", true).putString("password", "1234")
                .putString("password_email", email).commit();
        ActivityPassword activity = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        activity.findViewById(R.id.textRecover).performClick();
        // Confirming the dialog opened by textRecover is the step after which the tests expect a
        // mail request, or the empty-address message.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Runs the work the clicks queued on the main looper, so the loading fragment or error
        // dialog exists before a test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void forgotPasswordMailsThePasswordToTheAddressInTheSettings() throws Exception {
        ActivityPassword activity = askForThePassword("ana@mail.example");
        // The first fragment of the support manager is taken as the loading DialogFragment. Its
        // root is cast to ViewGroup and child 3 is read as the status line.
        ViewGroup loading = (ViewGroup) ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).requireView();
        String sent = activity.getString(R.string.password_message) + " ana@mail.example";
        // The status text changes only once sending has finished, so waitFor polls until it equals
        // the expected message instead of asserting at once.
        StandInRule.waitFor(() -> ((TextView) loading.getChildAt(3)).getText().toString().equals(sent));

        assertEquals(sent, ((TextView) loading.getChildAt(3)).getText().toString());
        StandInServer.Mail mail = standIn.server.mails.get(0);
        assertEquals("ana@mail.example", mail.to);
        // The body is the mail_password string, a space and the stored password "1234".
        assertEquals(activity.getString(R.string.mail_password) + " 1234", mail.text);
    }

    @Test
    public void noAddressInTheSettingsIsSaidAsSuch() {
        askForThePassword("");

        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty address the second line of the latest dialog carries the
        // "requestSendPassword(): " prefix before message_email_empty.
        assertEquals("requestSendPassword(): " + RuntimeEnvironment.getApplication().getString(R.string.message_email_empty),
                ((TextView) dialog.findViewById(R.id.textLine2)).getText().toString());
        assertTrue(standIn.server.mails.isEmpty());
    }
}
