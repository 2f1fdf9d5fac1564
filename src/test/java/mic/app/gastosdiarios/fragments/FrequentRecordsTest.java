/*
 * Tests the frequent-records screen: creating a record template, using it to fill the record form,
 * editing it, recording from its detail dialog, deleting it and filtering the list by kind. The
 * list loads its cursor off the main thread. So every step that changes the stored records takes
 * the current cursor first, then waits in waitForList until the adapter holds a different one.
 * Dialogs come from Screens.latestDialog, so each interaction reads the dialog raised by the click
 * just before it, and table contents are checked as text through Screens.rows.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.click;
import static mic.app.gastosdiarios.fragments.Screens.latestDialog;
import static mic.app.gastosdiarios.fragments.Screens.root;
import static mic.app.gastosdiarios.fragments.Screens.setText;
import static mic.app.gastosdiarios.fragments.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class FrequentRecordsTest {

    /**
     * Set by open; every helper below assumes open ran first.
     */
    private View root;
    private ListView listRecords;

    private void open() throws InterruptedException {
        root = Screens.<FragmentFrequentRecords>open(Screens.FREQUENT_RECORDS).requireView();
        listRecords = root.findViewById(R.id.listRecords);
        // Passing null makes the wait end at the first cursor of all.
        waitForList(null);
    }

    /**
     * The list is read on another thread: waits until it shows a new cursor.
     */
    private void waitForList(Cursor before) throws InterruptedException {
        CursorAdapter adapter = (CursorAdapter) listRecords.getAdapter();
        // Comparing by identity with the cursor taken before a change means only a reload, not
        // merely a present cursor, ends the wait.
        StandInRule.waitFor(() -> adapter.getCursor() != null && adapter.getCursor() != before);
    }

    private Cursor cursor() {
        return ((CursorAdapter) listRecords.getAdapter()).getCursor();
    }

    private void saveForm(Dialog form, String name, String amount) throws InterruptedException {
        // Taken before the save, so the wait ends only once the list has been read again.
        Cursor before = cursor();
        setText(root(form), R.id.editTitle, name);
        setText(root(form), R.id.editAmount, amount);
        click(form, R.id.buttonSave);
        waitForList(before);
    }

    private Dialog touchRecord(int position) {
        // Passes the adapter's row id, as a real tap would, then idles so the dialog the tap opens
        // is shown before it is fetched.
        listRecords.performItemClick(null, position, listRecords.getAdapter().getItemId(position));
        Screens.idle();
        return latestDialog();
    }

    @Test
    public void aFrequentRecordIsSavedListedUsedForANewRecordEditedAndDeleted() throws InterruptedException {
        open();
        // The empty label shows while there are no records and hides once one exists.
        assertEquals(View.VISIBLE, root.findViewById(R.id.textEmpty).getVisibility());
        click(root, R.id.buttonAdd);
        saveForm(latestDialog(), "Coffee", "2.5");
        assertEquals(1, listRecords.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.textEmpty).getVisibility());

        // Using the record fills a new record form with its amount and category. The amount is
        // then changed to 3, and ticking the description box copies the record's name into the
        // detail.
        click(touchRecord(0), R.id.buttonUse);
        View fill = root(latestDialog());
        assertEquals("2.5", text(fill, R.id.editAmount));
        assertEquals("Food", text(fill, R.id.textCategory));
        setText(fill, R.id.editAmount, "3");
        click(fill, R.id.checkBoxDescription);
        assertEquals("Coffee", text(fill, R.id.editDetail));
        click(fill, R.id.buttonSave);
        assertEquals("The record was saved.", text(root(latestDialog()), R.id.textLine1));
        click(latestDialog(), R.id.buttonOk);

        // Edit opens the Add form prefilled, so saveForm renames the record and sets its amount to
        // 2.75.
        click(touchRecord(0), R.id.buttonEdit);
        assertEquals("Coffee", text(root(latestDialog()), R.id.editTitle));
        saveForm(latestDialog(), "Espresso", "2.75");
        Dialog detail = touchRecord(0);
        assertEquals("Espresso", text(root(detail), R.id.titleDialog));
        // Recording from the detail adds a second movement with the record's stored values: amount
        // 2.75 and an empty detail.
        click(detail, R.id.buttonRecord);
        assertEquals("Records made: 2", text(root(detail), R.id.textCount));
        assertEquals(2, ((ListView) detail.findViewById(R.id.listMovements)).getAdapter().getCount());
        // Both movements join the record by code, giving one row per movement: its values joined
        // by spaces and ended by "; ". The empty detail gives the double space in "2.75
        // Espresso".
        assertEquals("2.75  Espresso; 3 Coffee Espresso; ", Screens.rows("SELECT m.amount, m.detail, a.title FROM table_movements m "
                + "JOIN table_automatics a ON a.code = m.code AND m.category = 'Food' AND m.sign = '-' ORDER BY m.amount"));
        click(detail, R.id.buttonClose);

        Cursor before = cursor();
        click(touchRecord(0), R.id.buttonDelete);
        assertEquals("Delete the frequent record Espresso (2.75 · Cash · Food)?", text(root(latestDialog()), R.id.textBody));
        click(latestDialog(), R.id.buttonOk);
        waitForList(before);
        assertEquals(0, listRecords.getAdapter().getCount());
        // Deleting the record leaves no frequent records but keeps the two movements made from it.
        assertEquals("0 2; ", Screens.rows("SELECT COUNT(*), (SELECT COUNT(*) FROM table_movements) FROM table_automatics"));
    }

    @Test
    public void aFrequentRecordNeedsANameAndAnAmount() throws InterruptedException {
        open();
        click(root, R.id.buttonAdd);
        Dialog form = latestDialog();
        // Missing fields are reported one at a time, name first, and each message is closed before
        // the next save.
        click(form, R.id.buttonSave);
        assertEquals("Write a name.", text(root(latestDialog()), R.id.textLine1));
        click(latestDialog(), R.id.buttonOk);
        setText(root(form), R.id.editTitle, "Bus");
        click(form, R.id.buttonSave);
        assertEquals("Write the amount.", text(root(latestDialog()), R.id.textLine1));
        // An empty string means the table holds no rows.
        assertEquals("", Screens.rows("SELECT * FROM table_automatics"));
    }

    @Test
    public void theListShowsTheKindOfRecordsChosen() throws InterruptedException {
        open();
        click(root, R.id.buttonAdd);
        saveForm(latestDialog(), "Bus", "1.2");
        click(root, R.id.buttonAdd);
        Dialog form = latestDialog();
        // Position 1 of the sign chooser is Income, which also switches the category to Salary.
        click(form, R.id.textSign);
        Screens.pick(1);
        assertEquals("Income", text(root(form), R.id.textSign));
        assertEquals("Salary", text(root(form), R.id.textCategory));
        saveForm(form, "Tips", "20");
        assertEquals(2, listRecords.getAdapter().getCount());

        ListView listFilter = root.findViewById(R.id.listFilter);
        click(root, R.id.textFilter);
        assertEquals(View.VISIBLE, listFilter.getVisibility());
        Cursor before = cursor();
        // Position 2 of the filter list is Incomes; picking it hides the filter list and reloads
        // the records with only the income one, Tips.
        listFilter.performItemClick(null, 2, 2);
        waitForList(before);
        assertEquals("Incomes", text(root, R.id.textFilter));
        assertEquals(View.GONE, listFilter.getVisibility());
        assertEquals(1, listRecords.getAdapter().getCount());
        assertEquals("Tips", cursor().getString(cursor().getColumnIndexOrThrow("title")));
    }
}
