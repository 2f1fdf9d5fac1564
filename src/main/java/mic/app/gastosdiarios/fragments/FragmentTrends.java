/*
 * Builds and shows a trend table and chart for up to four series over a date range split into
 * periods. The chosen series, account filter, grouping and range live in fields. Every change that
 * alters the data goes through load, which hands a runnable to the executor so that loadTable runs
 * off the main thread. loadChartData then posts back to the main looper, where show fills the date
 * buttons, the empty message and the chart from the table. The dialogs edit pending copies of the
 * slots and accounts, and only onDialogAcceptClick applies them.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.FragmentAgenda.toCalendar;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.dispatch.ComparatorDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * Trends section of the main screen: up to four categories or accounts compared over the weeks,
 * fortnights, months or years of a range, as bars or lines. A category adds up its movements (of
 * the accounts chosen), an account its incomes less its expenses.
 */
public class FragmentTrends extends FragmentReport {

    /**
     * Number of series the chart compares; it sizes the four slot arrays and bounds every loop
     * over slots.
     */
    private static final int SLOTS = 4;
    /**
     * Periods offered as first or last period of the range.
     */
    private static final int PERIODS_OFFERED = 24;

    private Button buttonStartDate, buttonEndDate;
    private AdapterAccountsSelection adapterAccounts;

    /**
     * Index into PERIODS, COLUMNS and KEYS. It starts at months while the first range covers the
     * current year, so the first chart shows that year's months.
     */
    private int group = MONTH;
    private int chartType = ViewGraphics.BARS;
    /**
     * Applied series: slots holds each slot's category or account name, null when the slot is
     * empty, and slotAccounts says whether that name is an account. The pending arrays are the
     * copies that dialogs edit. copyPending loads them from these, and only onDialogAcceptClick
     * copies them back, so Cancel leaves the chart as it was.
     */
    private final String[] slots = new String[SLOTS];
    private final String[] pendingSlots = new String[SLOTS];
    private final boolean[] slotAccounts = new boolean[SLOTS];
    private final boolean[] pendingSlotAccounts = new boolean[SLOTS];
    /**
     * Slot being chosen in onSlotClick, with the text of its row; onCategoryItemClick and
     * onAccountItemClick read both to fill that slot.
     */
    private int slotIndex;
    private TextView textSlot;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] ids = {R.id.buttonAccount, R.id.buttonCategory, R.id.buttonPeriod, R.id.buttonStartDate, R.id.buttonEndDate,
                R.id.buttonChart, R.id.buttonPrevious, R.id.buttonNext, R.id.buttonShare, R.id.buttonHelp};
        // Each listed button gets a TrendsClickListener built with its position in ids.
        View view = inflate(inflater, container, R.layout.fragment_trends, ids, i -> new TrendsClickListener(this, i));
        buttonStartDate = view.findViewById(R.id.buttonStartDate);
        buttonEndDate = view.findViewById(R.id.buttonEndDate);

        buttonPeriod.setText(PERIODS[group]);
        // The first range spans the current year even though the grouping is months.
        range = getRange(Calendar.getInstance(), YEAR, functions);
        load();
        return view;
    }

    private void load() {
        // Runs on the executor so that the database queries in loadTable stay off the main thread.
        executor.execute(new TrendsRunnable(this, 0));
    }

    /**
     * A row per period of the range with the value of each series, then the totals.
     */
    private void loadTable() {
        // The header starts with the period column and adds one column for each filled slot.
        // series records which slot each column came from, because empty slots leave no column.
        List<Object> header = new ArrayList<>(Collections.singletonList(context.getString(R.string.report_period)));
        List<Integer> series = new ArrayList<>();
        for (int s = 0; s < SLOTS; s++) {
            if (slots[s] != null) {
                header.add(slots[s]);
                series.add(s);
            }
        }
        List<Object[]> cells = new ArrayList<>();
        cells.add(header.toArray());
        List<Long> keys = new ArrayList<>();
        // Walks the range one period per pass. Each pass finds the period holding day, then moves
        // day to that period's last day, so the loop's one-day step lands on the first day of the
        // next period. With months and a range starting on the 10th, the first pass covers that
        // month, day moves to its last day, and the step gives the 1st of the next month. The loop
        // stops once day's index passes the end of the range.
        for (Calendar day = toCalendar(range[0]); toIdx(format(day)).compareTo(toIdx(range[1])) <= 0; day.add(Calendar.DAY_OF_MONTH, 1)) {
            String[] period = getRange(day, group, functions);
            ContentValues values = new ContentValues();
            values.put("date", period[0]);
            values.put("time", "00:00");
            functions.putDateColumns(values);
            // putDateColumns derives the year and the period number of the period's first day from
            // the date put in values.
            int year = values.getAsInteger("year");
            int number = values.getAsInteger(COLUMNS[group]);
            // Key that the query results are matched on: the year alone for years, otherwise
            // year*100 plus the period number, so month 3 of year Y gives Y*100+3. A key's list
            // index is its row's index minus one, because row 0 is the header.
            keys.add(group == YEAR ? year : year * 100L + number);
            Object[] row = new Object[header.size()];
            // Periods with no movements keep 0.0 in every series.
            Arrays.fill(row, 0.0);
            row[0] = getLabel(group, year, number, values.getAsString("date_idx"));
            cells.add(row);
            day = toCalendar(period[1]);
        }
        for (int c = 1; c < header.size(); c++) {
            int s = series.get(c - 1);
            List<String> args = new ArrayList<>();
            // An account series drops the account filter (an empty list here) and nets its own
            // incomes against its expenses. A category series keeps the chosen accounts and sums
            // its amounts. Either way, one query per series groups the range's movements by the
            // period key of the grouping.
            String where = whereRange(range, slotAccounts[s] ? new ArrayList<>() : accounts, args)
                    + (slotAccounts[s] ? " AND account = ?" : " AND category = ?");
            args.add(slots[s]);
            String value = slotAccounts[s] ? "SUM(CASE WHEN sign = '+' THEN amount ELSE -amount END)" : "SUM(amount)";
            try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT " + KEYS[group] + ", " + value
                    + " FROM table_movements WHERE " + where + " GROUP BY 1", args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    // Groups whose key has no row are skipped. A key that is found fills column c
                    // of row index+1, past the header.
                    int index = keys.indexOf(cursor.getLong(0));
                    if (index >= 0) cells.get(index + 1)[c] = cursor.getDouble(1);
                }
            }
        }
        addTotal(cells);
        // table is replaced only after every query has finished, so show always reads a complete
        // table.
        table = cells;
    }

    private void show() {
        buttonStartDate.setText(functions.getShownDate(range[0]));
        buttonEndDate.setText(functions.getShownDate(range[1]));
        // The last row holds the totals. With no series, total has only its label cell: the loop
        // does not run, empty stays true, and the message asks the user to choose series instead
        // of saying there is no data.
        Object[] total = table.get(table.size() - 1);
        boolean empty = true;
        for (int c = 1; c < total.length; c++) {
            empty &= (Double) total[c] == 0;
        }
        textEmpty.setText(total.length == 1 ? R.string.trends_choose : R.string.report_empty);
        textEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // When every total is zero, the chart gets -1 instead of the chosen chart type.
        showChart(empty ? -1 : chartType, 1);
    }

    private void setRange(String start, String end, Dialog dialog) {
        // An invalid range leaves both the range and the dialog as they are.
        if (isValidRange(start, end)) {
            range = new String[]{start, end};
            dialog.dismiss();
            load();
        }
    }

    private void shift(int direction) {
        // Each end moves one period of the current grouping in direction (1 forward, -1 back). The
        // start takes the first day of its shifted period, and the end takes the last day of its
        // shifted period.
        range = new String[]{getNextRange(range[0], group, direction)[0], getNextRange(range[1], group, direction)[1]};
        load();
    }

    /**
     * First (side 0) or last (side 1) days of the latest periods, today's first.
     */
    private void showPeriods(int side, int kind) {
        ArrayList<String> dates = new ArrayList<>();
        // Each pass takes the period holding anchor and keeps its first or last day as shown text.
        // It then moves anchor to the day before that period starts, so the list runs back from
        // the current period, one period per row.
        Calendar anchor = Calendar.getInstance();
        for (int i = 0; i < PERIODS_OFFERED; i++) {
            String[] period = getRange(anchor, group, functions);
            dates.add(functions.getShownDate(period[side]));
            anchor = toCalendar(period[0]);
            anchor.add(Calendar.DAY_OF_MONTH, -1);
        }
        // kind goes to MultiTargetItemClickListener together with the shown dates;
        // onStartDateClick and onEndDateClick pass different kinds.
        Dialog dialog = customDialog.buildListDialog(dates);
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(new MultiTargetItemClickListener(this, dates, dialog, kind));
    }

    /**
     * Called as a dialog opens, so the dialog's edits start from the applied accounts and series.
     */
    private void copyPending() {
        copyAccounts();
        System.arraycopy(slots, 0, pendingSlots, 0, SLOTS);
        System.arraycopy(slotAccounts, 0, pendingSlotAccounts, 0, SLOTS);
    }

    /**
     * Stores the choice only in the pending arrays, then labels the row: the none text for an
     * empty slot, the account format for an account, otherwise the category name.
     */
    private void setSlot(int index, String name, boolean account, TextView textView) {
        pendingSlots[index] = name;
        pendingSlotAccounts[index] = account;
        textView.setText(name == null ? context.getString(R.string.trends_none)
                : account ? context.getString(R.string.trends_account, name) : name);
    }

    // ============================================
    // COMPARATORS
    // ============================================

    public static int compareCategories(ModelReportCategory first, ModelReportCategory second) {
        // The arguments are swapped so that larger amounts come first.
        return Double.compare(second.getAmount(), first.getAmount());
    }

    // ============================================
    // RUNNABLES
    // ============================================

    public static void loadChartData(FragmentTrends fragment) {
        // Runs on the executor thread; only the runnable posted to the main looper touches views.
        fragment.loadTable();
        new Handler(Looper.getMainLooper()).post(new TrendsRunnable(fragment, 1));
    }

    public static void showChart(FragmentTrends fragment) {
        // Skips showing when the fragment is no longer added, because the table can finish after
        // the fragment has been detached.
        if (fragment.isAdded()) {
            fragment.show();
        }
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void onAccountItemClick(FragmentTrends fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        // Toggles the check of the account at position in the adapter, which was built over
        // pendingAccounts.
        adapterAccountsSelection.toggle(position);
    }

    /**
     * An account as the series of the chosen slot.
     */
    public static void onAccountItemClick(FragmentTrends fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.setSlot(fragment.slotIndex, (String) parent.getItemAtPosition(position), true, fragment.textSlot);
        dialog.dismiss();
    }

    /**
     * Accounts whose movements the categories add up; none means every account.
     */
    public static void onAccountsClick(FragmentTrends fragment, View view) {
        fragment.copyPending();
        ArrayList<String> all = fragment.getAccounts();
        // Only one list: the title and items of the second list are 0 and null.
        Dialog dialog = fragment.showLists(R.string.table_accounts, all, 0, null);
        fragment.adapterAccounts = new AdapterAccountsSelection(fragment.context, all, fragment.pendingAccounts);
        ListView listAccounts = dialog.findViewById(R.id.listView);
        listAccounts.setAdapter(fragment.adapterAccounts);
        listAccounts.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.pendingAccounts, fragment.adapterAccounts, 25));
        View buttonAll = dialog.findViewById(R.id.buttonAll);
        buttonAll.setVisibility(View.VISIBLE);
        buttonAll.setOnClickListener(new TrendsListClickListener(fragment, all, 0));
        dialog.findViewById(R.id.buttonAccept).setOnClickListener(new TrendsDialogClickListener(fragment, dialog, 0));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new TrendsDialogClickListener(fragment, dialog, 1));
    }

    /**
     * The series: a row per slot (touch to choose, clear button), and the largest expense
     * categories of the range at once.
     */
    public static void onCategoriesClick(FragmentTrends fragment, View view) {
        fragment.copyPending();
        // No lists: the slot rows built below fill the dialog's rows layout.
        Dialog dialog = fragment.showLists(0, null, 0, null);
        LinearLayout layoutRows = dialog.findViewById(R.id.layoutRows);
        for (int i = 0; i < SLOTS; i++) {
            View row = LayoutInflater.from(fragment.context).inflate(R.layout.row_trends_slot, layoutRows, false);
            TextView text = row.findViewById(R.id.textSlot);
            // Each row starts from the applied slot, which also resets that slot's pending copy.
            fragment.setSlot(i, fragment.slots[i], fragment.slotAccounts[i], text);
            text.setOnClickListener(new TrendsTextDialogClickListener(fragment, text, i, dialog, 0));
            row.findViewById(R.id.buttonClear).setOnClickListener(new TrendsTextDialogClickListener(fragment, text, i, dialog, 1));
            layoutRows.addView(row);
        }

        ArrayList<ModelReportCategory> largest = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // Expense totals per category over the current range and accounts: only movements with
        // sign '-' are summed, giving one total per category.
        String where = whereRange(fragment.range, fragment.accounts, args);
        try (Cursor cursor = fragment.database.getReadableDatabase().rawQuery("SELECT category, SUM(amount) FROM table_movements WHERE "
                + where + " AND sign = '-' GROUP BY category", args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                largest.add(new ModelReportCategory(cursor.getString(0), cursor.getDouble(1)));
            }
        }
        largest.sort(new ComparatorDispatcher(14));
        View buttonAll = dialog.findViewById(R.id.buttonAll);
        buttonAll.setVisibility(View.VISIBLE);
        buttonAll.setOnClickListener(new TrendsListClickListener(fragment, largest, 1));
        dialog.findViewById(R.id.buttonAccept).setOnClickListener(new TrendsDialogClickListener(fragment, dialog, 0));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new TrendsDialogClickListener(fragment, dialog, 1));
        // Kept in the field so that onSelectCategoriesClick can reach this dialog's slot rows.
        fragment.dialog = dialog;
    }

    /**
     * A category as the series of the chosen slot.
     */
    public static void onCategoryItemClick(FragmentTrends fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.setSlot(fragment.slotIndex, (String) parent.getItemAtPosition(position), false, fragment.textSlot);
        dialog.dismiss();
    }

    public static void onChartTypeClick(FragmentTrends fragment, View view) {
        // Kept in the field because onTrendsOptionItemClick dismisses it after storing the chosen
        // position as the chart type.
        fragment.dialog = fragment.customDialog.buildListDialog(fragment.getStrings(R.string.report_bars, R.string.report_lines));
        ((ListView) fragment.dialog.findViewById(R.id.listView)).setOnItemClickListener(new ItemClickRouter(5, fragment, view));
    }

    /**
     * Applies the accounts or the series chosen in the dialog.
     */
    public static void onDialogAcceptClick(FragmentTrends fragment, Dialog dialog, View view) {
        // Both the accounts and the slots are applied, whichever dialog was accepted. The
        // untouched half is unchanged, because copyPending made its pending copy equal to the
        // applied values when the dialog opened.
        fragment.accounts.clear();
        fragment.accounts.addAll(fragment.pendingAccounts);
        System.arraycopy(fragment.pendingSlots, 0, fragment.slots, 0, SLOTS);
        System.arraycopy(fragment.pendingSlotAccounts, 0, fragment.slotAccounts, 0, SLOTS);
        dialog.dismiss();
        fragment.load();
    }

    public static void onDialogCancelClick(FragmentTrends fragment, Dialog dialog, View view) {
        // The pending edits are left as they are, and copyPending overwrites them when a dialog
        // next opens.
        dialog.dismiss();
    }

    public static void onDialogCloseClick(FragmentTrends fragment, Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onEndDateClick(FragmentTrends fragment, View view) {
        fragment.showPeriods(1, 28);
    }

    public static void onHelpClick(FragmentTrends fragment, View view) {
        fragment.customDialog.showDialog(R.string.section_trends, fragment.context.getString(R.string.trends_help),
                R.layout.dialog_information);
    }

    /**
     * First period of the range.
     */
    public static void onStartPeriodItemClick(FragmentTrends fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        // The list holds shown dates, so getStoredDate turns the chosen one back into the stored
        // form before the range is checked.
        fragment.setRange(fragment.functions.getStoredDate((String) list.get(position)), fragment.range[1], dialog);
    }

    public static void onNextClick(FragmentTrends fragment, View view) {
        fragment.shift(1);
    }

    public static void onSlotClearClick(FragmentTrends fragment, TextView textView, int index, Dialog dialog, View view) {
        fragment.setSlot(index, null, false, textView);
    }

    /**
     * Opens the categories and accounts to choose the series of one slot.
     */
    public static void onSlotClick(FragmentTrends fragment, TextView textView, int index, Dialog dialog, View view) {
        // Remembered for the item click of the choosing dialog, which then fills this slot and
        // this row.
        fragment.slotIndex = index;
        fragment.textSlot = textView;
        // The first list holds the categories in their stored number order, and the second holds
        // the accounts.
        Dialog dialogChoose = fragment.showLists(R.string.table_categories, fragment.database.getList("SELECT category FROM table_categories ORDER BY number"),
                R.string.table_accounts, fragment.getAccounts());
        ((ListView) dialogChoose.findViewById(R.id.listView)).setOnItemClickListener(new TrendsItemClickListener(fragment, dialogChoose, 1));
        ((ListView) dialogChoose.findViewById(R.id.listView2)).setOnItemClickListener(new TrendsItemClickListener(fragment, dialogChoose, 0));
        // With no Accept button, touching an item chooses it and closes the dialog.
        dialogChoose.findViewById(R.id.buttonAccept).setVisibility(View.GONE);
        dialogChoose.findViewById(R.id.buttonCancel).setOnClickListener(new TrendsDialogClickListener(fragment, dialogChoose, 2));
    }

    public static void onPeriodClick(FragmentTrends fragment, View view) {
        // The first grouping in PERIODS is left out, so popup position p stands for group p+1.
        List<String> items = fragment.getStrings(PERIODS).subList(1, PERIODS.length);
        PopupWindow popup = fragment.showPopup(view, items);
        ((ListView) popup.getContentView()).setOnItemClickListener(new MultiTargetItemClickListener(fragment, popup, items, 26));
    }

    /**
     * Weeks, fortnights, months or years; the range grows to whole periods.
     */
    public static void onPopupItemClick(FragmentTrends fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        int group = position + 1;
        fragment.group = group;
        fragment.buttonPeriod.setText(PERIODS[group]);
        // The start goes back to the first day of its period under the new grouping, and the end
        // goes forward to the last day of its period.
        fragment.range = new String[]{getRange(toCalendar(fragment.range[0]), group, fragment.functions)[0],
                getRange(toCalendar(fragment.range[1]), group, fragment.functions)[1]};
        popupWindow.dismiss();
        fragment.load();
    }

    public static void onPreviousClick(FragmentTrends fragment, View view) {
        fragment.shift(-1);
    }

    /**
     * Last period of the range.
     */
    public static void onEndPeriodItemClick(FragmentTrends fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        // Keeps the start; the new end must still pass isValidRange.
        fragment.setRange(fragment.range[0], fragment.functions.getStoredDate((String) list.get(position)), dialog);
    }

    public static void onSelectAccountsClick(FragmentTrends fragment, ArrayList list, View view) {
        // Replaces the pending selection and redraws the checks; nothing is applied until Accept.
        fragment.pendingAccounts.clear();
        fragment.pendingAccounts.addAll(list);
        fragment.adapterAccounts.notifyDataSetChanged();
    }

    /**
     * The largest categories (sorted by compareCategories) fill the slots.
     */
    public static void onSelectCategoriesClick(FragmentTrends fragment, ArrayList list, View view) {
        LinearLayout layoutRows = fragment.dialog.findViewById(R.id.layoutRows);
        for (int i = 0; i < SLOTS; i++) {
            // Slot i takes the category at index i of the list, and when the list has fewer than
            // four entries the remaining slots are cleared. Child i of layoutRows is slot i's row,
            // because onCategoriesClick added the rows in slot order.
            String name = i < list.size() ? ((ModelReportCategory) list.get(i)).getCategory() : null;
            fragment.setSlot(i, name, false, layoutRows.getChildAt(i).findViewById(R.id.textSlot));
        }
    }

    public static void onShareClick(FragmentTrends fragment, View view) {
        fragment.send(R.string.section_trends, null);
    }

    public static void onStartDateClick(FragmentTrends fragment, View view) {
        fragment.showPeriods(0, 27);
    }

    public static void onTrendsOptionItemClick(FragmentTrends fragment, Button button, AdapterView<?> parent, View view, int position, long id) {
        // The table is unchanged, so show redraws the chart without reloading.
        fragment.chartType = position;
        button.setText((String) parent.getItemAtPosition(position));
        fragment.dialog.dismiss();
        fragment.show();
    }
}
