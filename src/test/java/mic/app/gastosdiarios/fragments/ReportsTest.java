/*
 * Tests the report screens of ActivityMain: by date (section 6), by category (section 7) and
 * trends (section 8), as well as the date format chosen in settings. setUp stores two hint
 * preferences and adds a Bank account, and movements() inserts a fixed set of March and April 2024
 * rows. open() goes through Screens.open and keeps the hosting activity in main, which later
 * checks use to read started activities. Results are read through awaitRows, which waits until the
 * report list shows the expected label and line pairs. The dialog helpers click a view and return
 * the latest dialog, pick list items and type dates.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.Screens.text;
import static mic.app.gastosdiarios.server.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityEditRecords;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.dialogs.ShareTest;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.models.ModelCategoryWidth;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * main is set only by open(), so any check that reads started activities needs open() to have
     * been called first.
     */
    private ActivityMain main;

    @Before
    public void setUp() {
        // apply updates the in-memory preferences at once, so screens opened afterwards read these
        // values.
        new Functions(app).getSharedPreferences().edit().putBoolean("hint_menu", true).putBoolean("hint_cards", true).apply();
        ContentValues bank = new ContentValues();
        bank.put("account", "Bank");
        bank.put("iso_code", "USD");
        // Bank is a second account beside Cash, and both are used by movements().
        new Database(app).getWritableDatabase().insert("table_accounts", null, bank);
    }

    private void movements() {
        // March has 77.00 of expenses (10 + 60 + 7, with the 7 in Bank), April has 90.00 of
        // expenses and 500.00 of income, and the expense total is 167.00.
        insert("Cash", "Food", 10, "-", "05/03/2024");
        insert("Cash", "Clothing", 60, "-", "20/03/2024");
        insert("Bank", "Food", 7, "-", "15/03/2024");
        insert("Cash", "Food", 90, "-", "10/04/2024");
        insert("Cash", "Salary", 500, "+", "12/04/2024");
    }

    private void insert(String account, String category, double amount, String sign, String date) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("time", "10:00");
        values.put("account", account);
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", sign);
        // The detail combines category and date, so each row is unique.
        values.put("detail", category + " " + date);
        values.put("iso_code", "USD");
        values.put("confirmed", 1);
        values.put("transfer", 0);
        // putDateColumns adds to the same values after the date is set, before the insert.
        new Functions(app).putDateColumns(values);
        new Database(app).getWritableDatabase().insert("table_movements", null, values);
    }

    private View open(int section) {
        Fragment screen = Screens.open(section);
        main = (ActivityMain) screen.requireActivity();
        return screen.requireView();
    }

    private static List<String> rows(View root) {
        ListView listView = root.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list, so the list can be polled before the first result is
        // shown.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) listView.getAdapter().getItem(i);
            // Each adapter item is a Map, and a row becomes label, colon, line, for example "March
            // 2024: Expenses: 77.00".
            rows.add(row.get("label") + ": " + row.get("line"));
        }
        return rows;
    }

    private static List<String> awaitRows(View root, String... expected) throws InterruptedException {
        // The wait requires the same rows in the same order, so it also checks the sorting.
        waitFor(() -> rows(root).equals(Arrays.asList(expected)));
        // The rows are read again after the wait, for the caller's assertion.
        return rows(root);
    }

    private static Dialog click(View root, int id) {
        root.findViewById(id).performClick();
        // If the click opens no dialog, this returns whichever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog dialog, int list, int position) {
        ((ListView) dialog.findViewById(list)).performItemClick(null, position, position);
    }

    /**
     * Types both dates directly instead of using the picker, then presses accept.
     */
    private static Dialog setDates(Dialog dialog, String start, String end) {
        ((TextView) dialog.findViewById(R.id.textStartDate)).setText(start);
        ((TextView) dialog.findViewById(R.id.textEndDate)).setText(end);
        dialog.findViewById(R.id.buttonAccept).performClick();
        // The dialog is returned so callers can check whether a refused range left it open.
        return dialog;
    }

    @Test
    public void reportByDateTotalsEachMonthOfThePeriodSortedAndOfOneAccount() throws Exception {
        movements();
        View root = open(6);
        Dialog search = click(root, R.id.buttonSearch);
        ((TextView) search.findViewById(R.id.textStartDate)).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in DatePickerDialog count from zero, so 0 is January.
        picker.updateDate(2024, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01/01/2024", text(search, R.id.textStartDate));
        // List item 1 is chosen, and the title then reads By amount, which is why April (90) comes
        // before March (77).
        pick(search, R.id.listView, 1);
        assertEquals("By amount", text(search, R.id.textTitle1));
        setDates(search, "01/01/2024", "31/12/2024");

        assertEquals(Arrays.asList("April 2024: Expenses: 90.00", "March 2024: Expenses: 77.00"),
                awaitRows(root, "April 2024: Expenses: 90.00", "March 2024: Expenses: 77.00"));
        assertEquals("Total - Expenses: 167.00", text(root, R.id.textTotal));
        // An accepted search closes its dialog.
        assertFalse(search.isShowing());

        // Account item 2 is Bank, which leaves only the 7.00 Food expense of 15 March.
        pick(click(root, R.id.buttonAccount), R.id.listView, 2);
        assertEquals(Arrays.asList("March 2024: Expenses: 7.00"), awaitRows(root, "March 2024: Expenses: 7.00"));
        assertEquals("Bank", text(root, R.id.buttonAccount));

        pick(click(root, R.id.buttonAccount), R.id.listView, 0);
        // Category item 6 is Clothing, which leaves the single 60.00 row of March.
        pick(click(root, R.id.buttonCategory), R.id.listView, 6);
        assertEquals(Arrays.asList("March 2024: Expenses: 60.00"), awaitRows(root, "March 2024: Expenses: 60.00"));
        assertEquals("Clothing", text(root, R.id.buttonCategory));
    }

    @Test
    public void reportByDateGroupsByTheDayWeekFortnightMonthAndYearColumns() throws Exception {
        movements();
        View root = open(6);
        // The five groupings are taken from list positions 0 to 4. Weeks split March into three
        // rows. Fortnights halve each month: 5 and 15 March fall in the first half of March, which
        // is fortnight 5 with 10 + 7 = 17; 20 March falls in fortnight 6; and 10 April falls in
        // fortnight 7.
        String[][] expected = {
                {"05/03/2024: Expenses: 10.00", "15/03/2024: Expenses: 7.00", "20/03/2024: Expenses: 60.00", "10/04/2024: Expenses: 90.00"},
                {"Week 10, 2024: Expenses: 10.00", "Week 11, 2024: Expenses: 7.00", "Week 12, 2024: Expenses: 60.00", "Week 15, 2024: Expenses: 90.00"},
                {"Fortnight 5, 2024: Expenses: 17.00", "Fortnight 6, 2024: Expenses: 60.00", "Fortnight 7, 2024: Expenses: 90.00"},
                {"March 2024: Expenses: 77.00", "April 2024: Expenses: 90.00"},
                {"2024: Expenses: 167.00"}};
        // In each round the grouping is chosen first, and the search over the whole of 2024 is
        // then run again.
        for (int group = 0; group < expected.length; group++) {
            pick(click(root, R.id.buttonPeriod), R.id.listView, group);
            setDates(click(root, R.id.buttonSearch), "01/01/2024", "31/12/2024");
            assertEquals(Arrays.asList(expected[group]), awaitRows(root, expected[group]));
        }
        assertEquals("Yearly", text(root, R.id.buttonPeriod));
        assertEquals("01/01/2024 - 31/12/2024", text(root, R.id.textPeriod));

        // Previous moves the yearly period back to 2023, which has no movements, so the empty text
        // shows.
        root.findViewById(R.id.buttonPrevious).performClick();
        waitFor(() -> text(root, R.id.textPeriod).startsWith("01/01/2023"));
        assertEquals("01/01/2023 - 31/12/2023", text(root, R.id.textPeriod));
        assertEquals(View.VISIBLE, root.findViewById(R.id.textEmpty).getVisibility());
    }

    @Test
    public void reportByDateBalanceRowOpensTheMovementsOfItsPeriod() throws Exception {
        movements();
        View root = open(6);
        root.findViewById(R.id.buttonBalance).performClick();
        setDates(click(root, R.id.buttonSearch), "01/01/2024", "31/12/2024");
        // The April balance is 500 income minus 90 expenses, or 410; March has no income and so
        // shows -77.
        String april = "April 2024: Expenses: 90.00 · Incomes: 500.00 · Balance: 410.00";
        assertEquals(Arrays.asList("March 2024: Expenses: 77.00 · Incomes: 0.00 · Balance: -77.00", april),
                awaitRows(root, "March 2024: Expenses: 77.00 · Incomes: 0.00 · Balance: -77.00", april));

        ((ListView) root.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        Dialog movements = ShadowDialog.getLatestDialog();
        LinearLayout layoutRows = movements.findViewById(R.id.layoutRows);
        assertEquals("April 2024", text(movements, R.id.titleDialog));
        // April holds two movements; the Food expense is row 0 and the Salary income is row 1.
        assertEquals(2, layoutRows.getChildCount());
        assertEquals("12/04/2024  Salary  500.00", ((TextView) layoutRows.getChildAt(1)).getText().toString());

        layoutRows.getChildAt(0).performClick();
        Dialog movement = ShadowDialog.getLatestDialog();
        // The detail dialog of the expense shows the amount with its sign, as -90.00.
        assertEquals("Food 10/04/2024\n-90.00", text(movement, R.id.textLine2));
        movement.findViewById(R.id.buttonOk).performClick();
        movements.findViewById(R.id.buttonClose).performClick();
        assertFalse(movements.isShowing());
    }

    @Test
    public void emptyPeriodIsSaidAndNotSentAndWrongDatesAreRefused() throws Exception {
        View root = open(6);
        waitFor(() -> root.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        assertEquals("No movements in this period.", text(root, R.id.textEmpty));
        // With nothing to report, share only shows a toast and starts no activity.
        root.findViewById(R.id.buttonShare).performClick();
        assertEquals("No movements in this period.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The dates are reversed: the start, 31/12/2024, is after the end, so accept is refused
        // and the dialog stays open.
        Dialog search = setDates(click(root, R.id.buttonSearch), "31/12/2024", "01/01/2024");
        assertEquals("The start date cannot be after the end date.", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());
    }

    @Test
    public void reportIsExportedAsCsvAndSharedAsText() throws Exception {
        // FileProvider keeps the folders of the first test that used it; this test's are new.
        ShareTest.clearFileProviderRoots();
        movements();
        View root = open(6);
        setDates(click(root, R.id.buttonSearch), "01/03/2024", "31/03/2024");
        awaitRows(root, "March 2024: Expenses: 77.00");

        root.findViewById(R.id.buttonExport).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://mic.app.gastosdiarios.provider/external_files/temporary/report_by_date.csv", uri.toString());
        File file = new File(new FileManager(app).getFolderTemporary(), "report_by_date.csv");
        // The CSV file writes raw doubles such as 77.0, while the screen and the shared text use
        // two decimals.
        assertEquals(Arrays.asList("\"Period\",\"Expenses\"", "\"March 2024\",77.0", "\"Total\",77.0"), Files.readAllLines(file.toPath()));

        root.findViewById(R.id.buttonShare).performClick();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Report by date 01/03/2024 - 31/03/2024\nMarch 2024 - Expenses: 77.00\nTotal - Expenses: 77.00",
                send.getStringExtra(Intent.EXTRA_TEXT));

        root.findViewById(R.id.buttonChart).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        ViewGraphics viewGraphics = root.findViewById(R.id.viewGraphics);
        assertEquals(View.VISIBLE, viewGraphics.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.listView).getVisibility());
        // The first legend entry carries the March total of 77 as its width.
        assertEquals(77.0, viewGraphics.getLegend().get(0).getWidth(), 0);
    }

    @Test
    public void reportByCategoryGivesSharesOfTheTotalSortedByAmountOrName() throws Exception {
        movements();
        View root = open(7);
        setDates(click(root, R.id.buttonDates), "01/01/2024", "31/12/2024");
        // Food is 10 + 7 + 90 = 107, and 107 / 167 = 64.07 %; Clothing is 60 / 167 = 35.93 %.
        String food = "Food: Amount: 107.00 · Share: 64.07 %";
        String clothing = "Clothing: Amount: 60.00 · Share: 35.93 %";
        assertEquals(Arrays.asList(food, clothing), awaitRows(root, food, clothing));
        assertEquals("Total - Amount: 167.00 · Share: 100.00 %", text(root, R.id.textTotal));

        // Sort item 0 is By name, which puts Clothing before Food.
        pick(click(root, R.id.buttonSort), R.id.listView, 0);
        assertEquals(Arrays.asList(clothing, food), awaitRows(root, clothing, food));
        assertEquals("By name", text(root, R.id.buttonSort));

        Dialog accounts = click(root, R.id.buttonAccount);
        // In this account dialog, item 1 leaves only the Bank expense of 7.00, so it becomes the
        // whole 100 %.
        pick(accounts, R.id.listView, 1);
        accounts.findViewById(R.id.buttonAccept).performClick();
        assertEquals(Arrays.asList("Food: Amount: 7.00 · Share: 100.00 %"), awaitRows(root, "Food: Amount: 7.00 · Share: 100.00 %"));

        Dialog dates = click(root, R.id.buttonDates);
        // Item 3 of the second list sets the start to the first day of the previous month, built
        // here with Calendar and formatted as the screen does.
        pick(dates, R.id.listView2, 3);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(FragmentReportByDate.format(month), text(dates, R.id.textStartDate));
    }

    @Test
    public void reportByCategoryShowsTheMovementsOfOneCategoryAndIncomesAsAPie() throws Exception {
        movements();
        View root = open(7);
        setDates(click(root, R.id.buttonDates), "01/03/2024", "30/04/2024");
        awaitRows(root, "Food: Amount: 107.00 · Share: 64.07 %", "Clothing: Amount: 60.00 · Share: 35.93 %");

        ((ListView) root.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Dialog movements = ShadowDialog.getLatestDialog();
        LinearLayout layoutRows = movements.findViewById(R.id.layoutRows);
        assertEquals("Food", text(movements, R.id.titleDialog));
        // The Food dialog lists the 10, 7 and 90 expenses in date order, so row 1 is the 15 March
        // expense from Bank.
        assertEquals(3, layoutRows.getChildCount());
        assertEquals("15/03/2024  Food  -7.00", ((TextView) layoutRows.getChildAt(1)).getText().toString());
        layoutRows.getChildAt(1).performClick();
        assertEquals("15/03/2024 10:00 · Bank", text(ShadowDialog.getLatestDialog(), R.id.textLine1));

        // Sign item 1 switches to incomes, and chart item 1 draws them, leaving Salary as the only
        // slice, 500 wide at 100 %.
        pick(click(root, R.id.buttonSign), R.id.listView, 1);
        pick(click(root, R.id.buttonChart), R.id.listView, 1);
        awaitRows(root, "Salary: Amount: 500.00 · Share: 100.00 %");
        ViewGraphics viewGraphics = root.findViewById(R.id.viewGraphics);
        assertEquals(View.VISIBLE, viewGraphics.getVisibility());
        ModelCategoryWidth slice = viewGraphics.getLegend().get(0);
        assertEquals("Salary 100.00 %", slice.getCategory());
        assertEquals(500.0, slice.getWidth(), 0);
    }

    @Test
    public void trendsCompareTheChosenCategoriesAndAccountByMonth() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        insert("Cash", "Food", 10, "-", "10/01/" + year);
        insert("Cash", "Food", 30, "-", "10/02/" + year);
        insert("Cash", "Clothing", 5, "-", "10/02/" + year);
        insert("Cash", "Salary", 100, "+", "10/01/" + year);
        // The movements are dated in the current year so that they fall inside the default trends
        // range.
        View root = open(8);
        waitFor(() -> root.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        assertEquals("Choose up to four categories or accounts to compare.", text(root, R.id.textEmpty));

        Dialog series = click(root, R.id.buttonCategory);
        // All fills the slots, slot 1 becomes Clothing, and slot 2 is then replaced with the first
        // item of its second list, the Cash account.
        series.findViewById(R.id.buttonAll).performClick();
        LinearLayout layoutRows = series.findViewById(R.id.layoutRows);
        assertEquals("Clothing", ((TextView) layoutRows.getChildAt(1).findViewById(R.id.textSlot)).getText().toString());
        TextView third = layoutRows.getChildAt(2).findViewById(R.id.textSlot);
        third.performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.listView2, 0);
        assertEquals("Cash (account)", third.getText().toString());
        series.findViewById(R.id.buttonAccept).performClick();

        ViewGraphics viewGraphics = root.findViewById(R.id.viewGraphics);
        waitFor(() -> viewGraphics.getLegend().size() == 3);
        assertEquals("Cash", viewGraphics.getLegend().get(0).getCategory());
        // The Cash series is the net of the account: January 100 - 10 = 90, February -30 - 5 =
        // -35, so 55 in total.
        assertEquals(55.0, viewGraphics.getLegend().get(0).getWidth(), 0);

        root.findViewById(R.id.buttonShare).performClick();
        String text = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("\nJanuary " + year + " - Food: 10.00 · Clothing: 0.00 · Cash: 90.00\n"));
        assertTrue(text.contains("\nFebruary " + year + " - Food: 30.00 · Clothing: 5.00 · Cash: -35.00\n"));
        assertTrue(text.endsWith("\nTotal - Food: 40.00 · Clothing: 5.00 · Cash: 55.00"));
    }

    @Test
    public void trendsRefuseARangeThatEndsBeforeItStarts() throws Exception {
        View root = open(8);
        waitFor(() -> root.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        String start = text(root, R.id.buttonStartDate);
        Dialog ends = click(root, R.id.buttonEndDate);
        // End item 23 falls before the current start, so it is refused with a toast and the dialog
        // stays open.
        pick(ends, R.id.listView, 23);
        assertEquals("The start date cannot be after the end date.", ShadowToast.getTextOfLatestToast());
        assertTrue(ends.isShowing());

        pick(click(root, R.id.buttonStartDate), R.id.listView, 23);
        waitFor(() -> !text(root, R.id.buttonStartDate).equals(start));
        // The same item chosen as the start is accepted, and it moves the start earlier, as
        // compared through toIdx.
        assertTrue(FragmentReportByDate.toIdx(text(root, R.id.buttonStartDate)).compareTo(FragmentReportByDate.toIdx(start)) < 0);
    }

    /**
     * Each format chosen in the settings; expenses recorded on the 5th and the 20th.
     */
    @Test
    public void datesFollowTheChosenFormatWhileTheTableKeepsItsOwn() throws Exception {
        String[] formats = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd"};
        int[] radios = {R.id.radioDate1, R.id.radioDate2, R.id.radioDate3};
        for (int f = 0; f < formats.length; f++) {
            // Each format starts from an empty movements table, so the list and the report hold
            // only the two expenses saved in that round.
            new Database(app).getWritableDatabase().delete("table_movements", null, null);
            // Row 3 of the settings list opens the dialog that holds the radioDate group.
            Screens.touchRow(Screens.open(12).requireActivity().findViewById(R.id.recyclerView), 3);
            ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioDate)).check(radios[f]);
            View form = Screens.open(Screens.ADD_EXPENSE).requireView();
            // The amounts are the day numbers, 5 and 20, so each report row can be matched to its
            // day.
            String[] days = {"5", "20"}, shown = new String[2];
            String stored = "";
            for (int i = 0; i < 2; i++) {
                Calendar date = Calendar.getInstance();
                date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[i]));
                shown[i] = new SimpleDateFormat(formats[f], Locale.US).format(date.getTime());
                // Whatever format is shown, the table is expected to store dates as dd/MM/yyyy,
                // each followed by "; ", in date order.
                stored += new SimpleDateFormat("dd/MM/yyyy; ", Locale.US).format(date.getTime());
                Screens.setText(form, R.id.editAmount, days[i]);
                Screens.click(form, R.id.textDate);
                Screens.clickText(ShadowDialog.getLatestDialog(), days[i]);
                Screens.click(ShadowDialog.getLatestDialog(), R.id.buttonOk);
                assertEquals(shown[i], text(form, R.id.textDate));
                Screens.click(form, R.id.buttonSave);
            }
            ListView list = open(5).findViewById(R.id.listMovements);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            for (int i = 0; i < 2; i++) {
                // The list shows the newer date first, so row i holds shown[1 - i], followed by
                // two spaces.
                assertTrue(((Map<?, ?>) list.getAdapter().getItem(i)).get("date").toString().startsWith(shown[1 - i] + "  "));
            }
            list.performItemClick(null, 0, 0);
            ActivityEditRecords record = Robolectric.buildActivity(ActivityEditRecords.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(shown[1], ((TextView) record.findViewById(R.id.textDate)).getText().toString());
            // Saving the record unchanged must not rewrite its stored date in the chosen format.
            record.findViewById(R.id.buttonSave).performClick();
            assertEquals(stored, Screens.rows("SELECT date FROM table_movements ORDER BY date_idx"));

            View root = open(6);
            // Period item 0 groups the report by day, so each row is one of the two saved dates,
            // shown in the chosen format.
            pick(click(root, R.id.buttonPeriod), R.id.listView, 0);
            setDates(click(root, R.id.buttonSearch), shown[0], shown[1]);
            String[] rows = {shown[0] + ": Expenses: 5.00", shown[1] + ": Expenses: 20.00"};
            assertEquals(Arrays.asList(rows), awaitRows(root, rows));
            root.findViewById(R.id.buttonShare).performClick();
            assertEquals("Report by date " + shown[0] + " - " + shown[1] + "\n" + shown[0] + " - Expenses: 5.00\n" + shown[1]
                    + " - Expenses: 20.00\nTotal - Expenses: 25.00", shadowOf(main).getNextStartedActivity()
                    .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
