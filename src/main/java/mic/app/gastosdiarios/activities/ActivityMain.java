/*
 * Hosts the app's sections in a drawer layout: each drawer position is the index into SECTIONS and
 * the number newSection turns into a fragment. Before building any view, onCreate hands control to
 * a table-update activity and finishes whenever the database needs one, which is why onResume
 * checks drawerLayout for null. A fresh start counts the launch, shows the start section saved in
 * preferences and posts the hint task, while every resume posts a refresh of the pending-movements
 * message. The static methods take the activity as their first argument and hold the work of
 * posted runnables, location and click callbacks and dialog buttons, which are built with this
 * activity and a number.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.listeners.CallbackRouter;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAddExpense;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentHelp;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.fragments.FragmentTransfer;
import mic.app.gastosdiarios.fragments.FragmentTrends;
import mic.app.gastosdiarios.server.RequestLocationV2;
import mic.app.gastosdiarios.taptargetview.TapTargetView;
import mic.app.gastosdiarios.taptargetview.ViewTapTarget;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;
import mic.app.gastosdiarios.utils.UpdateManager;

/**
 * The main screen: a drawer lists the app's sections and the chosen one fills the screen, Home
 * first (or the start section chosen by the user). On a fresh start it checks for an update of
 * the app, shows the first-run hints once and, every few launches, invites the user to rate the
 * app; a message tells of movements waiting to be confirmed.
 */
public class ActivityMain extends AppCompatActivity implements FragmentSettings.OnChangeThemeListener,
        FragmentSettings.OnFloatingButtonListener {

    /**
     * The index into this array is the section number: drawer position, the value stored as
     * "start_section", the case in newSection and the SECTION_* constants all use it, so
     * reordering entries must be done in all of them together; index 0 is Home.
     */
    private static final int[] SECTIONS = {
            R.string.section_home, R.string.section_accounts, R.string.section_add_expense,
            R.string.section_add_income, R.string.section_transfer, R.string.section_movements,
            R.string.section_report_by_date, R.string.section_report_by_category, R.string.section_trends,
            R.string.section_agenda, R.string.section_budgets, R.string.section_frequent_records,
            R.string.title_settings, R.string.section_help};

    /**
     * These are positions in SECTIONS; for example onMessageClick uses SECTION_MOVEMENTS (5) to
     * open the movement list.
     */
    public static final int SECTION_ACCOUNTS = 1;
    public static final int SECTION_ADD_EXPENSE = 2;
    public static final int SECTION_ADD_INCOME = 3;
    public static final int SECTION_TRANSFER = 4;
    public static final int SECTION_MOVEMENTS = 5;
    public static final int SECTION_REPORT_BY_CATEGORY = 7;
    public static final int SECTION_BUDGETS = 10;
    public static final int SECTION_FREQUENT_RECORDS = 11;
    /**
     * Compared with the "main_launches" counter, which grows only on fresh starts and goes back to
     * 0 when the user picks "Later".
     */
    private static final int LAUNCHES_TO_RATE = 10;
    /**
     * Milliseconds within which a second back press at Home leaves the app.
     */
    private static final long EXIT_DELAY = 2000;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private TextView textTitle;
    private TextView textMessage;
    private Functions functions;
    private SharedPreferences preferences;
    private List<String> sectionTitles;
    /**
     * Index of the section on screen; any value other than 0 makes back return to Home.
     */
    private int section;
    /**
     * True from the first back press at Home until runExitTimeoutTask clears it.
     */
    private boolean exitPending;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Movements restored without their date columns or date index are brought up to date first.
        Database database = new Database(this);
        // Returning before setContentView leaves every view field null, so nothing below may run
        // for this instance.
        if (ActivityUpdateTables.isNeeded(database)) {
            startUpdate(ActivityUpdateTables.class);
            return;
        }
        if (ActivityUpdateDateIdx.isNeeded(database)) {
            startUpdate(ActivityUpdateDateIdx.class);
            return;
        }

        setContentView(R.layout.activity_main);
        functions = new Functions(this);
        preferences = functions.getSharedPreferences();

        drawerLayout = findViewById(R.id.drawerLayout);
        textTitle = findViewById(R.id.textTitle);
        TextView textAppVersion = findViewById(R.id.textAppVersion);
        textAppVersion.setText(functions.getAppVersion());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Theme theme = new Theme(this, drawerLayout);
        theme.setToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
        // Both accessibility descriptions of the drawer toggle use the Home title.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.section_home, R.string.section_home);
        toggle.setDrawerArrowDrawable(theme.getNavigationDrawable());
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        List<String> titles = new ArrayList<>();
        // Titles are added in SECTIONS order so a list position equals the section number passed
        // to showSection.
        for (int title : SECTIONS) titles.add(getString(title));
        ListView listSections = findViewById(R.id.listSections);
        listSections.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listSections.setOnItemClickListener((parent, view, position, id) -> showSection(position));
        // Kept so a chosen title can be turned back into its section number in
        // handleStartSectionClick.
        sectionTitles = titles;

        textMessage = findViewById(R.id.textMessage);
        textMessage.setOnClickListener(new ClickDispatcher(10, this, textMessage));

        // Skipped when the activity is recreated, so a rotation neither counts a launch nor
        // repeats the update, location and hint checks.
        if (savedInstanceState == null) {
            showSection(preferences.getInt("start_section", 0));
            // With LAUNCHES_TO_RATE at 10, the tenth fresh start is the first one that can offer
            // the rate dialog.
            preferences.edit().putInt("main_launches", preferences.getInt("main_launches", 0) + 1).apply();
            new UpdateManager(this).checkUpdate();
            new RequestLocationV2(this).request(new CallbackRouter(this, 0));
            // Posting waits until the drawer layout has been attached and laid out, so the hint
            // targets have a place on screen.
            drawerLayout.post(new ActivityMainRunnable(this, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // drawerLayout is null when onCreate left early for a table update, and then nothing is
        // refreshed.
        if (drawerLayout != null) drawerLayout.post(new ActivityMainRunnable(this, 1));
    }

    /**
     * Back closes the drawer, then goes back to Home, then asks to be pressed again to leave.
     */
    @Override
    public void onBackPressed() {
        // The checks run in this order: close an open drawer, leave a non-Home section, leave the
        // app if back was already pressed once, otherwise start the waiting window.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (section != 0) {
            showSection(0);
        } else if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            functions.toast(R.string.message_press_back_again);
            // After EXIT_DELAY the flag is cleared, so two presses 2000 ms or more apart never
            // leave the app.
            drawerLayout.postDelayed(new ActivityMainRunnable(this, 2), EXIT_DELAY);
        }
    }

    /**
     * The extra tells the update activity it was reached from here; finishing this instance leaves
     * no half-built main screen behind.
     */
    private void startUpdate(Class<?> activityUpdate) {
        Intent intent = new Intent(this, activityUpdate);
        intent.putExtra("start_activity_main", true);
        startActivity(intent);
        finish();
    }

    /**
     * The toolbar takes the colours of the theme chosen in the settings.
     */
    @Override
    public void updateTheme(String theme) {
        // A fresh Theme is built for the chosen name, and the toggle gets a new drawable because
        // the old one was made from the previous theme.
        Theme newTheme = new Theme(this, drawerLayout);
        newTheme.setNewTheme(theme);
        newTheme.setToolbar(R.id.toolbar);
        toggle.setDrawerArrowDrawable(newTheme.getNavigationDrawable());
    }

    /**
     * The Home shown follows the floating button chosen in the settings.
     */
    @Override
    public void setFloatingButton() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
        if (fragment instanceof FragmentHome) ((FragmentHome) fragment).setFloatingButton();
    }

    /**
     * position must lie within SECTIONS, or setText throws before any fragment changes; each call
     * creates a new fragment even for the section already shown.
     */
    public void showSection(int position) {
        section = position;
        textTitle.setText(SECTIONS[position]);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutFragment, newSection(position))
                .commit();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Any number not listed, 0 included, gives Home.
     */
    private static Fragment newSection(int position) {
        switch (position) {
            case 1: return new FragmentAccounts();
            case 2: return new FragmentAddExpense();
            case 3: return new FragmentAddIncome();
            case 4: return new FragmentTransfer();
            case 5: return new FragmentMovementList();
            case 6: return new FragmentReportByDate();
            case 7: return new FragmentReportByCategory();
            case 8: return new FragmentTrends();
            case 9: return new FragmentAgenda();
            case 10: return new FragmentBudgets();
            case 11: return new FragmentFrequentRecords();
            case 12: return new FragmentSettings();
            case 13: return new FragmentHelp();
            default: return new FragmentHome();
        }
    }

    // ============================================
    // RUNNABLES
    // ============================================

    /**
     * Runs once the screen is drawn, and again as each hint is closed: the next first-run hint not
     * shown yet (the menu, then the home cards), each remembered as soon as it is shown; with no
     * hint left, the invitation to rate the app once enough launches went by.
     */
    public static void runHintTask(ActivityMain activity) {
        // Each flag is saved before its hint is shown, so a hint appears at most once. When the
        // cards hint is still due but Home is not on screen (homeMenu null), the checks fall
        // through to the rate condition, so the rate dialog can come before the cards hint.
        SharedPreferences preferences = activity.preferences;
        View homeMenu = activity.getHomeMenu();
        if (!preferences.getBoolean("hint_menu", false)) {
            preferences.edit().putBoolean("hint_menu", true).apply();
            activity.showHint(activity.getNavigationButton(), R.string.hint_menu_title, R.string.hint_menu_text);
        } else if (!preferences.getBoolean("hint_cards", false) && homeMenu != null) {
            preferences.edit().putBoolean("hint_cards", true).apply();
            activity.showHint(homeMenu, R.string.hint_cards_title, R.string.hint_cards_text);
        } else if (!preferences.getBoolean("rate_app_done", false)
                && preferences.getInt("main_launches", 0) >= LAUNCHES_TO_RATE) {
            activity.showDialogRate();
        }
    }

    /**
     * The message tells how many movements wait to be confirmed; it is hidden when none does.
     */
    public static void runPendingMovementsTask(ActivityMain activity) {
        Database database = new Database(activity);
        // Counts the rows of table_movements whose confirmed column is 0, reading the database on
        // each call.
        int pending = (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "table_movements",
                "confirmed = 0");
        // The count fills the format argument of the message string, even when it is 0 and the
        // message is then hidden.
        activity.textMessage.setText(activity.getString(R.string.message_pending_movements, pending));
        activity.textMessage.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The time to press back again to leave is over.
     */
    public static void runExitTimeoutTask(ActivityMain activity) {
        activity.exitPending = false;
    }

    private void showHint(View view, int title, int description) {
        // Closing the hint is handed the same runnable code (0) that onCreate posts, which is how
        // the next hint or the rate dialog follows.
        TapTargetView.showFor(this, new ViewTapTarget(view, getString(title), getString(description)),
                new ActivityMainRunnable(this, 0));
    }

    /**
     * The toolbar's button that opens the drawer.
     */
    private View getNavigationButton() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The first ImageButton among the toolbar's children is taken as the drawer button; with
        // none, the hint points at the whole toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        return toolbar;
    }

    /**
     * The options button of Home, when Home is shown.
     */
    private View getHomeMenu() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
        // null when another section fills the screen or Home's view does not exist yet.
        View view = fragment instanceof FragmentHome ? fragment.getView() : null;
        return view == null ? null : view.findViewById(R.id.imageMenu);
    }

    private void showDialogRate() {
        CustomDialog customDialog = new CustomDialog(this);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_rate_main, false);
        customDialog.setTextDialog(R.id.text1);
        customDialog.setTextDialog(R.id.text2);
        // Each of the three buttons gets its own listener code together with the dialog, so its
        // handler can dismiss it.
        customDialog.setButtonDialog(R.id.buttonRate).setOnClickListener(new ActivityMainDialogClickListener(this, dialog, 0));
        customDialog.setButtonDialog(R.id.buttonLater).setOnClickListener(new ActivityMainDialogClickListener(this, dialog, 1));
        customDialog.setButtonDialog(R.id.buttonNever).setOnClickListener(new ActivityMainDialogClickListener(this, dialog, 2));
    }

    /**
     * Dialog to choose the section shown when the app opens.
     */
    public void showDialogStartSection() {
        CustomDialog customDialog = new CustomDialog(this);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_start_section, true);
        customDialog.setTitleDialog(R.id.textTitle);
        TextView textSection = customDialog.setSpinnerDialog(R.id.textSection);
        // The saved section number is shown as its title, Home when nothing was saved.
        textSection.setText(SECTIONS[preferences.getInt("start_section", 0)]);
        textSection.setOnClickListener(view -> showDialogSections(textSection));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialog, 15));
        // The OK listener receives textSection so the handler can read the title chosen there.
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(
                new GenericDialogClickListener(this, textSection, dialog, 4));
    }

    private void showDialogSections(TextView textSection) {
        Dialog dialog = new CustomDialog(this).buildListDialog(sectionTitles);
        ListView listView = dialog.findViewById(R.id.listView);
        // Choosing an item only writes its title into textSection; nothing is saved until OK.
        listView.setOnItemClickListener(new MultiTargetItemClickListener(sectionTitles, textSection, dialog, 1));
    }

    // ============================================
    // CALLBACKS
    // ============================================

    /**
     * Keeps where the device is; the backups server receives it with the user (RequestBackups,
     * RequestBackupsS3).
     */
    public static void onLocationFinished(ActivityMain activity, boolean success, String countryCode, String city) {
        // A failed lookup leaves any values saved before untouched.
        if (success) {
            activity.preferences.edit()
                    .putString("user_country_code", countryCode)
                    .putString("user_city", city)
                    .apply();
        }
    }

    /**
     * The message of movements to confirm opens the movements.
     */
    public static void onMessageClick(ActivityMain activity, TextView textView, View view) {
        // Hidden at once; the next resume recounts and may show it again.
        textView.setVisibility(View.GONE);
        activity.showSection(SECTION_MOVEMENTS);
    }

    // ============================================
    // DIALOG LISTENERS
    // ============================================

    /**
     * Rate dialog: "Rate" opens the app's page in Google Play, "Later" asks again after as many
     * launches, "Never" does not ask again.
     */
    public static void onDialogPositiveClick(ActivityMain activity, Dialog dialog, View view) {
        // Marked done before opening the store page, so the user is not asked again even if no app
        // can open it.
        activity.preferences.edit().putBoolean("rate_app_done", true).apply();
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + activity.functions.getPackageApp())));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the view intent.
            activity.functions.toast(R.string.message_attention_35);
        }
    }

    public static void onDialogNeutralClick(ActivityMain activity, Dialog dialog, View view) {
        // Resetting the counter means another LAUNCHES_TO_RATE fresh starts pass before the dialog
        // returns.
        activity.preferences.edit().putInt("main_launches", 0).apply();
        dialog.dismiss();
    }

    public static void onDialogNegativeClick(ActivityMain activity, Dialog dialog, View view) {
        // Same flag as "Rate", so runHintTask never shows the dialog again.
        activity.preferences.edit().putBoolean("rate_app_done", true).apply();
        dialog.dismiss();
    }

    /**
     * Saves the section written in textView as the start section.
     */
    public static void handleStartSectionClick(ActivityMain activity, TextView textView, Dialog dialog, View view) {
        // indexOf gives -1 for a text not among the titles, and Math.max turns that into 0, so for
        // example an unknown title saves Home.
        int position = activity.sectionTitles.indexOf(textView.getText().toString());
        activity.preferences.edit().putInt("start_section", Math.max(position, 0)).apply();
        activity.functions.toast(R.string.message_start_section_saved);
        dialog.dismiss();
    }

    /**
     * The item chosen in the list dialog is written in textView.
     */
    public static void onListItemSelected(List<?> list, TextView textView, Dialog dialog, AdapterView<?> parent,
                                          View view, int position, long id) {
        // String.valueOf accepts any element type the list holds.
        textView.setText(String.valueOf(list.get(position)));
        dialog.dismiss();
    }

    /**
     * Only dismisses; closeDialog below does the same.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
