/*
 * Tests the first-run welcome screen: picking a currency from its dialog, stepping through its
 * pages with back, and the two ways off the last page. Both ways must start ActivityMain and clear
 * first_open in the "store_values" preferences. openWelcome builds the activity and drains the
 * main looper, and showPage jumps the ViewPager2 and drains it again. isFirstOpen reads first_open
 * with true as the default, so an unset flag counts as still first open. The reminder test also
 * follows the scheduled alarm's intent to its receiver and checks the notification it posts.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCurrency;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityWelcome openWelcome() {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    private void showPage(ActivityWelcome welcome, int page) {
        ((ViewPager2) welcome.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isFirstOpen() {
        return context.getSharedPreferences("store_values", Context.MODE_PRIVATE).getBoolean("first_open", true);
    }

    @Test
    public void choosingACurrencyInTheDialogStoresAndShowsIt() {
        ActivityWelcome welcome = openWelcome();
        TextView spinnerCurrency = welcome.findViewById(R.id.spinnerCurrency);
        spinnerCurrency.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView listView = dialog.findViewById(R.id.listView);
        int position = 0;
        // Walks the list until the item whose ISO code is "EUR".
        while (!((ModelCurrency) listView.getItemAtPosition(position)).getIsoCode().equals("EUR")) {
            position++;
        }
        // getView with a null convertView builds a row view, so performItemClick passes a real
        // view to the item listener.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        shadowOf(Looper.getMainLooper()).idle();

        // Picking closes the dialog, stores "EUR" through Database and shows it in the spinner
        // text.
        assertFalse(dialog.isShowing());
        // try-with-resources closes the Database after the read.
        try (Database database = new Database(context)) {
            assertEquals("EUR", database.getISOCode());
        }
        assertEquals("EUR", spinnerCurrency.getText().toString());
    }

    @Test
    public void pagesStepForwardAndBackOneAtATimeAndCloseOnTheFirst() {
        ActivityWelcome welcome = openWelcome();
        ViewPager2 viewPager = welcome.findViewById(R.id.viewPager);
        View imageContinue = welcome.findViewById(R.id.imageContinue);

        // The continue image is hidden on pages 0 and 1 and visible on page 2.
        assertEquals(View.GONE, imageContinue.getVisibility());
        showPage(welcome, 1);
        assertEquals(context.getString(R.string.intro_text_02),
                ((TextView) welcome.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(View.GONE, imageContinue.getVisibility());
        showPage(welcome, 2);
        assertEquals(View.VISIBLE, imageContinue.getVisibility());

        // The first back from page 2 only steps to page 1 and keeps the activity open.
        welcome.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewPager.getCurrentItem());
        assertFalse(welcome.isFinishing());
        // Of the two further backs, one reaches page 0 and the next, on page 0, finishes the
        // activity.
        welcome.getOnBackPressedDispatcher().onBackPressed();
        welcome.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, viewPager.getCurrentItem());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void pushButtonSetsTheDailyReminderAndOpensTheMainScreen() throws Exception {
        ActivityWelcome welcome = openWelcome();
        showPage(welcome, 2);
        welcome.findViewById(R.id.imageButton).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Robolectric does not fire the alarm, so its saved intent is resolved against the
        // manifest's receivers. The first match is built through its no-argument constructor and
        // called directly.
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(alarmIntent, 0);
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(context, alarmIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry notification_message as its text.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.notification_message),
                notification.extras.getString(Notification.EXTRA_TEXT));

        // One second of looper time lets the delayed start of ActivityMain run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertFalse(isFirstOpen());
    }

    @Test
    public void continueOnTheLastPageStartsTheApp() {
        ActivityWelcome welcome = openWelcome();
        showPage(welcome, 2);
        welcome.findViewById(R.id.imageContinue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertFalse(isFirstOpen());
    }
}
