/*
 * Drives ActivityEditCategories under Robolectric by clicking its buttons and filling the dialogs
 * that ShadowDialog returns. Each result is checked twice: in the on-screen ListView through
 * names, and in table_categories through count. The helpers click, check, names and count are
 * shared by all four tests, and addCategory chains the add dialog, the icon gallery and the save.
 * Each list row is a String[] whose index 1 holds the category name. Results only show once the
 * main looper is drained, which click and addCategory do.
 */
package mic.app.gastosdiarios.activities;

import static mic.app.gastosdiarios.fragments.Screens.clickInDialog;
import static mic.app.gastosdiarios.fragments.Screens.openFromSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.MovementListTest;

@RunWith(RobolectricTestRunner.class)
public class EditCategoriesTest {

    /**
     * Drains the main looper after the click, so posted work such as showing a dialog or reloading
     * the list has run before the caller asserts. It is public so other screen tests can reuse it.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks every row whose name matches, so a duplicate name is clicked twice and an absent name
     * clicks nothing. In this list's choice mode a click changes the row's checked state, which
     * Edit and Delete then read.
     */
    private static void check(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((String[]) list.getItemAtPosition(i))[1].equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Appends a ';' after each name, so three rows give "Salary;Sales;Other incomes;" and an empty
     * list gives an empty string.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((String[]) list.getItemAtPosition(i))[1]).append(';');
        }
        return names.toString();
    }

    /**
     * Opens a fresh Database on the application and closes it through try-with-resources once
     * queryNumEntries has counted the table_categories rows matching where. Callers write their
     * values straight into where, so args stays empty.
     */
    private static long count(String where, String... args) {
        try (Database database = new Database(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "table_categories", where, args);
        }
    }

    /**
     * Add in the dialog: a name and, from the gallery opened by the icon, the first icon after the
     * Expenses title.
     */
    private static void addCategory(ActivityEditCategories activity, String name) {
        click(activity, R.id.buttonAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editName)).setText(name);
        dialog.findViewById(R.id.imageIcon).performClick();
        // After imageIcon is tapped, the newest dialog is the icon gallery, while dialog still
        // points to the add dialog that is saved below.
        RecyclerView gallery = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would find nothing.
        gallery.measure(0, 0);
        gallery.layout(0, 0, 1000, 3000);
        AdapterGallerySectioned adapter = (AdapterGallerySectioned) gallery.getAdapter();
        int position = 0;
        // Walks the adapter until the item equals "food", stepping over null items, so the new
        // category gets that icon.
        while (adapter.getItem(position) == null || !adapter.getItem(position).equals("food")) {
            position++;
        }
        gallery.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.findViewById(R.id.buttonSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesAreListedAddedEditedSelectedAndDeleted() {
        ActivityEditCategories activity = openFromSettings(ActivityEditCategories.class, 1);
        ListView list = activity.findViewById(R.id.listView);
        // The screen opens on expense categories. Tapping textIncomes switches the list to
        // incomes, so the categories added next are saved with sign '+'.
        assertEquals("Food;Transport;Home;Health;Entertainment;Clothing;Education;Other expenses;", names(list));
        click(activity, R.id.textIncomes);
        assertEquals("Salary;Sales;Other incomes;", names(list));

        addCategory(activity, "Gifts");
        assertEquals("The category was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("Salary;Sales;Other incomes;Gifts;", names(list));
        // The stored row combines the typed name, the sign of the Incomes tab and the icon picked
        // in the gallery.
        assertEquals(1, count("category = 'Gifts' AND sign = '+' AND icon = 'food' AND account = ''"));
        addCategory(activity, "Prizes");
        assertEquals("Salary;Sales;Other incomes;Gifts;Prizes;", names(list));

        // Exactly one checked row lets Edit open its dialog filled with that name, and the renamed
        // row keeps its place in the list.
        check(list, "Gifts");
        click(activity, R.id.buttonEdit);
        EditText editName = ShadowDialog.getLatestDialog().findViewById(R.id.editName);
        assertEquals("Gifts", editName.getText().toString());
        editName.setText("Presents");
        clickInDialog(R.id.buttonSave);
        assertEquals("Salary;Sales;Other incomes;Presents;Prizes;", names(list));

        // Select-all toggles: the first press checks all five rows and shows the count in the
        // toolbar subtitle, and the second press clears them.
        click(activity, R.id.buttonSelectAll);
        assertEquals(5, list.getCheckedItemCount());
        assertEquals("5 selected", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString());
        click(activity, R.id.buttonSelectAll);
        assertEquals(0, list.getCheckedItemCount());

        // The confirmation counts the checked rows, two here, and OK removes them from both the
        // list and the table.
        check(list, "Presents");
        check(list, "Prizes");
        click(activity, R.id.buttonDelete);
        assertEquals("Delete 2 categories?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textBody)).getText().toString());
        clickInDialog(R.id.buttonOk);
        assertEquals("Salary;Sales;Other incomes;", names(list));
        assertEquals(0, count("category IN ('Presents', 'Prizes')"));
    }

    @Test
    public void anEmptyOrTakenNameIsRefusedAndTheDialogStays() {
        ActivityEditCategories activity = Robolectric.buildActivity(ActivityEditCategories.class).setup().get();
        click(activity, R.id.buttonAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.buttonSave);
        assertEquals("Write the name of the category.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editName)).setText(" food ");
        // The taken-name check ignores surrounding spaces and letter case, so " food " clashes
        // with Food. After each refusal the dialog stays open, and count shows that no second Food
        // row was written.
        clickInDialog(R.id.buttonSave);
        assertEquals("There is already a category with that name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, count("category = 'Food'"));
    }

    @Test
    public void editNeedsOneCheckedRowAndDeleteAtLeastOne() {
        ActivityEditCategories activity = Robolectric.buildActivity(ActivityEditCategories.class).setup().get();
        // Delete with nothing checked shows a message dialog instead of a question.
        click(activity, R.id.buttonDelete);
        assertEquals("Select the categories to delete.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());

        ListView list = activity.findViewById(R.id.listView);
        // Two checked rows are too many for Edit but enough for Delete.
        check(list, "Food");
        check(list, "Home");
        click(activity, R.id.buttonEdit);
        assertEquals("Select one category to edit.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());

        click(activity, R.id.buttonDelete);
        // Cancel closes the question, and all eight expense categories stay.
        clickInDialog(R.id.buttonCancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, list.getCount());
    }

    /**
     * A renamed expense category keeps its movements; the income of the same name stays.
     */
    @Test
    public void aRenamedCategoryTakesItsMovementsTypeAndAccountAlong() {
        // Two movements share the name Food: one expense with '-' and one income with '+'.
        MovementListTest.insertMovement(0, "-", "Food", 12, "");
        MovementListTest.insertMovement(0, "+", "Food", 30, "");
        ActivityEditCategories activity = Robolectric.buildActivity(ActivityEditCategories.class).setup().get();
        check(activity.findViewById(R.id.listView), "Food");
        click(activity, R.id.buttonEdit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editName)).setText("Meals");

        TextView textSign = dialog.findViewById(R.id.textSign);
        // Item 1 of the sign list is Incomes and item 1 of the account list is Cash, as the labels
        // below confirm.
        textSign.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("In: Incomes", textSign.getText().toString());
        TextView textAccount = dialog.findViewById(R.id.textAccount);
        textAccount.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("Account: Cash", textAccount.getText().toString());
        dialog.findViewById(R.id.buttonSave).performClick();

        assertEquals(1, count("category = 'Meals' AND sign = '+' AND account = 'Cash'"));
        // After the rename, only the '-' movement reads Meals, and it keeps its '-' sign. The '+'
        // Food movement is untouched, so movements neither follow the income of the same name nor
        // take the new sign.
        assertEquals(1, DatabaseUtils.queryNumEntries(new Database(activity).getReadableDatabase(),
                "table_movements", "category = 'Meals' AND sign = '-'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(new Database(activity).getReadableDatabase(),
                "table_movements", "category = 'Food' AND sign = '+'"));
    }
}
