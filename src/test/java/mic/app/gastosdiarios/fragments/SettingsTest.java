/*
 * Tests the settings section of the main screen under Robolectric. Before each test, setUp opens
 * section 12 of ActivityMain through Screens. Each test then touches a settings row by its
 * position and either works the dialog that row shows or checks the intent it starts. Results are
 * read back from the app's shared preferences, from the views of the main activity, and from
 * Robolectric's shadows for toasts, alarms and started activities. tearDown restores the default
 * locale, because the language test changes it for the whole process.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.idle;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityCurrencyFormat;
import mic.app.gastosdiarios.activities.ActivityDailyExpenses4;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityEditCategories;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.models.ModelLanguage;
import mic.app.gastosdiarios.utils.Functions;

/**
 * The settings section of the main screen, each option opened from its row as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The preferences come from the app's Functions helper, and the assertions read them after
     * each dialog acts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = new Functions(context).getSharedPreferences();
    /**
     * JUnit builds a new test object for each test, so this holds the locale from before that test
     * ran, ready for tearDown to put back.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Both fields are set again by setUp for every test; main hosts the fragment, and its
     * recyclerView holds the settings rows.
     */
    private FragmentSettings settings;
    private ActivityMain main;

    @Before
    public void setUp() {
        // Section 12 of the drawer list is the settings section; open returns the fragment in the
        // layoutFragment container, typed here as FragmentSettings.
        settings = Screens.open(12);
        main = (ActivityMain) settings.requireActivity();
    }

    @After
    public void tearDown() {
        // Locale.setDefault is process-wide, so without this the tests that follow would run under
        // whatever language a test picked.
        Locale.setDefault(locale);
    }

    /** Touches the settings row at this position and returns the dialog shown last. */
    private Dialog row(int position) {
        // touchRow measures and lays the list out at 480x800 before clicking, so rows far down
        // such as 20 to 22 still have view holders.
        Screens.touchRow(main.findViewById(R.id.recyclerView), position);
        // For rows that start an activity, this is just whatever dialog was shown earlier, so
        // callers use the result only for rows that open one.
        return latestDialog();
    }

    /**
     * This reads the first message line of the alert shown last, which the password and
     * translation checks raise on bad input.
     */
    private String message() {
        return text(root(latestDialog()), R.id.textLine1);
    }

    /**
     * RadioGroup.check notifies the group's checked-change listener, which is the same path a tap
     * on the button takes.
     */
    private static void check(Dialog dialog, int group, int button) {
        ((RadioGroup) dialog.findViewById(group)).check(button);
    }

    /**
     * The loop has no upper bound, so the code must be in the list; it returns the first matching
     * index.
     */
    private int languageIndex(ListView list, String code) {
        for (int i = 0; ; i++) if (((ModelLanguage) list.getAdapter().getItem(i)).getCode().equals(code)) return i;
    }

    @Test
    public void languageIsAppliedKeptAndShownAsSelected() {
        // Row 8 shows the language list, and its first entry has an empty code; the end of the
        // test picks that entry to leave Spanish.
        ListView list = row(8).findViewById(R.id.listView);
        assertEquals("", ((ModelLanguage) list.getAdapter().getItem(0)).getCode());
        int spanish = languageIndex(list, "es");
        // performItemClick runs the list's item listener as a tap would, and idle lets the posted
        // work that applies the language finish.
        list.performItemClick(null, spanish, spanish);
        idle();
        assertEquals("es", preferences.getString("application_language", ""));
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Settings", text(main.getWindow().getDecorView(), R.id.textTitle));

        // Reopening the row builds the list again, and the entry at the same index is now flagged
        // as selected, so the stored choice is read back.
        list = row(8).findViewById(R.id.listView);
        assertTrue(((ModelLanguage) list.getAdapter().getItem(spanish)).isSelected());
        list.performItemClick(null, 0, 0);
        // The "?" default proves that an empty string was really written, not merely that the key
        // is missing.
        assertEquals("", preferences.getString("application_language", "?"));
    }

    @Test
    public void onlyTheFreeColoursCanBeChosenWithoutLicenceAndTheToolbarFollows() {
        View toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's colour before any choice is kept so it can be compared after dark black is
        // chosen.
        int before = ((ColorDrawable) toolbar.getBackground()).getColor();
        TextView title = main.findViewById(R.id.textTitle);
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        Dialog dialog = row(6);
        // Without a licence the paid colour buttons are not clickable, while dark black is free:
        // it closes the dialog and stores its key.
        assertFalse(dialog.findViewById(R.id.buttonLightBlue).isClickable());
        assertFalse(dialog.findViewById(R.id.buttonDarkRed).isClickable());
        click(dialog, R.id.buttonDarkBlack);
        assertFalse(dialog.isShowing());
        assertEquals("dark_black", preferences.getString("color_app", ""));
        assertNotEquals(before, ((ColorDrawable) toolbar.getBackground()).getColor());
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // touchRow is used here for its layout pass, which rebinds the rows under the new theme;
        // its click on row 1 starts an activity that this test ignores.
        Screens.touchRow(rows, 1);
        assertEquals(0xFFE0E0E0, ((TextView) rows.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor());
        // Choosing dark white from a reopened dialog changes the title's text colour from its
        // starting value.
        click(row(6), R.id.buttonDarkWhite);
        assertEquals(0xFF212121, title.getCurrentTextColor());
    }

    @Test
    public void hiddenFloatingButtonLeavesHomeWithoutIt() {
        Dialog dialog = row(7);
        // The first floating-button radio stores 0 and the third save-button radio stores 2, so
        // each stored value is the radio's zero-based position.
        check(dialog, R.id.radioFloatingButton, R.id.radioFloatingButton1);
        check(dialog, R.id.radioButtonSave, R.id.radioButtonSave3);
        click(dialog, R.id.buttonClose);
        assertEquals(0, preferences.getInt("floating_button", 1));
        assertEquals(2, preferences.getInt("button_save", 1));

        // Home is section 0; it is opened after the choice so that it is built with
        // floating_button already set to 0.
        FragmentHome home = Screens.open(0);
        assertEquals(View.GONE, home.requireView().findViewById(R.id.buttonAdd).getVisibility());
    }

    @Test
    public void dateFormatsAndTransfersAreKept() {
        Dialog dialog = row(3);
        // Each radio group of row 3 is stored as a text key on Close; the third date, second time
        // and second week choices give the joined string below.
        check(dialog, R.id.radioDate, R.id.radioDate3);
        check(dialog, R.id.radioTime, R.id.radioTime2);
        check(dialog, R.id.radioWeek, R.id.radioWeek2);
        click(dialog, R.id.buttonClose);
        assertEquals("yyyy/mm/dd 24:00 hrs monday", preferences.getString("date_format", "") + " "
                + preferences.getString("time_format", "") + " " + preferences.getString("week_start_day", ""));

        // Row 4's switches write their preference as soon as they flip, with no Close click;
        // switch 04 is budgets and 01 is reports by date.
        dialog = row(4);
        ((Switch) dialog.findViewById(R.id.switchTransfer04)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.switchTransfer01)).setChecked(false);
        // A default of true makes these checks prove that false was written.
        assertFalse(preferences.getBoolean("transfers_budgets", true));
        assertFalse(preferences.getBoolean("transfers_reports_by_date", true));
    }

    @Test
    public void passwordIsSetWithItsChecksThenRemoved() {
        Dialog dialog = row(11);
        View view = root(dialog);
        // textEnabled turns the password on; turning the biometric switch on then shows a toast,
        // and the switch is left off.
        click(dialog, R.id.textEnabled);
        ((Switch) dialog.findViewById(R.id.switchBiometric)).setChecked(true);
        assertEquals(context.getString(R.string.biometric_message_01), ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) dialog.findViewById(R.id.switchBiometric)).isChecked());

        // The save checks run in order: a password with a space gives attention 08, and fields
        // that differ give attention 09; the dialog stays open, so each attempt reuses it.
        setText(view, R.id.editPassword1, "12 34");
        click(dialog, R.id.buttonSave);
        assertEquals(context.getString(R.string.message_attention_08), message());
        setText(view, R.id.editPassword1, "1234");
        setText(view, R.id.editPassword2, "4321");
        click(dialog, R.id.buttonSave);
        assertEquals(context.getString(R.string.message_attention_09), message());
        setText(view, R.id.editPassword2, "1234");
        setText(view, R.id.editEmail, "me@mail.example");
        // Matching fields plus an email give information 03, and the flag, the password and the
        // email are stored.
        click(dialog, R.id.buttonSave);
        assertEquals(context.getString(R.string.message_information_03), message());
        assertTrue(preferences.getBoolean("password_enabled", false));
        assertEquals("1234 me@mail.example", preferences.getString("password", "") + " " + preferences.getString("password_email", ""));

        dialog = row(11);
        // Reopening the row fills the first field with the stored password.
        assertEquals("1234", text(root(dialog), R.id.editPassword1));
        // Choosing textDisabled and saving closes the dialog, clears the flag and writes an empty
        // password, which the "?" default tells apart from a missing key.
        click(dialog, R.id.textDisabled);
        click(dialog, R.id.buttonSave);
        assertFalse(dialog.isShowing());
        assertFalse(preferences.getBoolean("password_enabled", true));
        assertEquals("", preferences.getString("password", "?"));
    }

    @Test
    public void notificationTimeIsSavedAndTurnedOff() {
        Dialog dialog = row(13);
        click(dialog, R.id.imageHoursUp);
        click(dialog, R.id.imageMinutesDown);
        // One tap up on hours and one tap down on minutes give 21:29, which Save then stores.
        assertEquals("21:29", text(root(dialog), R.id.textHours) + ":" + text(root(dialog), R.id.textMinutes));
        click(dialog, R.id.buttonSave);
        assertEquals(21, preferences.getInt("notification_hours", 0));
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The alarm is seen through the shadow AlarmManager, which records what the app scheduled.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);

        dialog = row(13);
        ((Switch) dialog.findViewById(R.id.switchOnOff)).setChecked(false);
        click(dialog, R.id.buttonSave);
        assertFalse(preferences.getBoolean("notifications_enabled", true));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void rowsOpenTheirScreensLinksAndTheStore() {
        // Each pair is a row position and the activity class that row's intent must name.
        Object[][] rows = {{1, ActivityEditCategories.class}, {2, ActivityCurrencyFormat.class}, {10, ActivityDatabase.class},
                {14, ActivityDailyExpenses4.class}, {16, ActivityDevelopment.class}, {17, ActivityLicensePurchase.class}};
        for (Object[] each : rows) {
            row((Integer) each[0]);
            // getNextStartedActivity removes the intent it returns, so each row's intent is used
            // up before the next row is touched.
            assertEquals(((Class<?>) each[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Rows 20 to 22 open links and are checked only as ACTION_VIEW intents.
        for (int link = 20; link <= 22; link++) {
            row(link);
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        }
        click(row(18), R.id.buttonOk);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://"));

        row(12);
        // The null also proves that the earlier rows left no started intent behind; instead, row
        // 12 shows a dialog holding textBenefits.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(latestDialog().findViewById(R.id.textBenefits) != null);
    }

    @Test
    public void routedButtonsAndSwitchesDoTheSettingsWork() {
        // commit writes synchronously, so the listener called below already sees the password
        // turned on.
        preferences.edit().putBoolean("password_enabled", true).putString("password", "1").commit();
        Dialog dialog = row(19);
        // The listeners are built and called directly rather than through views, and their int
        // chooses the settings action: here, click action 10 turns the password off.
        new SettingsDialogClickListener(settings, dialog, 10).onClick(null);
        assertFalse(preferences.getBoolean("password_enabled", true));
        // Checked-change action 2, called with false, stores 0 for backup_period.
        new SettingsCheckedChangeListener(settings, 2).onCheckedChanged(null, false);
        assertEquals(0, preferences.getInt("backup_period", 1));

        // Click action 0 dismisses the given dialog and shows a new one that has a list.
        new SettingsDialogClickListener(settings, dialog, 0).onClick(null);
        assertFalse(dialog.isShowing());
        assertTrue(latestDialog().findViewById(R.id.listView) != null);
        // Click action 12 on that list dialog starts ActivityDatabase.
        new SettingsDialogClickListener(settings, latestDialog(), 12).onClick(null);
        assertEquals(ActivityDatabase.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void developmentOpensTheFaqAndMailsSuggestionsAndTranslations() {
        row(16);
        // The development activity is built from row 16's own intent, so it starts as it would
        // from settings.
        ActivityDevelopment development = Robolectric.buildActivity(ActivityDevelopment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = development.findViewById(R.id.layoutMain);
        assertEquals(9, ((ListView) page.findViewById(R.id.listContributions)).getAdapter().getCount());
        click(page, R.id.buttonFAQ);
        assertEquals(Intent.ACTION_VIEW, shadowOf(development).getNextStartedActivity().getAction());

        click(page, R.id.buttonSuggestions);
        Dialog dialog = latestDialog();
        // Send stays disabled until the body has text.
        assertFalse(dialog.findViewById(R.id.buttonSend).isEnabled());
        setText(root(dialog), R.id.editBody, "More charts");
        click(dialog, R.id.buttonSend);
        // The mail comes wrapped as EXTRA_INTENT, which is how a chooser intent carries its
        // target.
        Intent mail = shadowOf(development).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More charts"));

        click(page, R.id.buttonTranslations);
        dialog = latestDialog();
        // Sending before a string is chosen gives attention 36.
        click(dialog, R.id.buttonSend);
        assertEquals(context.getString(R.string.message_attention_36), message());
        click(dialog, R.id.spinnerString);
        Screens.pick(0);
        String original = text(root(dialog), R.id.editString);
        // Sending the first string unchanged gives attention 15, so a suggestion must differ from
        // the text shown.
        click(dialog, R.id.buttonSend);
        assertEquals(context.getString(R.string.message_attention_15), message());
        // Appending one character makes the text a change, so the mail goes out and the dialog
        // closes.
        setText(root(dialog), R.id.editString, original + "!");
        click(dialog, R.id.buttonSend);
        mail = shadowOf(development).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("translation suggestion"));
        assertFalse(dialog.isShowing());
    }
}
