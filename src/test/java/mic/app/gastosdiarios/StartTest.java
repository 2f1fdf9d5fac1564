/*
 * Checks the first-run path: on a fresh install the splash opens ActivityWelcome, whose currency
 * drop-down starts on USD.
 */
package mic.app.gastosdiarios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import mic.app.gastosdiarios.activities.ActivitySplash;
import mic.app.gastosdiarios.activities.ActivityWelcome;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallOpensTheWelcomePagesWithTheCurrencyChoice() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Advances the main looper by 1 s so that work the splash has scheduled can start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), next.getComponent().getClassName());

        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class, next).setup().get();
        // Runs posted work so the spinner text is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView currency = welcome.findViewById(R.id.spinnerCurrency);
        assertEquals("USD", currency.getText().toString());
    }
}
