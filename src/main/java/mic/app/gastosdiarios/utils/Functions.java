package mic.app.gastosdiarios.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mic.app.gastosdiarios.R;

/**
 * Helpers shared by every screen: the app preferences, dates and times in the stored formats,
 * numbers, device and app information and the licence package check.
 */
public class Functions {

    private static final String TAG = "FUNCTIONS";
    /**
     * The one preferences file of the app (also read directly by Currency and the intro pages).
     */
    private static final String PREFERENCES = "store_values";
    /**
     * The separate licence app of older versions.
     */
    private static final String PACKAGE_LICENCE = "mic.app.gastosdiarios_licencia";
    /**
     * Compared as exact strings with the installed package's versionName; any other version is
     * refused.
     */
    private static final List<String> VALID_LICENCE_VERSIONS = Arrays.asList(
            "1.6.20", "1.6.21", "1.6.22", "1.6.23", "1.6.24", "1.6.25");
    private static final String FORMAT_DATE = "dd/MM/yyyy";
    private static final String SEPARATOR = ",";
    /**
     * One or two hour digits, exactly two minute digits, and an optional am/pm after optional
     * spaces. It is matched against trimmed, lowercased text, so "2:30 PM" matches.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*(am|pm)?");

    private final Context context;

    public Functions(Context context) {
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Today as stored in the tables: "dd/MM/yyyy".
     */
    public String getDate() {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter is made
        // on each call, so no SimpleDateFormat instance is shared.
        return new SimpleDateFormat(FORMAT_DATE, Locale.US).format(new Date());
    }

    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        return getTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Follows the "time_format" preference: "12:00 pm" gives "02:30 pm", "24:00 hrs" gives
     * "14:30".
     */
    public String getTime(int hour, int minute) {
        // Any value other than "24:00 hrs", including a missing one, gives the 12-hour form.
        String timeFormat = getSharedPreferences().getString("time_format", "12:00 pm");
        if (timeFormat.equals("24:00 hrs")) {
            return doubleDigit(hour) + ":" + doubleDigit(minute);
        }
        // Hour 0 gives "12 am", 12 gives "12 pm", 14 gives "02 pm".
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return doubleDigit(hour12) + ":" + doubleDigit(minute) + (hour < 12 ? " am" : " pm");
    }

    /**
     * A stored "dd/MM/yyyy" date as screens show it, in the "date_format" preference's order:
     * "dd/mm/yyyy" (the default), "mm/dd/yyyy" or "yyyy/mm/dd". A date that cannot be read stays.
     */
    public String getShownDate(String date) {
        return convertDate(date, FORMAT_DATE, getShownFormat());
    }

    /**
     * A date as screens show it back to the stored "dd/MM/yyyy".
     */
    public String getStoredDate(String date) {
        return convertDate(date, getShownFormat(), FORMAT_DATE);
    }

    private String getShownFormat() {
        // The preference is stored in lowercase, but in SimpleDateFormat "mm" means minutes. It is
        // changed to "MM" (months), so "mm/dd/yyyy" becomes "MM/dd/yyyy".
        return getSharedPreferences().getString("date_format", "dd/mm/yyyy").replace("mm", "MM");
    }

    private static String convertDate(String date, String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(from, Locale.US);
            // Strict parsing refuses a day 31 in a 30-day month instead of rolling it into the
            // next month.
            format.setLenient(false);
            return new SimpleDateFormat(to, Locale.US).format(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Week of the year of a "dd/MM/yyyy" date, the week starting on the day chosen in
     * "week_start_day"; 0 when the date cannot be read.
     */
    public int getWeekInteger(String date) {
        try {
            Date parsed = new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(date);
            Calendar calendar = Calendar.getInstance();
            String weekStartDay = getSharedPreferences().getString("week_start_day", "sunday");
            // Any value other than "monday" makes the week start on Sunday.
            calendar.setFirstDayOfWeek(weekStartDay.equals("monday") ? Calendar.MONDAY : Calendar.SUNDAY);
            calendar.setTime(parsed);
            // Calendar counts a week overlapping the new year as week 1, so the last days of
            // December can give 1.
            return calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "getWeekInteger(): " + date);
            return 0;
        }
    }

    /**
     * Sortable index of a movement's date and time, "yyyy-MM-dd HH:mm", from its "dd/MM/yyyy" date
     * and its time in either stored format ("02:30 pm" or "14:30"). A date that cannot be read
     * gives "0000-00-00", a time that cannot be read "00:00".
     */
    public String getDateIdx(String date, String time) {
        // This default is kept when the date cannot be parsed.
        String day = "0000-00-00";
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.US);
            format.setLenient(false);
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "getDateIdx(): " + date);
        }
        int hour = 0, minute = 0;
        // A null time is matched as empty text, which never matches, so it gives "00:00".
        Matcher matcher = TIME_PATTERN.matcher(time == null ? "" : time.trim().toLowerCase(Locale.US));
        if (matcher.matches()) {
            hour = Integer.parseInt(matcher.group(1));
            minute = Integer.parseInt(matcher.group(2));
            if (matcher.group(3) != null) {
                // "12:15 am" gives 0, "12:15 pm" gives 12 and "02:30 pm" gives 14.
                hour = hour % 12 + (matcher.group(3).equals("pm") ? 12 : 0);
            }
            // An out-of-range time such as "25:00" or "10:75" resets both parts to 0.
            if (hour > 23 || minute > 59) hour = minute = 0;
        }
        return day + " " + doubleDigit(hour) + ":" + doubleDigit(minute);
    }

    /**
     * Completes a movement's values from its "date" and "time": the date index and the day, week,
     * fortnight of the year (1 to 24: days 1 to 15 of a month are its first), month and year. A
     * date that cannot be read gives 0 in each.
     */
    public void putDateColumns(ContentValues values) {
        String date = values.getAsString("date");
        String dateIdx = getDateIdx(date, values.getAsString("time"));
        // The fields are cut from fixed positions of "yyyy-MM-dd HH:mm": year 0-4, month 5-7, day
        // 8-10. The "0000-00-00" default makes each of them 0.
        int year = strToInt(dateIdx.substring(0, 4));
        int month = strToInt(dateIdx.substring(5, 7));
        int day = strToInt(dateIdx.substring(8, 10));
        values.put("date_idx", dateIdx);
        values.put("day", day);
        values.put("week", getWeekInteger(date));
        // Month 3, day 20 gives (3 - 1) * 2 + 2 = 6; month 12, day 31 gives 24.
        values.put("fortnight", month == 0 ? 0 : (month - 1) * 2 + (day <= 15 ? 1 : 2));
        values.put("month", month);
        values.put("year", year);
    }

    /**
     * Numbers and texts
     */
    public String doubleDigit(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * Rounded to two decimals, e.g. 31.256 gives "31.26" and 31 gives "31.0".
     */
    public String roundDouble(double value) {
        // Math.round rounds half up. Double.toString prints the result, so values from 10^7 up
        // come out in exponent form, e.g. 12345678 gives "1.2345678E7".
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    public int strToInt(String value) {
        try {
            // Surrounding spaces are allowed; null or non-numeric text gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A number as stored in the tables: "." as decimal separator, no grouping, e.g. "1,234.50"
     * or "1234,5" give "1234.5". Text that is not a number gives "0".
     */
    public String getFormattedValue(String value) {
        String text = value == null ? "" : value.trim();
        if (text.contains(",") && text.contains(".")) {
            // When both separators appear, the later one is the decimal point. "1.234,50" gives
            // "1234.5", like "1,234.50".
            text = text.indexOf(',') < text.indexOf('.') ? text.replace(",", "") : text.replace(".", "").replace(',', '.');
        } else {
            // With commas only, each comma becomes a point: "1,234" is read as 1.234, and "1,2,3"
            // fails and gives "0".
            text = text.replace(',', '.');
        }
        try {
            // At most six decimals and no grouping, with "." as decimal point.
            DecimalFormat format = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
            return format.format(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public List<String> stringToList(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            // Items are trimmed and blank ones dropped, so ",a, ,b," gives [a, b]. An item that
            // contains a comma cannot round-trip through listToString.
            for (String item : text.split(SEPARATOR)) {
                if (!item.trim().isEmpty()) list.add(item.trim());
            }
        }
        return list;
    }

    public String listToString(List<String> list) {
        return String.join(SEPARATOR, list);
    }

    /**
     * Every text of the app, sorted, to choose the one a translation suggestion is about.
     */
    public List<String> getListStrings() {
        TreeSet<String> strings = new TreeSet<>();
        // Each public static int of R.string is a text resource id, read by reflection.
        for (Field field : R.string.class.getFields()) {
            // Texts of the support libraries are left out.
            if (field.getName().startsWith("abc_")) continue;
            try {
                String text = context.getString(field.getInt(null));
                // The TreeSet sorts the texts and keeps a text used under several names only once.
                if (!text.trim().isEmpty()) strings.add(text);
            } catch (IllegalAccessException | RuntimeException e) {
                Log.e(TAG, "getListStrings(): " + field.getName());
            }
        }
        return new ArrayList<>(strings);
    }

    /**
     * Enables the button only while the edit text holds some text.
     */
    public TextWatcher getWatcher(EditText editText, Button button) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is only updated on a change, so its state before the first edit is
                // left to the caller.
                button.setEnabled(!editText.getText().toString().trim().isEmpty());
            }
        };
    }

    /**
     * Device and app
     */
    public boolean isTablet() {
        // Both the large and xlarge size classes count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isTabletLandscape() {
        return isTablet() && isLandscape();
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo(context.getPackageName());
        // "" when the version cannot be read.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppNameAndVersion() {
        return context.getString(R.string.app_name) + " " + getAppVersion();
    }

    /**
     * Store path of this app, after "market://" or "http://play.google.com/store/apps/".
     */
    public String getPackageApp() {
        return "details?id=" + context.getPackageName();
    }

    public String getDeviceInfo() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + getAppNameAndVersion();
    }

    public void openFAQ() {
        String url = "https://" + context.getString(R.string.website) + "/faq";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the page open from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the link.
            toast(R.string.message_attention_35);
        }
    }

    /**
     * Licence package (the licence app of older versions)
     */
    public boolean existPackageLicence() {
        return getPackageInfo(PACKAGE_LICENCE) != null;
    }

    /**
     * True when the installed licence package has this version.
     */
    public boolean licenseVersion(String version) {
        PackageInfo info = getPackageInfo(PACKAGE_LICENCE);
        // A missing package gives false.
        return info != null && version.equals(info.versionName);
    }

    /**
     * Only the licence package versions 1.6.20 to 1.6.25 can register their licence here.
     */
    public boolean isValidLicense() {
        // True as soon as any listed version matches the installed one.
        for (String version : VALID_LICENCE_VERSIONS) {
            if (licenseVersion(version)) return true;
        }
        return false;
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
