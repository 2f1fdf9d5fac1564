/*
 * Checks the help section of the main activity: its topic list, a topic opening its text screen, a
 * topic opening a web address, and the support-message dialog. openHelp shows the section, runs
 * the main looper so the fragment is in place, and returns the first child of the fragment's view,
 * whose children are the topics. Started activities are read back from the main activity's shadow
 * rather than launched, so ActivityHelp is built by hand from the captured intent.
 */
package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.MainTest;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpTopicsOpenTheirText() {
        ActivityMain main = MainTest.startMain();
        ViewGroup topics = openHelp(main);
        // The checks below rely on the fixed order of these ten children, with child 1 being the
        // home cards topic.
        assertEquals(10, topics.getChildCount());
        assertEquals("Cards of the home", ((TextView) topics.getChildAt(1)).getText().toString());

        topics.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The captured intent carries what ActivityHelp needs to show the chosen topic's title and
        // text.
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, intent).setup().get();
        assertEquals("Cards of the home", help.<TextView>findViewById(R.id.textTitle).getText().toString());
        assertTrue(help.<TextView>findViewById(R.id.textHelp).getText().toString().startsWith("Open the options of the home"));
        help.findViewById(R.id.imageBack).performClick();
        assertTrue(help.isFinishing());

        topics.getChildAt(8).performClick();
        // This topic starts an activity with a web address in the intent's data instead of the
        // help screen.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith(".example/faq"));
    }

    @Test
    public void messageToSupportNeedsAText() {
        ActivityMain main = MainTest.startMain();
        // Child 9 opens the support-message dialog.
        openHelp(main).getChildAt(9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonSend).performClick();
        // An empty body is refused with a toast and the dialog stays open.
        assertEquals("Write your message first.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editBody)).setText("The cards are great");
        dialog.findViewById(R.id.buttonSend).performClick();
        assertFalse(dialog.isShowing());
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser intent does;
        // the mail text is the body, then a blank line and the device details.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The cards are great\n\nDevice: "));
    }

    private static ViewGroup openHelp(ActivityMain main) {
        main.showSection(13);
        // The section change goes through the main looper, so the looper must be idled before the
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHelp help = (FragmentHelp) main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
        return (ViewGroup) ((ViewGroup) help.requireView()).getChildAt(0);
    }
}
