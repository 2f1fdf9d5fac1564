/*
 * Tests ActivityMain: switching sections, the first-run hints, the back key, the rate dialog
 * counter, the chosen start section, the notice of movements to confirm and the hand-off to
 * ActivityUpdateTables. Choices persist in shared preferences and the database, so a second
 * startMain in the same test sees what the first left. startMain drains one second of main-looper
 * time so delayed work has run before any assertion.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.taptargetview.TapTargetView;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void mainScreenListsTheSectionsAndOpensTheChosenOne() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView textTitle = main.findViewById(R.id.textTitle);
        ListView listSections = main.findViewById(R.id.listSections);

        assertEquals("Home", textTitle.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentHome);
        assertEquals(14, listSections.getAdapter().getCount());

        String[] sections = {"Home", "Accounts", "AddExpense", "AddIncome", "Transfer", "MovementList",
                "ReportByDate", "ReportByCategory", "Trends", "Agenda", "Budgets", "FrequentRecords", "Settings", "Help"};
        // Walks the sections from last to first so Home is opened last. Each tap must set the
        // title to the adapter's item and load the fragment named Fragment plus the section name.
        for (int i = sections.length - 1; i >= 0; i--) {
            listSections.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(listSections.getAdapter().getItem(i), textTitle.getText().toString());
            assertEquals("Fragment" + sections[i],
                    main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment).getClass().getSimpleName());
        }
        assertEquals("Home", textTitle.getText().toString());
    }

    @Test
    public void firstRunHintsShowOnceEach() {
        ActivityMain main = startMain();
        // With fresh preferences the first hint is Sections. A tap dismisses it and shows the
        // home-options hint, and after that no hint remains.
        TapTargetView hint = getHint(main);
        assertEquals("Sections\nOpen the menu to reach every section of the app.", hint.getContentDescription());

        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hint = getHint(main);
        assertTrue(hint.getContentDescription().toString().startsWith("Options of the home"));
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(getHint(main));

        // The hints are remembered as shown, so a new launch shows none.
        assertNull(getHint(startMain()));
    }

    @Test
    public void backGoesHomeThenLeavesWhenPressedTwice() {
        ActivityMain main = startMain();
        // From a section other than Home, back returns to Home first.
        main.showSection(ActivityMain.SECTION_BUDGETS);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentHome);

        main.onBackPressed();
        assertEquals("Press back again to leave.", ShadowToast.getTextOfLatestToast());
        // Three seconds pass so the first press expires. The next press counts as a first press
        // again, and only a second quick press finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogComesEveryTenLaunchesUntilAnswered() {
        SharedPreferences preferences = new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences();
        // Both hints are marked as shown, so the only dialog is the rate one. A count of 9 makes
        // this launch the tenth, which shows the dialog, and Later resets the count to 0.
        preferences.edit().putBoolean("hint_menu", true).putBoolean("hint_cards", true).putInt("main_launches", 9).apply();
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonLater).performClick();
        assertEquals(0, preferences.getInt("main_launches", -1));

        preferences.edit().putInt("main_launches", 9).apply();
        ActivityMain main = startMain();
        // Rate opens a play.google.com address and records rate_app_done.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRate).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("https://play.google.com/"));
        assertTrue(preferences.getBoolean("rate_app_done", false));
    }

    @Test
    public void startSectionIsChosenFromTheList() {
        ActivityMain main = startMain();
        main.showDialogStartSection();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView textSection = dialog.findViewById(R.id.textSection);
        assertEquals("Home", textSection.getText().toString());
        textSection.performClick();
        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The position picked is SECTION_BUDGETS, and OK saves it so the next launch opens on
        // Budgets.
        listView.performItemClick(null, ActivityMain.SECTION_BUDGETS, 0);
        assertEquals("Budgets", textSection.getText().toString());
        dialog.findViewById(R.id.buttonOk).performClick();

        TextView textTitle = startMain().findViewById(R.id.textTitle);
        assertEquals("Budgets", textTitle.getText().toString());
    }

    @Test
    public void messageTellsOfMovementsToConfirmAndOpensThem() {
        ContentValues movement = new ContentValues();
        movement.put("date", "07/01/2024");
        movement.put("time", "14:30");
        movement.put("confirmed", 0);
        // putDateColumns fills the date columns the app adds to a movement. With confirmed 0 the
        // movement is counted in the notice, and tapping the notice hides it and opens the
        // movement list.
        new Functions(RuntimeEnvironment.getApplication()).putDateColumns(movement);
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("table_movements", null, movement);

        ActivityMain main = startMain();
        TextView textMessage = main.findViewById(R.id.textMessage);
        assertEquals("Movements to confirm: 1. Tap to see them.", textMessage.getText().toString());
        textMessage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, textMessage.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentMovementList);
    }

    public static ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // One second of looper time lets the launch's delayed work run before callers inspect
        // hints or dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static TapTargetView getHint(ActivityMain main) {
        // A hint is looked for only as the topmost child of the decor view, and null means none is
        // showing.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TapTargetView ? (TapTargetView) last : null;
    }

    @Test
    public void movementsWithoutTheirDateColumnsAreUpdatedFirst() {
        ContentValues movement = new ContentValues();
        movement.put("date", "07/01/2024");
        movement.put("time", "14:30");
        // This movement lacks the columns putDateColumns adds, so the main screen starts
        // ActivityUpdateTables with start_activity_main set to true and finishes itself.
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("table_movements", null, movement);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUpdateTables.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("start_activity_main", false));
        assertTrue(main.isFinishing());
    }
}
