/*
 * Schedules, cancels and stores a daily reminder, and shows it when the alarm fires. set and
 * cancel build an equal broadcast PendingIntent, so a new set replaces the earlier alarm and
 * cancel removes it. The nested Receiver answers that broadcast by posting the notification. save
 * only writes the hour, the minute and the switch to the preferences; scheduling is left to set
 * and cancel.
 */
package mic.app.gastosdiarios.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivitySplash;

/**
 * The daily reminder: a repeating alarm at the chosen hour and minute, and the preferences that
 * keep that choice.
 */
public class AlarmNotification {

    /**
     * The alarm's broadcast carries this action and the app's package.
     */
    private static final String ACTION_NOTIFICATION = "mic.app.gastosdiarios.DAILY_NOTIFICATION";
    private static final String CHANNEL_ID = "daily_notification";
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * The settings screen sets the alarm on the user's order; any other caller sets it only while
     * notifications are enabled.
     */
    private final boolean fromSettings;

    public AlarmNotification(Context context, boolean fromSettings) {
        this.context = context;
        this.fromSettings = fromSettings;
        this.preferences = new Functions(context).getSharedPreferences();
    }

    /**
     * Sets the alarm at hours:minutes every day, starting today or tomorrow if that time has
     * passed. It replaces any alarm set before.
     */
    public void set(int hours, int minutes) {
        // When the key was never saved, notifications count as enabled.
        if (!fromSettings && !preferences.getBoolean("notifications_enabled", true)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time not later than now moves to tomorrow. At 20:00, set(8, 30) first fires tomorrow
        // at 08:30, while set(21, 0) fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // The alarm is inexact, so the system may shift each delivery to batch alarms.
            // RTC_WAKEUP wakes the device at the wall-clock time.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, getPendingIntent());
        }
    }

    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Finds the alarm through an equal PendingIntent, with the same action, package and
            // request code.
            alarmManager.cancel(getPendingIntent());
        }
    }

    public void save(int hours, int minutes, boolean enabled) {
        // apply writes in the background. The alarm itself is not changed here.
        preferences.edit()
                .putInt("notification_hours", hours)
                .putInt("notification_minutes", minutes)
                .putBoolean("notifications_enabled", enabled)
                .apply();
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(ACTION_NOTIFICATION);
        // Setting the package limits the broadcast to this app's receivers.
        intent.setPackage(context.getPackageName());
        // Request code 0 and an unchanged intent give an equal PendingIntent on every call.
        // FLAG_IMMUTABLE is required for apps that target Android 12 or later.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Receives the daily alarm and shows the reminder; tapping it opens the app.
     */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android 8.0 on. Creating a channel that already exists
                // keeps the user's settings for it, so this can run on every alarm.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
            }

            Intent intentOpen = new Intent(context, ActivitySplash.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP clears
            // the activities above a splash screen that is already open.
            intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingOpen = PendingIntent.getActivity(context, 0, intentOpen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notification_message))
                    .setContentIntent(pendingOpen)
                    .setAutoCancel(true);
            // The fixed id makes each day's reminder replace the one still shown.
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
