/*
 * Checks that server requests end with the cause of a failure and that nothing is sent without a
 * network. Each test makes a request with a callback that appends to answers. It waits for that
 * callback and then reads the message lines of the dialog the app shows. In the first test the
 * server answers 404 and is then stopped. In the second it refuses the user, and in the third the
 * device has no active network, so the answers come back at once.
 */
package mic.app.gastosdiarios.server;

import static mic.app.gastosdiarios.fragments.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.backups.ServerBackups;

@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Callbacks append here in the order they run. JUnit creates a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void aServerErrorOrAMissingServerEndsTheRequestWithItsCause() throws Exception {
        // Requests go to a path under the server that it answers with HTTP 404, the text the
        // second dialog line is expected to show.
        standIn.setAddress(standIn.server.getAddress() + "/missing");
        new ServerBackups(activity, activity.getSupportFragmentManager()).sendRequest(2, () -> answers.add("end"));
        // The answer arrives asynchronously, so the main looper is pumped until the end callback
        // has added its entry.
        StandInRule.waitFor(() -> !answers.isEmpty());
        assertEquals(activity.getString(R.string.message_error_try_again), dialogText(R.id.textLine1));
        assertEquals("HTTP 404", dialogText(R.id.textLine2));

        standIn.server.stop();
        // With the server stopped the connection is refused, and the callback joins found and
        // message into one string so a single assertion checks both.
        new RequestLicense(activity).search("ana@mail.example", (found, message) -> answers.add(found + ", " + message));
        // The size is 2 because entry 0 is still the end marker from the first request.
        StandInRule.waitFor(() -> answers.size() == 2);
        assertEquals("false, java.net.ConnectException: Connection refused", answers.get(1));
    }

    @Test
    public void aUserTheServerCannotCreateEndsTheRequestWithItsCause() throws Exception {
        new ServerBackups(activity, activity.getSupportFragmentManager()).sendRequest(0, () -> answers.add("end"));
        StandInRule.waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("end"), answers);
        // The reason the server gives for refusing the user reaches the dialog's second line.
        assertEquals("No e-mail address", dialogText(R.id.textLine2));
        // No fragment is left on the manager after the failed request.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void withoutANetworkNothingIsSent() {
        // Clearing the active network makes the requests below stop before anything is sent.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new ServerBackups(activity, activity.getSupportFragmentManager()).sendRequest(0, () -> answers.add("end"));
        // There is no waitFor here because the message is expected right after the call returns.
        assertEquals(activity.getString(R.string.message_not_network), dialogText(R.id.textLine1));

        new RequestLocationV2(activity).request((found, countryCode, city) -> answers.add(found));
        // The location request also answers found=false at once, without waiting for the looper.
        assertEquals(List.of(false), answers);
    }
}
