/*
 * Report of the expenses or incomes of a period by category: each change of period, accounts,
 * sign, sort or transfers setting queues a reload, which sums the movements by category on the
 * background thread, turns them into shares of the total and sorted rows, and posts their display
 * back to the main thread. The static handlers are the targets of the dispatcher listeners; they
 * read and change the fragment's fields directly. Dialogs edit pending values (unit, accounts,
 * dates) that onDialogAcceptClick applies before reloading, while cancel only dismisses. Chart and
 * colour choices only redraw the loaded table.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.FragmentAgenda.toCalendar;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dispatch.ComparatorDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.activities.SelectionItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * Report by category section of the main screen: the expenses or incomes of a period by category
 * with their share of the total, as a table or a pie, the movements of one category, and the
 * report shared as text or exported as CSV.
 */
public class FragmentReportByCategory extends FragmentReport {

    /**
     * Preference key for including transfers; every read defaults to true.
     */
    private static final String TRANSFERS = "transfers_reports_by_category";

    private SharedPreferences preferences;
    private Button buttonTransfers;
    private AdapterAccountsSelection adapterAccounts;

    /**
     * Kind of period used by previous, next and today; a custom date range keeps the last kind.
     */
    private int unit = MONTH;
    /**
     * Kind chosen in the dates dialog, applied only on accept.
     */
    private int pendingUnit;
    /**
     * "-" for expenses, "+" for incomes, matched against the sign column.
     */
    private String sign = "-";
    private boolean sortByAmount = true;
    private boolean showChart;
    private int colorScale = 1;
    private ArrayList<String> allAccounts = new ArrayList<>();
    /**
     * Same categories, in the same order, as rows 1 to n of `table`, so a list position indexes
     * this list; set together with `table` after a load.
     */
    private volatile List<ModelReportCategory> rows = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cases 13 and 14 are the select-all and select-none buttons of the accounts dialog.
        int[] ids = {R.id.buttonPeriod, R.id.buttonPrevious, R.id.buttonNext, R.id.buttonAccount, R.id.buttonSign,
                R.id.buttonSort, R.id.buttonChart, R.id.buttonColors, R.id.buttonShare, R.id.buttonExport,
                R.id.buttonDates, R.id.buttonToday, R.id.buttonTransfers, R.id.buttonAll, R.id.buttonNone, R.id.buttonSearch};
        // The listener receives each button's index in `ids`.
        View view = inflate(inflater, container, R.layout.fragment_report_by_category, ids, i -> new ReportByCategoryClickListener(this, i));
        preferences = functions.getSharedPreferences();
        buttonTransfers = view.findViewById(R.id.buttonTransfers);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 7));

        buttonPeriod.setText(PERIODS[unit]);
        ((Button) view.findViewById(R.id.buttonColors)).setText(context.getString(R.string.report_colors, colorScale));
        buttonTransfers.setText(preferences.getBoolean(TRANSFERS, true) ? R.string.report_transfers_on : R.string.report_transfers_off);
        // Starts on the month that holds today.
        range = getRange(Calendar.getInstance(), unit, functions);
        load();
        return view;
    }

    private void load() {
        // Queues the work on the single executor; the rows on screen stay until the new ones are
        // posted back.
        executor.execute(new ReportByCategoryRunnable(this, 0));
    }

    /**
     * Total of each category of the sign, its share of the total of them all, sorted.
     */
    private void loadRows() {
        List<String> args = new ArrayList<>();
        // Placeholders and arguments line up: the two dates and the accounts from whereRange
        // first, then the sign.
        String where = whereRange(range, accounts, args) + " AND sign = ?" + (preferences.getBoolean(TRANSFERS, true) ? "" : " AND transfer = 0");
        args.add(sign);
        List<ModelReportCategory> list = new ArrayList<>();
        double total = 0;
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT category, SUM(amount) FROM table_movements WHERE "
                + where + " GROUP BY category", args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                list.add(new ModelReportCategory(cursor.getString(0), cursor.getDouble(1)));
                total += cursor.getDouble(1);
            }
        }
        double shares = 0;
        for (ModelReportCategory item : list) {
            // Share of each category, guarded against a zero total; amounts 30 and 70 give 30 and
            // 70 and a total of 100.
            item.setPercentage(total == 0 ? 0 : item.getAmount() * 100 / total);
            // The sum of the shares becomes the total row's share, about 100, or 0 when no
            // category has movements.
            shares += item.getPercentage();
        }
        // Sorted here, before the table is built, so the list order, the table and `rows` all
        // agree.
        list.sort(new ComparatorDispatcher(sortByAmount ? 8 : 7));

        List<Object[]> cells = new ArrayList<>();
        cells.add(new Object[]{context.getString(R.string.report_category), context.getString(R.string.report_amount),
                context.getString(R.string.report_share)});
        for (ModelReportCategory item : list) {
            cells.add(new Object[]{item.getCategory(), item.getAmount(), getShare(item.getPercentage())});
        }
        addTotal(cells);
        // addTotal leaves 0.0 in the text share column, so it is replaced with the summed share.
        cells.get(cells.size() - 1)[2] = getShare(shares);
        // Both fields are set only once the lists are complete, so the main thread never reads a
        // half-built report.
        rows = list;
        table = cells;
    }

    private static String getShare(double percentage) {
        // Two decimals in the device locale, for example 12.5 becomes "12.50 %".
        return String.format(Locale.getDefault(), "%.2f %%", percentage);
    }

    private void showRows() {
        textPeriod.setText(getRangeText());
        showTable();
        // The pie uses the amount column for slices and the share column in their names.
        showChart(showChart ? ViewGraphics.PIE : -1, colorScale);
    }

    private void setRange(String[] range) {
        this.range = range;
        load();
    }

    private void setSign(String sign) {
        this.sign = sign;
        load();
    }

    /**
     * List dialog of options; the item click goes to onSignItemClick, onChartItemClick or
     * onColorsItemClick (action 0 to 2) or, for action 3, to onAdapterListItemClick.
     */
    private void showOptions(View view, List<String> items, int action) {
        dialog = customDialog.buildListDialog(items);
        ListView listView = dialog.findViewById(R.id.listView);
        listView.setOnItemClickListener(action == 3 ? new MultiTargetItemClickListener(this, listView.getAdapter(), view, 20)
                : action == 2 ? new ReportByCategoryItemClickListener(this, items, (TextView) view, dialog)
                : new ReportByCategoryItemClickListener(this, (TextView) view, items, dialog, action));
    }

    private void setOption(TextView textView, List list, int position, Dialog dialog) {
        textView.setText((String) list.get(position));
        dialog.dismiss();
        // Only redraws: chart and colour choices do not change the loaded data.
        showRows();
    }

    private void setPendingRange(String[] range, int unit) {
        pendingUnit = unit;
        // Only the dialog's date texts change here; the report's range and unit change on accept.
        // This needs the dates dialog open, with `textStartDate` and `dialog` set.
        textStartDate.setText(functions.getShownDate(range[0]));
        ((TextView) dialog.findViewById(R.id.textEndDate)).setText(functions.getShownDate(range[1]));
    }

    private void showCategory(String category) {
        List<String> args = new ArrayList<>();
        String where = whereRange(range, accounts, args) + " AND category = ? ORDER BY date_idx";
        args.add(category);
        // Movements of the category within the report's dates and accounts, in date order.
        Cursor cursor = database.getReadableDatabase().rawQuery(MOVEMENTS + where, args.toArray(new String[0]));
        // The cursor stays open for the movements dialog, which receives it with its close mode.
        showMovements(category, cursor, 24, 15);
    }

    // ============================================
    // COMPARATORS
    // ============================================

    public static int compareCategoriesByAmount(ModelReportCategory first, ModelReportCategory second) {
        // Larger amounts first (second compared with first); equal amounts fall back to the name.
        int compare = Double.compare(second.getAmount(), first.getAmount());
        return compare != 0 ? compare : compareCategoriesByName(first, second);
    }

    public static int compareCategoriesByName(ModelReportCategory first, ModelReportCategory second) {
        // Case is ignored, so "food" and "Food" sort together.
        return first.getCategory().compareToIgnoreCase(second.getCategory());
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleReportDialogClick(FragmentReportByCategory fragment, Cursor cursor, Dialog dialog, View view) {
        // The cursor is closed before the dialog goes, once the movement rows no longer need it.
        cursor.close();
        dialog.dismiss();
    }

    public static void onAccountItemClick(FragmentReportByCategory fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        // Marks or unmarks the account in the pending list only; nothing changes until accept.
        adapterAccountsSelection.toggle(position);
    }

    /**
     * Sort order by name or by amount.
     */
    public static void onAdapterListItemClick(FragmentReportByCategory fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        // The items are name then amount, so position 1 sorts by amount; the data is reloaded
        // because sorting happens in loadRows.
        fragment.sortByAmount = position == 1;
        textView.setText(adapterList.getItem(position));
        fragment.dialog.dismiss();
        fragment.load();
    }

    /**
     * The kind of period: day, week, fortnight, month or year.
     */
    public static void onPeriodClick(FragmentReportByCategory fragment, View view) {
        List<String> items = fragment.getStrings(PERIODS);
        // The popup's items follow PERIODS, so a position is a period constant.
        PopupWindow popup = fragment.showPopup(view, items);
        ((ListView) popup.getContentView()).setOnItemClickListener(new MultiTargetItemClickListener(fragment, popup, items, 18));
    }

    public static void onPreviousClick(FragmentReportByCategory fragment, View view) {
        // Steps back from the start of the range; a custom range moves to the whole period of the
        // current kind before its start.
        fragment.setRange(fragment.getNextRange(fragment.range[0], fragment.unit, -1));
    }

    public static void onNextClick(FragmentReportByCategory fragment, View view) {
        fragment.setRange(fragment.getNextRange(fragment.range[1], fragment.unit, 1));
    }

    /**
     * Accounts of the report, several at once; none means every account.
     */
    public static void onAccountClick(FragmentReportByCategory fragment, View view) {
        fragment.allAccounts = fragment.getAccounts();
        // Copies the applied accounts so the dialog can be cancelled without changing them.
        fragment.copyAccounts();
        // A null start-date field tells onDialogAcceptClick that this is the accounts dialog,
        // which has no dates to read.
        fragment.textStartDate = null;
        Dialog dialog = fragment.showLists(R.string.table_accounts, fragment.allAccounts, 0, null);
        fragment.dialog = dialog;
        fragment.adapterAccounts = new AdapterAccountsSelection(fragment.context, fragment.allAccounts, fragment.pendingAccounts);
        ListView listAccounts = dialog.findViewById(R.id.listView);
        listAccounts.setAdapter(fragment.adapterAccounts);
        listAccounts.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.pendingAccounts, fragment.adapterAccounts, 19));
        for (int i = 0; i < 2; i++) {
            View button = dialog.findViewById(i == 0 ? R.id.buttonAll : R.id.buttonNone);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new ReportByCategoryClickListener(fragment, 13 + i));
        }
        dialog.findViewById(R.id.buttonAccept).setOnClickListener(new ReportByCategoryDialogClickListener(fragment, dialog, 0));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new ReportByCategoryDialogClickListener(fragment, dialog, 1));
    }

    /**
     * Expenses or incomes.
     */
    public static void onSignClick(FragmentReportByCategory fragment, View view) {
        // Position 0 is expenses and 1 incomes, as onSignItemClick reads them.
        fragment.showOptions(view, fragment.getStrings(R.string.report_expenses, R.string.report_incomes), 0);
    }

    public static void onSortClick(FragmentReportByCategory fragment, View view) {
        fragment.showOptions(view, fragment.getStrings(R.string.report_sort_name, R.string.report_sort_amount), 3);
    }

    /**
     * Table or pie chart.
     */
    public static void onChartClick(FragmentReportByCategory fragment, View view) {
        // Position 1 is the pie, as onChartItemClick reads it.
        fragment.showOptions(view, fragment.getStrings(R.string.report_table, R.string.report_pie), 1);
    }

    /**
     * Colour palette of the pie (utils.Colors scales 1 to 6).
     */
    public static void onColorsClick(FragmentReportByCategory fragment, View view) {
        List<String> items = new ArrayList<>();
        // Item i - 1 stands for scale i, as onColorsItemClick reads it.
        for (int i = 1; i <= 6; i++) {
            items.add(fragment.context.getString(R.string.report_colors, i));
        }
        fragment.showOptions(view, items, 2);
    }

    public static void onShareClick(FragmentReportByCategory fragment, View view) {
        fragment.send(R.string.section_report_by_category, null);
    }

    public static void onExportClick(FragmentReportByCategory fragment, View view) {
        fragment.send(R.string.section_report_by_category, "report_by_category.csv");
    }

    /**
     * Dates dialog: the current or previous period of any kind, or any two dates.
     */
    public static void onDatesClick(FragmentReportByCategory fragment, View view) {
        List<String> items = fragment.getStrings(PERIODS);
        // Both lists are built from PERIODS, so a position is a period constant.
        Dialog dialog = fragment.showLists(R.string.report_current, items, R.string.report_previous, items);
        fragment.dialog = dialog;
        // The kind is reset so a cancelled earlier choice does not carry over.
        fragment.pendingUnit = fragment.unit;
        // Refills the pending accounts so that accept, which copies them back, keeps the current
        // accounts.
        fragment.copyAccounts();
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(new ReportByCategoryDialogItemClickListener(fragment, dialog, 0));
        ((ListView) dialog.findViewById(R.id.listView2)).setOnItemClickListener(new ReportByCategoryDialogItemClickListener(fragment, dialog, 1));
        TextView[] dates = fragment.showDates(dialog);
        // A non-null field marks the dates dialog for onDialogAcceptClick.
        fragment.textStartDate = dates[0];
        for (int i = 0; i < 2; i++) {
            dates[i].setOnClickListener(new ReportByCategoryTextClickListener(fragment, dates[i], i));
        }
        dialog.findViewById(R.id.buttonAccept).setOnClickListener(new ReportByCategoryDialogClickListener(fragment, dialog, 0));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new ReportByCategoryDialogClickListener(fragment, dialog, 1));
    }

    /**
     * Back to the period that holds today.
     */
    public static void onTodayClick(FragmentReportByCategory fragment, View view) {
        // Keeps the current kind of period.
        fragment.setRange(getRange(Calendar.getInstance(), fragment.unit, fragment.functions));
    }

    /**
     * Shows or leaves out the transfers between accounts.
     */
    public static void onTransfersClick(FragmentReportByCategory fragment, View view) {
        // Stored in the preferences, so the choice holds for the next screens too.
        boolean transfers = !fragment.preferences.getBoolean(TRANSFERS, true);
        fragment.preferences.edit().putBoolean(TRANSFERS, transfers).apply();
        fragment.buttonTransfers.setText(transfers ? R.string.report_transfers_on : R.string.report_transfers_off);
        fragment.load();
    }

    public static void onAllClick(FragmentReportByCategory fragment, View view) {
        fragment.pendingAccounts.clear();
        fragment.pendingAccounts.addAll(fragment.allAccounts);
        // The pending list is the adapter's selection, so the checks only need a redraw.
        fragment.adapterAccounts.notifyDataSetChanged();
    }

    public static void onNoneClick(FragmentReportByCategory fragment, View view) {
        fragment.pendingAccounts.clear();
        fragment.adapterAccounts.notifyDataSetChanged();
    }

    /**
     * Any category, to see its movements in the period.
     */
    public static void onSearchClick(FragmentReportByCategory fragment, View view) {
        // Every category, ordered by its number column, not only those with movements in the
        // period.
        ArrayList<String> categories = fragment.database.getList("SELECT category FROM table_categories ORDER BY number");
        Dialog dialog = fragment.customDialog.buildListDialog(categories);
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(
                new SelectionItemClickListener(fragment, categories, (TextView) view, dialog, 2));
    }

    public static void onCategoryReportItemClick(FragmentReportByCategory fragment, AdapterView<?> parent, View view, int position, long id) {
        // A position in the list is the same index in `rows`, as both come from the same sorted
        // list.
        fragment.showCategory(fragment.rows.get(position).getCategory());
    }

    public static void onCategoryRowClick(FragmentReportByCategory fragment, Cursor cursor, View view) {
        fragment.showMovement(cursor, view, 18);
    }

    /**
     * Accepts the accounts dialog, or the dates dialog with its dates and kind of period.
     */
    public static void onDialogAcceptClick(FragmentReportByCategory fragment, Dialog dialog, View view) {
        if (fragment.textStartDate != null) {
            // Both fields show dates in the display form, so they are turned back into
            // "dd/MM/yyyy" first.
            String start = fragment.functions.getStoredDate(fragment.textStartDate.getText().toString());
            String end = fragment.functions.getStoredDate(((TextView) dialog.findViewById(R.id.textEndDate)).getText().toString());
            if (!fragment.isValidRange(start, end)) {
                // An end before the start keeps the dialog open after the error message.
                return;
            }
            fragment.range = new String[]{start, end};
            fragment.unit = fragment.pendingUnit;
            fragment.buttonPeriod.setText(PERIODS[fragment.unit]);
        }
        // Reached from both dialogs; after the dates dialog the pending accounts equal the current
        // ones.
        fragment.accounts.clear();
        fragment.accounts.addAll(fragment.pendingAccounts);
        dialog.dismiss();
        fragment.load();
    }

    public static void onDialogCancelClick(FragmentReportByCategory fragment, Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCurrentPeriodItemClick(FragmentReportByCategory fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The period of that kind holding today.
        fragment.setPendingRange(getRange(Calendar.getInstance(), position, fragment.functions), position);
    }

    public static void onPreviousPeriodItemClick(FragmentReportByCategory fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The period of that kind before the one holding the date functions.getDate() gives.
        fragment.setPendingRange(fragment.getNextRange(fragment.functions.getDate(), position, -1), position);
    }

    public static void onSignItemClick(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        textView.setText((String) list.get(position));
        dialog.dismiss();
        // Reloads, since the sign is part of the query.
        fragment.setSign(position == 0 ? "-" : "+");
    }

    public static void onChartItemClick(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        fragment.showChart = position == 1;
        fragment.setOption(textView, list, position, dialog);
    }

    public static void onColorsItemClick(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        // Positions 0 to 5 give scales 1 to 6.
        fragment.colorScale = position + 1;
        fragment.setOption(textView, list, position, dialog);
    }

    public static void onListItemClick(FragmentReportByCategory fragment, ArrayList list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        dialog.dismiss();
        // Shows the chosen category's movements without changing the report.
        fragment.showCategory((String) list.get(position));
    }

    public static void onPopupItemClick(FragmentReportByCategory fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        fragment.unit = position;
        fragment.buttonPeriod.setText(PERIODS[position]);
        popupWindow.dismiss();
        // The new kind's period that holds the current range's start, for example switching a
        // month to a week gives the week holding the month's first day.
        fragment.setRange(getRange(toCalendar(fragment.range[0]), position, fragment.functions));
    }

    public static void onStartDateClick(FragmentReportByCategory fragment, TextView textView, View view) {
        fragment.pickDate(textView);
    }

    public static void onEndDateClick(FragmentReportByCategory fragment, TextView textView, View view) {
        fragment.pickDate(textView);
    }

    // ============================================
    // RUNNABLES
    // ============================================

    public static void loadInBackground(FragmentReportByCategory fragment) {
        // Runs on the calling thread, the executor here, then posts the display to the main
        // thread, where views may be touched.
        fragment.loadRows();
        new Handler(Looper.getMainLooper()).post(new ReportByCategoryRunnable(fragment, 1));
    }

    public static void showLoaded(FragmentReportByCategory fragment) {
        // The fragment may have been detached while the load ran; then its views are no longer
        // shown and nothing is drawn.
        if (fragment.isAdded()) {
            fragment.showRows();
        }
    }
}
