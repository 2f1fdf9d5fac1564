package mic.app.gastosdiarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.server.StandInRule;

/**
 * Steps of the recording tests: a section of the main screen opened as the user opens it, views
 * touched by id or by their text.
 */
public final class Screens {

    /**
     * Positions in the section list of the main screen, as passed to open. open clicks by
     * position, so these numbers must follow the order of that list.
     */
    public static final int ADD_EXPENSE = 2, ADD_INCOME = 3, TRANSFER = 4, FREQUENT_RECORDS = 11;

    private Screens() {
    }

    /**
     * The unchecked cast lets each caller name the fragment type it expects. A wrong section fails
     * with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(int section) {
        // Every call builds a new ActivityMain, so no state from an earlier screen in the same
        // test is reused.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView listSections = main.findViewById(R.id.listSections);
        // No row view is passed, and the position doubles as the id.
        listSections.performItemClick(null, section, section);
        // Runs the pending main-looper work, so the section's fragment is in place before it is
        // looked up.
        idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
    }

    /**
     * ActivityMain, Settings in its drawer, then the settings row at this position: what that row
     * starts (null: nothing).
     */
    public static Intent settingsRow(int row) {
        Activity main = open(12).requireActivity();
        touchRow(main.findViewById(R.id.recyclerView), row);
        // Takes the intent off the shadow's queue, so a later call sees only intents started after
        // this one.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The activity the settings row at this position starts (1 categories, 2 currency format, 10
     * database, 14 moving data).
     */
    public static <T extends Activity> T openFromSettings(Class<T> type, int row) {
        Intent next = settingsRow(row);
        // A row that starts nothing gives a null intent, which fails here with
        // NullPointerException before any activity is built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void idle() {
        // Runs the due tasks of the main looper. The helpers below call this after every touch, so
        // the screen has reacted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits while the dialog shown last is a progress dialog still showing: the screen works out its
     * list in the background behind it.
     */
    public static void waitForProgress() throws InterruptedException {
        idle();
        // This is also true when no dialog has been shown, since null is never an instance of
        // ProgressDialog.
        StandInRule.waitFor(() -> !(latestDialog() instanceof ProgressDialog) || !latestDialog().isShowing());
    }

    public static Dialog latestDialog() {
        // Null until a dialog has been shown, so the helpers chained on it then throw
        // NullPointerException.
        return ShadowDialog.getLatestDialog();
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static void click(View root, int id) {
        // Throws NullPointerException when the id is not in this view tree.
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Dialog dialog, int id) {
        click(root(dialog), id);
    }

    public static void clickInDialog(int id) {
        click(latestDialog(), id);
    }

    /**
     * Touches each view showing one of the texts, in turn.
     */
    public static void clickText(Dialog dialog, String... texts) {
        for (String text : texts) {
            findText(root(dialog), text).performClick();
            idle();
        }
    }

    public static View findText(View view, String text) {
        // The whole text must match, case included. The search is depth-first, so the first match
        // in child order wins. Null when nothing matches, and clickText then throws.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return text(root(dialog), id);
    }

    public static String dialogText(int id) {
        return text(latestDialog(), id);
    }

    /**
     * The time picker the screen opened, its wheel turned to hourOfDay and then to minute.
     */
    public static View turnTimePicker(Fragment screen, int hourOfDay, int minute) {
        // Found by its tag "time" in the screen's parent fragment manager. A null or a wrong type
        // here means that dialog is not showing.
        View picker = ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag("time")).requireView();
        // The same wheel is set both before and after textMinutes is touched, so that touch is
        // what moves it from hours to minutes.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) picker.findViewById(R.id.timePicker)).getChildAt(0);
        wheel.setValue(hourOfDay);
        click(picker, R.id.textMinutes);
        wheel.setValue(minute);
        return picker;
    }

    /**
     * The rows of a query, columns joined by " " and rows ended by "; ".
     */
    public static String rows(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = new Database(RuntimeEnvironment.getApplication()).getCursor(sql)) {
            while (cursor.moveToNext()) {
                // Example: rows (a, 1) and (b, 2) give "a 1; b 2; ", and no rows give "". A NULL
                // column appends "null".
                for (int i = 0; i < cursor.getColumnCount(); i++) rows.append(i == 0 ? "" : " ").append(cursor.getString(i));
                rows.append("; ");
            }
        }
        return rows.toString();
    }

    /**
     * Touches the item at position of the list dialog shown last.
     */
    public static void pick(int position) {
        ListView listView = latestDialog().findViewById(R.id.listView);
        // No row view is passed, and the position doubles as the id.
        listView.performItemClick(null, position, position);
        idle();
    }

    /**
     * Touches the row at position of a list (the settings, say), laid out first so that rows below
     * the screen exist too.
     */
    public static void touchRow(RecyclerView list, int position) {
        // Scrolls first so that the target row is bound in the layout pass that follows.
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is given a fixed 480 by 800 px size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
