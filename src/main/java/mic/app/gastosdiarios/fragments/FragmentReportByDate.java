/*
 * Builds a report of movement totals per period of the chosen grouping, then shows it as a table
 * or a chart and opens the movements behind a row. Every filter change (grouping, type, range,
 * accounts, category) ends in load, which hands a ReportByDateRunnable to the executor.
 * loadInBackground runs loadRows and posts a second runnable to the main looper, whose showLoaded
 * draws only while the fragment is still added. loadRows writes rows and table together, and the
 * click handlers read them back by list position. The search dialog stages its sort and accounts
 * in pendingSort and pendingAccounts, which reach the report only on accept.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.FragmentAgenda.toCalendar;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

import app.dispatch.ComparatorDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.activities.SelectionItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.models.ModelReportDouble;
import mic.app.gastosdiarios.models.ModelReportSimple;

/**
 * Report by date section of the main screen: the expenses, incomes or balance of a period grouped
 * by day, week, fortnight, month or year, as a table or a chart, to share as text or export as CSV.
 */
public class FragmentReportByDate extends FragmentReport {

    /**
     * Values of type. They also index the names array in loadRows, so EXPENSES and INCOMES must
     * stay 0 and 1 and BALANCE must stay 2.
     */
    private static final int EXPENSES = 0, INCOMES = 1, BALANCE = 2;

    private Button buttonAccount;
    private TextView textEndDate;

    /**
     * Index into PERIODS, COLUMNS and KEYS. It starts on MONTH and changes only through
     * onPeriodItemClick.
     */
    private int group = MONTH;
    private int type = EXPENSES;
    /**
     * -1 shows the table and 0 or higher shows a chart kind. It is set from the popup position
     * minus one.
     */
    private int chart = -1;
    /**
     * sortByAmount drives the sort in loadRows. pendingSort holds the search dialog's choice until
     * onDialogAcceptClick copies it over.
     */
    private boolean sortByAmount, pendingSort;
    /**
     * Empty means no category filter.
     */
    private String category = "";
    /**
     * Filled by loadRows and read by the click handlers on the main thread, so it is volatile. It
     * is replaced as a whole and never changed in place.
     */
    private volatile List<Object> rows = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] ids = {R.id.buttonPeriod, R.id.buttonPrevious, R.id.buttonNext, R.id.buttonAccount, R.id.buttonCategory,
                R.id.buttonExpenses, R.id.buttonIncomes, R.id.buttonBalance, R.id.buttonChart, R.id.buttonExport,
                R.id.buttonShare, R.id.buttonSearch};
        View view = inflate(inflater, container, R.layout.fragment_report_by_date, ids, i -> new ReportDateClickRouter(this, i));
        buttonAccount = view.findViewById(R.id.buttonAccount);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 8));

        buttonPeriod.setText(PERIODS[group]);
        // The range must be set before load, because getWhere reads it while building the query.
        range = getRange(Calendar.getInstance(), getUnit(), functions);
        load();
        return view;
    }

    /**
     * Groupings up to WEEK page through a month at a time and coarser ones through a year.
     * Previous, next and period changes all use this unit.
     */
    private int getUnit() {
        return group <= WEEK ? MONTH : YEAR;
    }

    private void load() {
        executor.execute(new ReportByDateRunnable(this, 0));
    }

    /**
     * Adds each bound value to args in the same order as its ? in the returned clause, so callers
     * must append their own later placeholders only after calling this.
     */
    private String getWhere(List<String> args) {
        String where = whereRange(range, accounts, args);
        if (!category.isEmpty()) {
            where += " AND category = ?";
            args.add(category);
        }
        // Transfers are included unless this preference is turned off, since its default is true.
        boolean transfers = functions.getSharedPreferences().getBoolean("transfers_reports_by_date", true);
        return transfers ? where : where + " AND transfer = 0";
    }

    /**
     * One query returns, for each period, the earliest date_idx, the year, the grouping column,
     * and the expense and income sums split by sign.
     */
    private void loadRows() {
        List<String> args = new ArrayList<>();
        String sql = "SELECT MIN(date_idx), year, " + COLUMNS[group] + ", SUM(CASE WHEN sign = '-' THEN amount ELSE 0 END), "
                + "SUM(CASE WHEN sign = '+' THEN amount ELSE 0 END) FROM table_movements WHERE " + getWhere(args)
                + " GROUP BY " + KEYS[group];
        List<Object> list = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                // The label comes from the grouping values. The MIN(date_idx) is kept as the row's
                // date key for sorting and for onDateReportItemClick.
                String label = getLabel(group, cursor.getInt(1), cursor.getInt(2), cursor.getString(0));
                double expense = cursor.getDouble(3);
                double income = cursor.getDouble(4);
                // For expenses or incomes, a period with a zero sum is dropped. For example, with
                // type INCOMES a month of only expenses gives amount 0 and no row. For balance
                // every period stays.
                double amount = type == EXPENSES ? expense : income;
                if (type == BALANCE) {
                    list.add(new ModelReportDouble(label, cursor.getString(0), expense, income));
                } else if (amount != 0) {
                    list.add(new ModelReportSimple(label, cursor.getString(0), amount));
                }
            }
        }
        // The comparator index is 9 or 10 for simple rows and 11 or 12 for balance rows, one
        // higher when sorting by amount. For example, BALANCE sorted by amount gives 12.
        list.sort(new ComparatorDispatcher((type == BALANCE ? 11 : 9) + (sortByAmount ? 1 : 0)));

        int[] names = {R.string.report_expenses, R.string.report_incomes, R.string.report_balance};
        List<Object[]> cells = new ArrayList<>();
        // Row 0 of table is this header, so table row i + 1 matches rows entry i.
        cells.add(type == BALANCE
                ? new Object[]{context.getString(R.string.report_period), context.getString(names[0]),
                context.getString(names[1]), context.getString(names[2])}
                : new Object[]{context.getString(R.string.report_period), context.getString(names[type])});
        for (Object row : list) {
            if (row instanceof ModelReportDouble) {
                ModelReportDouble item = (ModelReportDouble) row;
                cells.add(new Object[]{item.getLabel(), item.getExpense(), item.getIncome(), item.getBalance()});
            } else {
                cells.add(new Object[]{((ModelReportSimple) row).getLabel(), ((ModelReportSimple) row).getAmount()});
            }
        }
        addTotal(cells);
        // rows is set before table, and both come from the same run, so the position mapping
        // between them holds.
        rows = list;
        table = cells;
    }

    /**
     * Redraws from the stored table and chart choice without querying again.
     */
    private void showRows() {
        textPeriod.setText(getRangeText());
        showTable();
        showChart(chart, 1);
    }

    /**
     * Type and category are part of the query, so both setters end in load.
     */
    private void setType(int type) {
        this.type = type;
        load();
    }

    /**
     * An empty category clears the filter. The dialog is closed after the button text is set.
     */
    private void setCategory(String category, TextView textView, String text, Dialog dialog) {
        this.category = category;
        textView.setText(text);
        dialog.dismiss();
        load();
    }

    // ============================================
    // COMPARATORS
    // ============================================

    public static int compareDoubleByAmount(ModelReportDouble first, ModelReportDouble second) {
        // Comparing second against first puts the larger balance first.
        return Double.compare(second.getBalance(), first.getBalance());
    }

    public static int compareDoubleByDate(ModelReportDouble first, ModelReportDouble second) {
        // Sorts ascending by the period's earliest date_idx, compared as text.
        return first.getDateIdx().compareTo(second.getDateIdx());
    }

    public static int compareSimpleByAmount(ModelReportSimple first, ModelReportSimple second) {
        // Comparing second against first puts larger amounts first.
        return Double.compare(second.getAmount(), first.getAmount());
    }

    public static int compareSimpleByDate(ModelReportSimple first, ModelReportSimple second) {
        return first.getDateIdx().compareTo(second.getDateIdx());
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleReportDialogClick(FragmentReportByDate fragment, Cursor cursor, Dialog dialog, View view) {
        // The cursor is closed before the dialog is dismissed.
        cursor.close();
        dialog.dismiss();
    }

    public static void onAccountClick(FragmentReportByDate fragment, View view) {
        List<String> items = fragment.getAccounts();
        // The "all" entry sits at index 0, which onAccountItemClick reads as no account filter.
        items.add(0, fragment.context.getString(R.string.account_all));
        Dialog dialog = fragment.customDialog.buildListDialog(items);
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(new ReportDateItemClickListener(fragment, dialog, 1));
    }

    public static void onAccountItemClick(FragmentReportByDate fragment, ArrayList list, AdapterAccountsSelection adapter, AdapterView<?> parent, View view, int position, long itemId) {
        // Only toggles the pending selection in the search dialog. Nothing reaches the report
        // until accept.
        adapter.toggle(position);
    }

    public static void onAccountItemClick(FragmentReportByDate fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // A pick here replaces any multiple selection made in the search dialog. Position 0 leaves
        // the list empty, meaning all accounts.
        fragment.accounts.clear();
        if (position > 0) {
            fragment.accounts.add((String) parent.getItemAtPosition(position));
        }
        fragment.buttonAccount.setText((String) parent.getItemAtPosition(position));
        dialog.dismiss();
        fragment.load();
    }

    public static void onAdapterListItemClick(FragmentReportByDate fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        // Position 1 is the by-amount entry of the sorts list built in onSearchClick. The choice
        // waits in pendingSort until accept.
        fragment.pendingSort = position == 1;
        textView.setText(adapterList.getItem(position));
    }

    public static void onBalanceClick(FragmentReportByDate fragment, View view) {
        fragment.setType(BALANCE);
    }

    public static void onCategoryClick(FragmentReportByDate fragment, View view) {
        // Categories come in their stored number order: expense ones (sign '-') and income ones
        // ('+') go into two lists.
        String sql = "SELECT category FROM table_categories WHERE sign = ? ORDER BY number";
        ArrayList<String> expenses = fragment.database.getList(sql, "-");
        ArrayList<String> incomes = fragment.database.getList(sql, "+");
        // Only the expense list gets the "all" entry at index 0, which onExpenseItemClick maps to
        // an empty category. The filter compares only the category name.
        expenses.add(0, fragment.context.getString(R.string.category_all));
        Dialog dialog = fragment.showLists(R.string.report_expenses, expenses,
                R.string.report_incomes, incomes);
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(
                new SelectionItemClickListener(fragment, expenses, (TextView) view, dialog, 3));
        ((ListView) dialog.findViewById(R.id.listView2)).setOnItemClickListener(
                new SelectionItemClickListener(fragment, incomes, (TextView) view, dialog, 4));
        // Choosing an item closes the dialog, so no accept button is needed.
        dialog.findViewById(R.id.buttonAccept).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, 19));
    }

    public static void onChartClick(FragmentReportByDate fragment, View view) {
        // Positions 0, 1 and 2 become chart values -1, 0 and 1 in onPopupItemClick.
        List<String> items = fragment.getStrings(R.string.report_table, R.string.report_bars, R.string.report_lines);
        PopupWindow popup = fragment.showPopup(view, items);
        ((ListView) popup.getContentView()).setOnItemClickListener(new MultiTargetItemClickListener(fragment, popup, items, 23));
    }

    public static void onDateReportItemClick(FragmentReportByDate fragment, AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes rows, which has the same order as the table rows after its
        // header.
        Object row = fragment.rows.get(position);
        String dateIdx = row instanceof ModelReportDouble ? ((ModelReportDouble) row).getDateIdx() : ((ModelReportSimple) row).getDateIdx();
        List<String> args = new ArrayList<>();
        String where = fragment.getWhere(args);
        // Balance rows cover both signs. Otherwise only the sign counted in the clicked amount is
        // kept.
        if (fragment.type != BALANCE) {
            where += " AND sign = ?";
            args.add(fragment.type == EXPENSES ? "-" : "+");
        }
        String key = KEYS[fragment.group];
        // Appended last to match the subquery's ?, which follows the where placeholders and the
        // sign.
        args.add(dateIdx);
        // The subquery reads the grouping key of the movement at the period's earliest date_idx,
        // and the outer query selects every movement with that key inside the filters. For month
        // grouping, that is every movement of the same month.
        Cursor cursor = fragment.database.getReadableDatabase().rawQuery(MOVEMENTS + where + " AND " + key
                + " = (SELECT " + key + " FROM table_movements WHERE date_idx = ?) ORDER BY date_idx", args.toArray(new String[0]));
        // position + 1 skips the header row of table, so the period label becomes the title.
        fragment.showMovements((String) fragment.table.get(position + 1)[0], cursor, 25, 16);
    }

    public static void onDateRowClick(FragmentReportByDate fragment, Cursor cursor, View view) {
        fragment.showMovement(cursor, view, 19);
    }

    public static void onDialogAcceptClick(FragmentReportByDate fragment, Dialog dialog, View view) {
        // Dates are read from the dialog views stored in onSearchClick and converted to the stored
        // form.
        String start = fragment.functions.getStoredDate(fragment.textStartDate.getText().toString());
        String end = fragment.functions.getStoredDate(fragment.textEndDate.getText().toString());
        // On an invalid range, the dialog stays open and nothing changes.
        if (!fragment.isValidRange(start, end)) {
            return;
        }
        fragment.range = new String[]{start, end};
        fragment.sortByAmount = fragment.pendingSort;
        // Pending accounts replace the live ones. An empty set shows the "all" text on the button.
        fragment.accounts.clear();
        fragment.accounts.addAll(fragment.pendingAccounts);
        fragment.buttonAccount.setText(fragment.accounts.isEmpty()
                ? fragment.context.getString(R.string.account_all) : TextUtils.join(", ", fragment.accounts));
        dialog.dismiss();
        fragment.load();
    }

    public static void onDialogCancelClick(FragmentReportByDate fragment, Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onEndDateClick(FragmentReportByDate fragment, TextView textView, View view) {
        fragment.pickDate(textView);
    }

    public static void onExpensesClick(FragmentReportByDate fragment, View view) {
        fragment.setType(EXPENSES);
    }

    public static void onExportClick(FragmentReportByDate fragment, View view) {
        fragment.send(R.string.section_report_by_date, "report_by_date.csv");
    }

    public static void onIncomesClick(FragmentReportByDate fragment, View view) {
        fragment.setType(INCOMES);
    }

    public static void onExpenseItemClick(FragmentReportByDate fragment, List list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        fragment.setCategory(position == 0 ? "" : (String) list.get(position), textView, (String) list.get(position), dialog);
    }

    public static void onNextPeriodClick(FragmentReportByDate fragment, View view) {
        // Next starts from the current end and moves forward one unit of getUnit.
        fragment.range = fragment.getNextRange(fragment.range[1], fragment.getUnit(), 1);
        fragment.load();
    }

    public static void onPeriodClick(FragmentReportByDate fragment, View view) {
        Dialog dialog = fragment.customDialog.buildListDialog(fragment.getStrings(PERIODS));
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(new ReportDateItemClickListener(fragment, dialog, 0));
    }

    public static void onPeriodItemClick(FragmentReportByDate fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // group is set first because getUnit depends on it. The new range is rebuilt around the
        // old start date.
        fragment.group = position;
        fragment.buttonPeriod.setText(PERIODS[position]);
        fragment.range = getRange(toCalendar(fragment.range[0]), fragment.getUnit(), fragment.functions);
        dialog.dismiss();
        fragment.load();
    }

    public static void onPopupItemClick(FragmentReportByDate fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        // Only redraws, since the chart choice needs no new query.
        fragment.chart = position - 1;
        popupWindow.dismiss();
        fragment.showRows();
    }

    public static void onPreviousPeriodClick(FragmentReportByDate fragment, View view) {
        // Previous starts from the current start and moves back one unit.
        fragment.range = fragment.getNextRange(fragment.range[0], fragment.getUnit(), -1);
        fragment.load();
    }

    /**
     * Search dialog: any dates, the sort order and several accounts, applied when accepted.
     */
    public static void onSearchClick(FragmentReportByDate fragment, View view) {
        List<String> sorts = fragment.getStrings(R.string.report_sort_date, R.string.report_sort_amount);
        ArrayList<String> all = fragment.getAccounts();
        Dialog dialog = fragment.showLists(0, sorts, R.string.table_accounts, all);

        // Staged values start from the live ones, so cancel leaves the report as it was.
        fragment.pendingSort = fragment.sortByAmount;
        TextView textSort = dialog.findViewById(R.id.textTitle1);
        textSort.setText(sorts.get(fragment.sortByAmount ? 1 : 0));
        ListView listSort = dialog.findViewById(R.id.listView);
        listSort.setOnItemClickListener(new MultiTargetItemClickListener(fragment, listSort.getAdapter(), textSort, 22));

        fragment.copyAccounts();
        AdapterAccountsSelection adapter = new AdapterAccountsSelection(fragment.context, all, fragment.pendingAccounts);
        ListView listAccounts = dialog.findViewById(R.id.listView2);
        listAccounts.setAdapter(adapter);
        listAccounts.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.pendingAccounts, adapter, 21));

        TextView[] dates = fragment.showDates(dialog);
        // Kept in fields because onDialogAcceptClick reads these two views rather than the dialog.
        fragment.textStartDate = dates[0];
        fragment.textEndDate = dates[1];
        dates[0].setOnClickListener(new ReportDateTextClickListener(fragment, dates[0], 0));
        dates[1].setOnClickListener(new ReportDateTextClickListener(fragment, dates[1], 1));
        dialog.findViewById(R.id.buttonAccept).setOnClickListener(new ReportDateDialogClickListener(fragment, dialog, 0));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new ReportDateDialogClickListener(fragment, dialog, 1));
    }

    public static void onIncomeItemClick(FragmentReportByDate fragment, ArrayList list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        // Income categories have no "all" entry, so every position is a real category.
        fragment.setCategory((String) list.get(position), textView, (String) list.get(position), dialog);
    }

    public static void onShareClick(FragmentReportByDate fragment, View view) {
        // A null file name shares the report as text. Export passes a CSV file name instead.
        fragment.send(R.string.section_report_by_date, null);
    }

    public static void onStartDateClick(FragmentReportByDate fragment, TextView textView, View view) {
        fragment.pickDate(textView);
    }

    // ============================================
    // RUNNABLES
    // ============================================

    public static void loadInBackground(FragmentReportByDate fragment) {
        // Does the query work on the calling thread, then posts the drawing to the main looper,
        // where views may be touched.
        fragment.loadRows();
        new Handler(Looper.getMainLooper()).post(new ReportByDateRunnable(fragment, 1));
    }

    public static void showLoaded(FragmentReportByDate fragment) {
        // The fragment may be detached by the time loading ends, and then nothing is drawn.
        if (fragment.isAdded()) {
            fragment.showRows();
        }
    }
}
