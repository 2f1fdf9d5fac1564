package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import mic.app.gastosdiarios.utils.Functions;

/**
 * The main screen: a drawer lists the app's sections and the chosen one fills the screen, Home
 * first.
 */
public class ActivityMain extends AppCompatActivity {

    private static final int[] SECTIONS = {
            R.string.section_home, R.string.section_accounts, R.string.section_add_expense,
            R.string.section_add_income, R.string.section_transfer, R.string.section_movements,
            R.string.section_report_by_date, R.string.section_report_by_category, R.string.section_trends,
            R.string.section_agenda, R.string.section_budgets, R.string.section_frequent_records,
            R.string.title_settings, R.string.section_help};

    private DrawerLayout drawerLayout;
    private TextView textTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Movements restored without their date columns or date index are brought up to date first.
        Database database = new Database(this);
        if (ActivityUpdateTables.isNeeded(database)) {
            startUpdate(ActivityUpdateTables.class);
            return;
        }
        if (ActivityUpdateDateIdx.isNeeded(database)) {
            startUpdate(ActivityUpdateDateIdx.class);
            return;
        }

        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        textTitle = findViewById(R.id.textTitle);
        TextView textAppVersion = findViewById(R.id.textAppVersion);
        textAppVersion.setText(new Functions(this).getAppVersion());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.section_home, R.string.section_home);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        List<String> titles = new ArrayList<>();
        for (int title : SECTIONS) titles.add(getString(title));
        ListView listSections = findViewById(R.id.listSections);
        listSections.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listSections.setOnItemClickListener((parent, view, position, id) -> showSection(position));

        if (savedInstanceState == null) showSection(0);
    }

    private void startUpdate(Class<?> activityUpdate) {
        Intent intent = new Intent(this, activityUpdate);
        intent.putExtra("start_activity_main", true);
        startActivity(intent);
        finish();
    }

    private void showSection(int position) {
        textTitle.setText(SECTIONS[position]);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutFragment, newSection(position))
                .commit();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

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

    public static void runPostedTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    public static void runPendingTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    public static void runScheduledTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // CALLBACKS
    // ============================================

    public static void onLocationFinished(ActivityMain activity, boolean isGoogleServices, String formatToSDCard,
                                          String formatToDrive) {
        throw new UnsupportedOperationException();
    }

    public static void onMessageClick(ActivityMain activity, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // DIALOG LISTENERS
    // ============================================

    public static void onDialogPositiveClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogNeutralClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogNegativeClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleTextDialogClick(ActivityMain activity, TextView textView, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemSelected(List<?> list, TextView textView, Dialog dialog, AdapterView<?> parent,
                                          View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
