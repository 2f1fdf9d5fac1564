/*
 * Lists the movements of table_movements that match the chosen period, accounts, type, category
 * and search text, in the chosen order, with expense, income and balance totals. Each click
 * handler is a static method that changes one filter field and calls refresh. refresh turns the
 * filters into a parameterised query held in sql and args, updates the filter labels, and hands
 * the load to the single background executor. loadMovements runs the query there, swaps in the new
 * rows and totals under the fragment's lock, and posts showMovements back to the main thread.
 * onResume reloads the account list before each refresh, and onDestroy shuts the executor down.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listeners.ClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityEditRecords;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Movement list section of the main screen: the movements of a period and of the chosen accounts,
 * filtered by type, category and a searched text, in the chosen order, with their totals.
 */
public class FragmentMovementList extends Fragment {

    /**
     * Periods of movement_periods: FragmentReport's units (day, week, fortnight, month, year), then all.
     */
    private static final int DAY = 0, MONTH = 3, YEAR = 4, ALL = 5;
    /**
     * Indexed by type: 0 adds no sign filter, 1 selects expenses ("-"), 2 selects incomes ("+").
     * onCategoryClick also uses it to list only the categories of that sign.
     */
    private static final String[] SIGNS = {"", "-", "+"};
    /**
     * Indexed by order, in the same positions as the movement_orders labels, so a popup position
     * can be stored directly. The _id tiebreak keeps movements of the same date in a fixed order.
     */
    private static final String[] ORDERS = {"date_idx DESC, _id DESC", "date_idx, _id", "amount DESC", "amount"};
    /**
     * Map keys of each shown row; SimpleAdapter binds KEYS[i] to VIEWS[i].
     */
    private static final String[] KEYS = {"category", "amount", "detail", "date"};
    private static final int[] VIEWS = {R.id.textCategory, R.id.textAmount, R.id.textDetail, R.id.textDate};
    /**
     * Views of the clicks 0 to 12 of MovementListClickListener, in that order.
     */
    private static final int[] CLICKS = {R.id.textPeriod, R.id.buttonPrevious, R.id.buttonNext, R.id.textAccounts,
            R.id.textType, R.id.textCategory, R.id.buttonSearch, R.id.buttonClearSearch, R.id.buttonMenu,
            R.id.textSort, R.id.textExpense, R.id.textIncome, R.id.textBalance};

    /**
     * A single thread runs loads one at a time in the order they were submitted, so the last load
     * to finish belongs to the last refresh.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The chosen date; getRange derives the shown period from it, movePeriod moves it, and
     * clearFilters resets it to now.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * All account names in alphabetical order. When selectedAccounts has the same size as this
     * list, no account filter is applied.
     */
    private final ArrayList<String> accounts = new ArrayList<>();
    private final ArrayList<String> selectedAccounts = new ArrayList<>();
    /**
     * Working copy edited by the accounts dialog; it reaches selectedAccounts only when OK is
     * pressed.
     */
    private ArrayList<String> dialogAccounts;

    private Context context;
    private Database database;
    private Functions functions;
    private Currency currency;
    private CustomDialog customDialog;
    private Theme theme;
    private TextView textPeriod, textAccounts, textType, textCategory, textSort;
    private TextView textExpense, textIncome, textBalance, textEmpty;
    private EditText editSearch;
    private ListView listMovements;

    /**
     * Defaults: current month, any type, newest first.
     */
    private int period = MONTH, type = 0, order = 0;
    private String category = "", search = "";
    /**
     * Written by refresh on the main thread and read by loadMovements on the executor.
     */
    private String sql;
    private String[] args;

    /**
     * The last load: rows shown, their ids, the same rows to share, and the totals.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    /**
     * Parallel to rows: ids.get(position) is the _id of the row at that list position.
     */
    private List<Long> ids = new ArrayList<>();
    /**
     * First entry is the header row, then one row per movement; this is what share passes on.
     */
    private List<String[]> table = new ArrayList<>();
    private double expense, income;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movement_list, container, false);
        context = requireContext();
        database = new Database(context);
        functions = new Functions(context);
        currency = new Currency(context);
        customDialog = new CustomDialog(context);

        theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        textPeriod = theme.setSpinner(R.id.textPeriod);
        textAccounts = theme.setSpinner(R.id.textAccounts);
        textType = theme.setSpinner(R.id.textType);
        textCategory = theme.setSpinner(R.id.textCategory);
        textSort = theme.setSpinner(R.id.textSort);
        textExpense = theme.setTextView(R.id.textExpense);
        textIncome = theme.setTextView(R.id.textIncome);
        textBalance = theme.setTextView(R.id.textBalance);
        textEmpty = theme.setTextView(R.id.textEmpty);
        editSearch = theme.setEditText(R.id.editSearch);
        listMovements = theme.setListView(R.id.listMovements);
        theme.setButton(R.id.buttonPrevious);
        theme.setButton(R.id.buttonNext);
        theme.setButton(R.id.buttonSearch);
        theme.setButton(R.id.buttonClearSearch);
        theme.setActionButton(R.id.buttonMenu);

        // The index i tells MovementListClickListener which handler to call, following the order
        // of CLICKS.
        for (int i = 0; i < CLICKS.length; i++) {
            view.findViewById(CLICKS[i]).setOnClickListener(new MovementListClickListener(this, i));
        }
        listMovements.setOnItemClickListener(new ItemClickDispatcher(this, 6));
        return view;
    }

    /**
     * Also runs when a record was edited or deleted. A changed list of accounts selects them all.
     */
    @Override
    public void onResume() {
        super.onResume();
        // List equality compares names and order. The selection is reset to all accounts only when
        // an account was added, removed or renamed, so an unchanged list keeps the user's choice.
        List<String> current = database.getList("SELECT account FROM table_accounts ORDER BY account");
        if (!current.equals(accounts)) {
            accounts.clear();
            accounts.addAll(current);
            selectedAccounts.clear();
            selectedAccounts.addAll(current);
        }
        // Reloads on every resume, so a record changed in ActivityEditRecords appears on return.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown refuses new loads but lets a queued one finish; showMovements checks isAdded
        // before touching views.
        executor.shutdown();
    }

    /**
     * Shows the filters chosen and loads the movements they select in the background.
     */
    private void refresh() {
        List<String> where = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Computed even for ALL, because getPeriodTitle takes the range.
        Calendar[] range = getRange();
        // date_idx holds yyyy-MM-dd text, so string comparison follows date order. The range is
        // half-open: for a month the bounds are the 1st of that month and the 1st of the next.
        if (period != ALL) {
            where.add("date_idx >= ? AND date_idx < ?");
            values.add(getDateIdx(range[0]));
            values.add(getDateIdx(range[1]));
        }
        // Example: with 3 of 5 accounts chosen this adds "account IN (?,?,?)" and binds the three
        // names. When every account is chosen, including when there are none, no clause is added.
        if (selectedAccounts.size() < accounts.size()) {
            where.add("account IN (" + String.join(",", Collections.nCopies(selectedAccounts.size(), "?")) + ")");
            values.addAll(selectedAccounts);
        }
        if (type > 0) {
            where.add("sign = ?");
            values.add(SIGNS[type]);
        }
        if (!category.isEmpty()) {
            where.add("category = ?");
            values.add(category);
        }
        // The same %text% value is bound three times, once per column, giving a substring match on
        // detail, category or account.
        if (!search.isEmpty()) {
            where.add("(detail LIKE ? OR category LIKE ? OR account LIKE ?)");
            values.addAll(Collections.nCopies(3, "%" + search + "%"));
        }
        // Every user value is a bound parameter; only fixed clauses and an ORDERS entry are
        // concatenated.
        sql = "SELECT _id, date, time, account, category, amount, sign, detail FROM table_movements"
                + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where)) + " ORDER BY " + ORDERS[order];
        args = values.toArray(new String[0]);

        textPeriod.setText(getPeriodTitle(range));
        textAccounts.setText(selectedAccounts.size() == accounts.size()
                ? getString(R.string.account_all) : String.join(", ", selectedAccounts));
        textType.setText(getArray(R.array.movement_types).get(type));
        textCategory.setText(category.isEmpty() ? getString(R.string.category_all) : category);
        textSort.setText(getArray(R.array.movement_orders).get(order));
        // Labels are already updated; the rows and totals follow when the background load posts
        // back.
        executor.execute(new MovementListRunnable(this, 0));
    }

    /**
     * Background: reads the movements selected by refresh.
     */
    private void loadMovements() {
        List<Map<String, String>> newRows = new ArrayList<>();
        List<Long> newIds = new ArrayList<>();
        List<String[]> newTable = new ArrayList<>();
        // The header labels come from movement_columns; each row below uses the order date, time,
        // account, category, amount, detail.
        newTable.add(getArray(R.array.movement_columns).toArray(new String[0]));
        double newExpense = 0, newIncome = 0;
        // The cursor is closed by try-with-resources. Indexes 0, 5 and 6 follow the SELECT list
        // (_id, amount, sign), so changing that list means changing these.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                double amount = cursor.getDouble(5);
                // Any sign other than "-" is counted as income.
                boolean isExpense = "-".equals(cursor.getString(6));
                if (isExpense) newExpense += amount;
                else newIncome += amount;
                // Totals add positive amounts, but the shown text is negated for expenses; an
                // expense of 12.5 is formatted from -12.5.
                String[] row = {functions.getShownDate(database.getString(cursor, "date")), database.getString(cursor, "time"),
                        database.getString(cursor, "account"), database.getString(cursor, "category"),
                        currency.format(isExpense ? -amount : amount), database.getString(cursor, "detail")};
                Map<String, String> map = new HashMap<>();
                map.put(KEYS[0], row[3]);
                map.put(KEYS[1], row[4]);
                map.put(KEYS[2], row[5]);
                // The date line joins date, time and account with two spaces.
                map.put(KEYS[3], row[0] + "  " + row[1] + "  " + row[2]);
                newRows.add(map);
                newIds.add(cursor.getLong(0));
                newTable.add(row);
            }
        }
        // New lists are built locally and swapped in together under the same lock as the
        // synchronized showMovements, so it never sees rows from one load and totals from another.
        synchronized (this) {
            rows = newRows;
            ids = newIds;
            table = newTable;
            expense = newExpense;
            income = newIncome;
        }
        // Views may only be changed on the main thread, hence the post through the main-looper
        // handler.
        handler.post(new MovementListRunnable(this, 1));
    }

    /**
     * Main thread: shows the last load.
     */
    private synchronized void showMovements() {
        // The fragment may have been detached by the time the post runs.
        if (!isAdded()) return;
        SimpleAdapter adapter = new SimpleAdapter(context, rows, R.layout.row_movement, KEYS, VIEWS);
        // Sets the theme text colour, then returns false so SimpleAdapter still sets the text
        // itself.
        adapter.setViewBinder((view, data, text) -> {
            ((TextView) view).setTextColor(theme.getTextColor());
            return false;
        });
        listMovements.setAdapter(adapter);
        textEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        textExpense.setText(getString(R.string.movements_expenses, currency.format(expense)));
        textIncome.setText(getString(R.string.movements_incomes, currency.format(income)));
        // Example: income 100 and expense 40 give a balance of 60.
        textBalance.setText(getString(R.string.movements_balance, currency.format(income - expense)));
    }

    /**
     * First day of the period that holds the chosen date, and first day after it.
     */
    private Calendar[] getRange() {
        // The end day is moved one day forward, making the range half-open as the date_idx clause
        // in refresh needs.
        String[] days = FragmentReport.getRange(calendar, period, functions);
        Calendar end = FragmentAgenda.toCalendar(days[1]);
        end.add(Calendar.DAY_OF_MONTH, 1);
        return new Calendar[]{FragmentAgenda.toCalendar(days[0]), end};
    }

    private String getPeriodTitle(Calendar[] range) {
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // The last day inside the period, used only by the default branch.
        Calendar last = (Calendar) range[1].clone();
        last.add(Calendar.DAY_OF_MONTH, -1);
        // Day, month, year and all have their own titles; the remaining periods (week, fortnight)
        // show first day - last day.
        switch (period) {
            case DAY:
                return functions.getShownDate(date.format(range[0].getTime()));
            case MONTH:
                // The month name follows the device locale, while the numeric patterns use
                // Locale.US.
                return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(range[0].getTime());
            case YEAR:
                return String.valueOf(range[0].get(Calendar.YEAR));
            case ALL:
                return getArray(R.array.movement_periods).get(ALL);
            default:
                return functions.getShownDate(date.format(range[0].getTime())) + " - "
                        + functions.getShownDate(date.format(last.getTime()));
        }
    }

    /**
     * Same text form as the date_idx column, so it can be compared as a string.
     */
    private String getDateIdx(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private ArrayList<String> getArray(int id) {
        // Copied because Arrays.asList gives a fixed-size list.
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(id)));
    }

    /**
     * Moves to the period before (-1) or after (1) the one shown.
     */
    private void movePeriod(int direction) {
        // ALL has no previous or next period.
        if (period == ALL) return;
        Calendar[] range = getRange();
        // Going back sets the date to the period's first day minus one, which is the last day of
        // the previous period. Going forward sets it to the first day after the period, which is
        // inside the next one.
        calendar.setTime(range[direction < 0 ? 0 : 1].getTime());
        if (direction < 0) calendar.add(Calendar.DAY_OF_MONTH, -1);
        refresh();
    }

    private void showListDialog(ArrayList<String> items, int action) {
        Dialog dialog = customDialog.buildListDialog(items);
        ListView listView = dialog.findViewById(R.id.listView);
        // The action number is what the caller passes: 0 periods, 1 types, 2 categories.
        listView.setOnItemClickListener(new MovementListItemClickListener(this, items, dialog, action));
    }

    private void showDialogAccounts() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_select_accounts, true);
        customDialog.setTitleDialog(R.id.textTitle);
        // Editing a copy lets the dialog be closed without changing the current selection.
        dialogAccounts = new ArrayList<>(selectedAccounts);
        AdapterAccountsSelection adapter = new AdapterAccountsSelection(context, accounts, dialogAccounts);
        ListView listView = customDialog.setListViewDialog(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MultiTargetItemClickListener(this, dialogAccounts, adapter, 16));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new ClickDispatcher(23, this, dialog));
    }

    private PopupWindow showPopup(View anchor, List<String> items) {
        return FragmentReport.showPopup(context, anchor, items, ViewGroup.LayoutParams.WRAP_CONTENT, theme.getDialogColor());
    }

    private void setType(int newType) {
        type = newType;
        // The category is cleared because onCategoryClick lists only the categories of the chosen
        // sign.
        category = "";
        refresh();
    }

    private void share() {
        String title = getString(R.string.section_movements) + " - " + textPeriod.getText();
        // table already holds the header row followed by the movements of the last load.
        new DialogShare(context, title, table, new ArrayList<>()).show();
    }

    private void clearFilters() {
        // Resets every filter; setType(0) also clears the category and runs the single refresh.
        calendar.setTimeInMillis(System.currentTimeMillis());
        period = MONTH;
        order = 0;
        search = "";
        editSearch.setText("");
        selectedAccounts.clear();
        selectedAccounts.addAll(accounts);
        setType(0);
    }

    public static void onAccountItemClick(FragmentMovementList fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        adapterAccountsSelection.toggle(position);
    }

    public static void onPeriodClick(FragmentMovementList fragment, View view) {
        fragment.showListDialog(fragment.getArray(R.array.movement_periods), 0);
    }

    public static void onPreviousClick(FragmentMovementList fragment, View view) {
        fragment.movePeriod(-1);
    }

    public static void onNextClick(FragmentMovementList fragment, View view) {
        fragment.movePeriod(1);
    }

    public static void onAccountsClick(FragmentMovementList fragment, View view) {
        fragment.showDialogAccounts();
    }

    public static void onTypeClick(FragmentMovementList fragment, View view) {
        fragment.showListDialog(fragment.getArray(R.array.movement_types), 1);
    }

    public static void onCategoryClick(FragmentMovementList fragment, View view) {
        ArrayList<String> items = new ArrayList<>();
        items.add(fragment.getString(R.string.category_all));
        // Type 0 lists every category, any other type only those of its sign. "All" at position 0
        // is what onCategoryItemClick turns into an empty category.
        items.addAll(fragment.type == 0
                ? fragment.database.getList("SELECT DISTINCT category FROM table_categories ORDER BY category")
                : fragment.database.getList("SELECT DISTINCT category FROM table_categories WHERE sign = ? ORDER BY category",
                SIGNS[fragment.type]));
        fragment.showListDialog(items, 2);
    }

    public static void onSearchClick(FragmentMovementList fragment, View view) {
        // Trimmed, so blank text means no search.
        fragment.search = fragment.editSearch.getText().toString().trim();
        fragment.refresh();
    }

    public static void onClearSearchClick(FragmentMovementList fragment, View view) {
        fragment.editSearch.setText("");
        fragment.search = "";
        fragment.refresh();
    }

    public static void onMenuClick(FragmentMovementList fragment, View view) {
        // Menu position 0 shares; any other position clears the filters (see
        // onMovementMenuItemClick).
        PopupWindow popup = fragment.showPopup(view, fragment.getArray(R.array.movement_menu));
        ((ListView) popup.getContentView()).setOnItemClickListener(new ItemClickRouter(4, fragment, popup));
    }

    public static void onSortClick(FragmentMovementList fragment, View view) {
        List<String> orders = fragment.getArray(R.array.movement_orders);
        PopupWindow popup = fragment.showPopup(view, orders);
        ((ListView) popup.getContentView()).setOnItemClickListener(
                new MultiTargetItemClickListener(fragment, popup, orders, 17));
    }

    public static void onExpenseClick(FragmentMovementList fragment, View view) {
        fragment.setType(1);
    }

    public static void onIncomeClick(FragmentMovementList fragment, View view) {
        fragment.setType(2);
    }

    public static void onBalanceClick(FragmentMovementList fragment, View view) {
        fragment.setType(0);
    }

    public static void onPeriodItemClick(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The positions in movement_periods match the period constants, from DAY = 0 to ALL = 5.
        fragment.period = position;
        fragment.refresh();
    }

    public static void onTypeItemClick(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        fragment.setType(position);
    }

    public static void onCategoryItemClick(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Position 0 is the "all" entry added by onCategoryClick.
        fragment.category = position == 0 ? "" : (String) list.get(position);
        fragment.refresh();
    }

    /**
     * OK of the accounts dialog: at least one account must stay chosen.
     */
    public static void onMovementDialogClick(FragmentMovementList fragment, Dialog dialog, View view) {
        // An empty choice would leave nothing to list, so the dialog stays open.
        if (fragment.dialogAccounts.isEmpty()) {
            fragment.functions.toast(R.string.message_choose_account);
            return;
        }
        dialog.dismiss();
        fragment.selectedAccounts.clear();
        // Starting from accounts and keeping the ones in dialogAccounts keeps alphabetical order,
        // whatever order they were ticked in.
        fragment.selectedAccounts.addAll(fragment.accounts);
        fragment.selectedAccounts.retainAll(fragment.dialogAccounts);
        fragment.refresh();
    }

    public static void onMovementItemClick(FragmentMovementList fragment, AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.context, ActivityEditRecords.class);
        // position indexes ids from the last completed load, the same swap that produced the rows
        // shown.
        intent.putExtra(ActivityEditRecords.KEY_ID, (long) fragment.ids.get(position));
        fragment.startActivity(intent);
        fragment.requireActivity().overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    public static void onMovementMenuItemClick(FragmentMovementList fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        if (position == 0) {
            fragment.share();
        } else {
            fragment.clearFilters();
        }
    }

    public static void onPopupItemClick(FragmentMovementList fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        popupWindow.dismiss();
        // The position is used directly as an ORDERS index.
        fragment.order = position;
        fragment.refresh();
    }

    /**
     * Entry point for the work run on the executor thread.
     */
    public static void loadInBackground(FragmentMovementList fragment) {
        fragment.loadMovements();
    }

    /**
     * Entry point for the work posted to the main thread.
     */
    public static void showLoaded(FragmentMovementList fragment) {
        fragment.showMovements();
    }
}
