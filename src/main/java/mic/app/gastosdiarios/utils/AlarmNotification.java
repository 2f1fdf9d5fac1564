package mic.app.gastosdiarios.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The daily reminder: a repeating alarm at the chosen hour and minute, and the preferences that
 * keep that choice.
 */
public class AlarmNotification {

    private static final String ACTION_NOTIFICATION = "mic.app.gastosdiarios.DAILY_NOTIFICATION";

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
        if (!fromSettings && !preferences.getBoolean("notifications_enabled", true)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, getPendingIntent());
        }
    }

    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getPendingIntent());
        }
    }

    public void save(int hours, int minutes, boolean enabled) {
        preferences.edit()
                .putInt("notification_hours", hours)
                .putInt("notification_minutes", minutes)
                .putBoolean("notifications_enabled", enabled)
                .apply();
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(ACTION_NOTIFICATION);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
