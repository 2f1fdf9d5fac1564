/*
 * Covers ActivityDailyExpenses4, the settings screen for moving data to another app, against the
 * servers of StandInRule. Its four step buttons are exercised: the store page, a missing newer
 * app, the sign-out dialog, and sending the database through ActivityDailyExpenses4Login.
 * signInWithGoogle walks the Google sign-in path and returns the login activity, and the tests
 * then check both the dialogs shown and what the server stored. A second send on the same day is
 * refused. An empty password or an unknown user stores nothing on the server.
 */
package mic.app.gastosdiarios.activities;

import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class DailyExpenses4Test {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** ActivityMain, Settings, then its moving-data row. */
    private static ActivityDailyExpenses4 openScreen() {
        return Screens.openFromSettings(ActivityDailyExpenses4.class, 14);
    }

    private ActivityDailyExpenses4Login signInWithGoogle(ActivityDailyExpenses4 screen, String email) {
        // Step 4 starts the login screen.
        screen.findViewById(R.id.buttonStep04).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDailyExpenses4Login.class.getName(), next.getComponent().getClassName());
        ActivityDailyExpenses4Login login = Robolectric.buildActivity(ActivityDailyExpenses4Login.class, next).setup().get();
        // Sets the account that the Google sign-in will report.
        GoogleSignIn.setAccountForTest(email);
        login.findViewById(R.id.buttonGoogle).performClick();
        // Feeds back an OK result to the sign-in activity that was started for a result, as if the
        // user had picked the account.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Removes the next activity the login starts; the tests do not follow it.
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    @Test
    public void storePageAndNewerAppNotInstalled() {
        ActivityDailyExpenses4 screen = openScreen();
        // Step 1 opens the newer app's store page with an ACTION_VIEW intent.
        screen.findViewById(R.id.buttonStep01).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.encodemx.gastosdiarios4", store.getDataString());

        screen.findViewById(R.id.buttonStep02).performClick();
        // Step 2 starts nothing, because the newer app is not installed, and shows an error dialog
        // instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.de4_message_error_01), text(ShadowDialog.getLatestDialog(), R.id.textLine1));
    }

    @Test
    public void signOutDialogClosesWithItsButton() {
        ActivityDailyExpenses4 screen = openScreen();
        screen.findViewById(R.id.buttonStep03).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.de4_message_logout), text(dialog, R.id.textLine1));
        dialog.findViewById(R.id.buttonClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendsTheDatabaseOfTheUserOnceADay() throws Exception {
        ActivityDailyExpenses4 screen = openScreen();
        ActivityDailyExpenses4Login login = signInWithGoogle(screen, "ana@mail.example");
        String uploaded = login.getString(R.string.de4_message_uploaded);
        // Passes as soon as the latest dialog's message reads as uploaded; a dialog without that
        // view does not count.
        StandInRule.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textMessage);
            return message != null && uploaded.contentEquals(message.getText());
        });

        JSONObject sent = standIn.server.getDatabase(1);
        // The first account sent is the default "Cash" one, and more than one category is sent, so
        // the whole database arrived.
        assertEquals("Cash", sent.getJSONObject("tables").getJSONArray("table_accounts").getJSONObject(0).getString("account"));
        assertTrue(sent.getJSONObject("tables").getJSONArray("table_categories").length() > 1);
        assertEquals(uploaded, text(ShadowDialog.getLatestDialog(), R.id.textMessage));

        screen.findViewById(R.id.buttonStep04).performClick();
        // A second send on the same day starts no login; the dialog says it was already uploaded
        // and to try tomorrow.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.de4_message_uploaded), text(again, R.id.textLine1));
        assertEquals(screen.getString(R.string.de4_message_try_tomorrow), text(again, R.id.textLine2));
    }

    @Test
    public void anEmptyPasswordOrAnUnknownUserSendsNothing() throws Exception {
        ActivityDailyExpenses4 screen = openScreen();
        screen.findViewById(R.id.buttonStep04).performClick();
        ActivityDailyExpenses4Login login = Robolectric.buildActivity(ActivityDailyExpenses4Login.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText("bob@mail.example");
        login.findViewById(R.id.buttonSend).performClick();
        // With an empty password the field shows an error.
        assertEquals(login.getString(R.string.message_attention_08),
                ((EditText) login.findViewById(R.id.editPassword)).getError().toString());

        ((EditText) login.findViewById(R.id.editPassword)).setText("secret");
        login.findViewById(R.id.buttonSend).performClick();
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textLine1) != null);
        assertEquals(login.getString(R.string.de4_message_not_found), text(ShadowDialog.getLatestDialog(), R.id.textLine1));
        // Nothing was stored on the server under 1.
        assertNull(standIn.server.getDatabase(1));
    }
}
