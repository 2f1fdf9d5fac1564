/*
 * Lists the budgets, lets the user add, edit and delete them, and recomputes how much each has
 * spent in its current period. onCreateView creates the helpers and calls refresh. For each
 * budget, refresh asks getSpent for the sum, shows one line and writes the sum and period bounds
 * back into table_budgets. Tapping a row stores its id in selectedId and opens an edit/delete
 * list: edit opens the budget dialog with that row's cursor, and delete asks for confirmation
 * first. The static handlers take the fragment as a parameter and reach its private fields and
 * methods.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.FragmentAgenda.PERIODS;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.SQL_ACCOUNTS;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.getDialogText;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.getPeriodIndex;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.getPeriodNames;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.getRow;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.toCalendar;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Budgets section of the main screen. A budget (table_budgets) is what may be spent on an expense
 * category or on all ("All accounts" and "All categories", as backups store them), each day, week,
 * month or year. The list shows what the movements of the current period spent against it;
 * "amount" keeps that sum and "initial_date" and "final_date" the period's first and last days.
 */
public class FragmentBudgets extends Fragment {

    /**
     * These are the expense categories in their stored order; the category picker puts "All
     * categories" at position 0 before them.
     */
    private static final String SQL_CATEGORIES = "SELECT category FROM table_categories WHERE sign = '-' ORDER BY number";
    /**
     * FragmentReport's unit of each period of FragmentAgenda.PERIODS.
     */
    private static final int[] UNITS = {FragmentReport.DAY, FragmentReport.WEEK, FragmentReport.MONTH, FragmentReport.YEAR};

    private Context context;
    private Database database;
    private Functions functions;
    private CustomDialog customDialog;
    private Currency currency;
    private ListView listView;
    /**
     * Both dialogs are replaced each time one is built, so each field refers to the most recently
     * opened dialog of its kind.
     */
    private Dialog dialogBudget, dialogList;
    /**
     * Budget of each row of the list.
     */
    private final List<Long> listIds = new ArrayList<>();
    /**
     * Budget whose options were opened.
     */
    private long selectedId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budgets, container, false);
        context = requireContext();
        database = new Database(context);
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        currency = new Currency(context);
        Theme theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        listView = theme.setListView(R.id.listView);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 3));
        theme.setButton(R.id.buttonAdd).setOnClickListener(button -> showDialogBudget(null));
        // refresh uses database, functions, currency and listView, so it must run after all of
        // them are assigned above.
        refresh();
        return view;
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        List<ContentValues> spent = new ArrayList<>();
        listIds.clear();
        // Budgets are shown by their "number" column, with _id breaking ties, and listIds follows
        // the same order.
        try (Cursor cursor = database.getCursor("SELECT * FROM table_budgets ORDER BY number, _id")) {
            while (cursor.moveToNext()) {
                String account = database.getString(cursor, "account");
                String period = database.getString(cursor, "period");
                // getSpent queries table_movements for this budget's current period and returns
                // the sum together with the period's first and last days.
                ContentValues values = getSpent(context, database, functions, account, database.getString(cursor, "category"), period);
                double amount = values.getAsDouble("amount");
                double budget = cursor.getDouble(cursor.getColumnIndexOrThrow("budget"));
                // A budget of 0 or less shows 0% instead of dividing by zero; for example, 75
                // spent against a budget of 200 gives 37.5, which rounds to 38.
                int percentage = budget <= 0 ? 0 : (int) Math.round(amount * 100 / budget);
                // The first line of each row is category · account · period name, and the second
                // line is the budget_spent text with both amounts formatted.
                rows.add(database.getString(cursor, "category") + " · " + account + " · "
                        + getPeriodNames(context).get(getPeriodIndex(period)) + "\n"
                        + getString(R.string.budget_spent, currency.format(amount), currency.format(budget), percentage));
                // Column 0 of SELECT * is kept as the budget id, so index i of listIds, spent and
                // rows all describe the same budget.
                listIds.add(cursor.getLong(0));
                spent.add(values);
            }
        }
        // The stored sums and period bounds are updated only after the try block has closed the
        // cursor over table_budgets.
        for (int i = 0; i < spent.size(); i++) {
            database.getWritableDatabase().update("table_budgets", spent.get(i), "_id = ?",
                    new String[]{String.valueOf(listIds.get(i))});
        }
        listView.setAdapter(new AdapterList(context, rows));
    }

    /**
     * The expenses of the category in the account of the current day, week, month or year: their
     * sum as "amount", with the period's first and last days. Transfers count unless the
     * "transfers_budgets" setting is off.
     */
    public static ContentValues getSpent(Context context, Database database, Functions functions, String account, String category, String period) {
        // The period key picks its unit from UNITS through getPeriodIndex; a monthly budget
        // therefore gets today's month as the pair of first and last days.
        String[] days = FragmentReport.getRange(toCalendar(functions.getDate()), UNITS[getPeriodIndex(period)], functions);
        String sql = "SELECT TOTAL(amount) FROM table_movements WHERE sign = '-' AND date_idx BETWEEN ? AND ?";
        // " 23:59" is added to the upper bound so that date_idx values on the last day that carry
        // a time still fall inside the BETWEEN.
        List<String> args = new ArrayList<>(Arrays.asList(FragmentReport.toIdx(days[0]), FragmentReport.toIdx(days[1]) + " 23:59"));
        // The localized "All categories" and "All accounts" texts mean that no filter is added for
        // that column.
        if (!category.equals(context.getString(R.string.category_all))) {
            sql += " AND category = ?";
            args.add(category);
        }
        if (!account.equals(context.getString(R.string.account_all))) {
            sql += " AND account = ?";
            args.add(account);
        }
        // If the setting is missing, transfers are counted; when it is off, IFNULL treats a NULL
        // transfer as not a transfer.
        if (!functions.getSharedPreferences().getBoolean("transfers_budgets", true)) sql += " AND IFNULL(transfer, 0) = 0";
        ContentValues values = new ContentValues();
        // SQLite TOTAL returns 0.0 instead of NULL when no movement matches, so there is always a
        // number to parse.
        values.put("amount", Double.parseDouble(database.getList(sql, args.toArray(new String[0])).get(0)));
        values.put("initial_date", days[0]);
        values.put("final_date", days[1]);
        return values;
    }

    /**
     * cursor: the budget to edit, null for a new one.
     */
    private void showDialogBudget(Cursor cursor) {
        dialogBudget = customDialog.buildDialog(R.layout.dialog_budget, true);
        customDialog.setTitleDialog(R.id.textTitle).setText(cursor == null ? R.string.budget_add : R.string.button_edit);
        TextView textAccount = customDialog.setSpinnerDialog(R.id.textAccount);
        TextView textCategory = customDialog.setSpinnerDialog(R.id.textCategory);
        TextView textPeriod = customDialog.setSpinnerDialog(R.id.textPeriod);
        EditText editBudget = customDialog.setEditDialog(R.id.editBudget);
        CheckBox checkBoxHome = dialogBudget.findViewById(R.id.checkBoxHome);
        // These are the defaults for a new budget; for an edit, they are overwritten from the
        // cursor below.
        textAccount.setText(R.string.account_all);
        textCategory.setText(R.string.category_all);
        textPeriod.setText(R.string.monthly);
        checkBoxHome.setChecked(true);
        if (cursor != null) {
            // The save listener reads _id from this cursor, so the cursor stays open until the
            // dialog is dismissed and is closed here.
            dialogBudget.setOnDismissListener(dialog -> cursor.close());
            textAccount.setText(database.getString(cursor, "account"));
            textCategory.setText(database.getString(cursor, "category"));
            // The row stores a period key, and the dialog shows that period's localized name.
            textPeriod.setText(getPeriodNames(context).get(getPeriodIndex(database.getString(cursor, "period"))));
            editBudget.setText(database.getString(cursor, "budget"));
            checkBoxHome.setChecked(database.getString(cursor, "show").equals("1"));
        }

        textAccount.setOnClickListener(view -> {
            // The account list is rebuilt every time it is opened, with "All accounts" first.
            AdapterList adapter = new AdapterList(context, getList(R.string.account_all, SQL_ACCOUNTS));
            showDialogList(adapter).setOnItemClickListener(new MultiTargetItemClickListener(this, adapter, textAccount, 8));
        });
        textCategory.setOnClickListener(view -> showDialogList(new AdapterList(context, getList(R.string.category_all, SQL_CATEGORIES)))
                .setOnItemClickListener(new MultiTargetItemClickListener(this, textCategory, dialogList, 9)));
        textPeriod.setOnClickListener(view -> {
            List<String> periods = getPeriodNames(context);
            showDialogList(new AdapterList(context, periods))
                    .setOnItemClickListener(new MultiTargetItemClickListener(this, periods, dialogList, 7));
        });
        // A new budget's Save gets the checkbox, while an edit's Save gets the cursor so the
        // handler can read the row's _id.
        customDialog.setButtonDialog(R.id.buttonSave).setOnClickListener(cursor == null
                ? new GenericDialogClickListener(this, checkBoxHome, dialogBudget, 10)
                : new GenericDialogClickListener(this, cursor, dialogBudget, 11));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialogBudget, 28));
    }

    /**
     * "All ..." and the names of the query.
     */
    private List<String> getList(int all, String sql) {
        List<String> list = database.getList(sql);
        // Position 0 becomes the "All ..." entry, which getSpent treats as no filter.
        list.add(0, getString(all));
        return list;
    }

    private ListView showDialogList(AdapterList adapter) {
        // Each call replaces dialogList, and the item handlers dismiss fragment.dialogList, which
        // is the latest list opened.
        dialogList = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listItems = customDialog.setListViewDialog(R.id.listView);
        listItems.setAdapter(adapter);
        return listItems;
    }

    /**
     * id: the budget edited, -1 for a new one. A budget left empty (or 0) is asked for.
     */
    private void saveBudget(long id, Dialog dialog, boolean show) {
        double budget = Double.parseDouble(functions.getFormattedValue(getDialogText(dialog, R.id.editBudget)));
        if (budget <= 0) {
            customDialog.showDialog(R.string.message_attention_amount, "", R.layout.dialog_attention);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("account", getDialogText(dialog, R.id.textAccount));
        values.put("category", getDialogText(dialog, R.id.textCategory));
        // The shown name is mapped back to its PERIODS key; if the name is not found, indexOf
        // returns -1 and Math.max falls back to the first period.
        values.put("period", PERIODS[Math.max(0, getPeriodNames(context).indexOf(getDialogText(dialog, R.id.textPeriod)))]);
        values.put("budget", budget);
        values.put("show", show ? 1 : 0);
        SQLiteDatabase db = database.getWritableDatabase();
        // A negative id means a new row. It starts with amount 0, which refresh fills in right
        // after, and gets a number one past the count so that it sorts after existing budgets.
        if (id < 0) {
            values.put("amount", 0);
            values.put("number", database.getCount("table_budgets", "rows") + 1);
            values.put("selected", 0);
            db.insert("table_budgets", null, values);
        } else {
            db.update("table_budgets", values, "_id = ?", new String[]{String.valueOf(id)});
        }
        // On the edit path, dismissing the dialog also closes the cursor through the dismiss
        // listener set in showDialogBudget.
        dialog.dismiss();
        refresh();
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Save of the dialog of a budget edited.
     */
    public static void handleSaveBudgetClick(FragmentBudgets fragment, Cursor cursor, Dialog dialog, View view) {
        // The checkbox is read when Save is pressed, so the stored "show" value matches what the
        // user left ticked.
        CheckBox checkBoxHome = dialog.findViewById(R.id.checkBoxHome);
        fragment.saveBudget(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), dialog, checkBoxHome.isChecked());
    }

    /**
     * Save of the dialog of a new budget.
     */
    public static void handleSaveNewBudgetClick(FragmentBudgets fragment, View checkBoxHome, Dialog dialog, View view) {
        // -1 tells saveBudget to insert a row instead of updating one.
        fragment.saveBudget(-1, dialog, ((CheckBox) checkBoxHome).isChecked());
    }

    /**
     * An account chosen for the budget.
     */
    public static void onAccountItemClick(FragmentBudgets fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        // This dismisses the list dialog the account was picked from, since it is the most recent
        // one built.
        textView.setText(adapterList.getItem(position));
        fragment.dialogList.dismiss();
    }

    /**
     * OK of the question before deleting the budget.
     */
    public static void onBudgetDialogClick(FragmentBudgets fragment, Dialog dialog, View view) {
        // selectedId was set by onBudgetItemClick when the row's options were opened.
        fragment.database.getWritableDatabase().delete("table_budgets", "_id = ?",
                new String[]{String.valueOf(fragment.selectedId)});
        dialog.dismiss();
        fragment.refresh();
    }

    /**
     * Options of a budget: 0 edit, 1 delete.
     */
    public static void onBudgetDialogItemClick(FragmentBudgets fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The budget is read again by id, and a row that cannot be found ends the action without
        // opening a dialog.
        Cursor cursor = getRow(fragment.database, "table_budgets", fragment.selectedId);
        if (cursor == null) return;
        if (position == 0) {
            // Ownership of the cursor passes to the edit dialog, which closes it on dismiss.
            fragment.showDialogBudget(cursor);
            return;
        }
        String category = fragment.database.getString(cursor, "category");
        // The delete path only needs the category for the question, so it closes the cursor
        // itself.
        cursor.close();
        CustomDialog customDialog = fragment.customDialog;
        Dialog dialogDelete = customDialog.buildDialog(R.layout.dialog_confirm, true);
        customDialog.setTextDialog(R.id.textBody).setText(fragment.getString(R.string.message_question_delete, category));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new ClickDispatcher(16, fragment, dialogDelete));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialogDelete, 29));
    }

    public static void onBudgetItemClick(FragmentBudgets fragment, AdapterView<?> parent, View view, int position, long id) {
        // The list position is turned into a budget id through listIds, which refresh filled in
        // the same order as the rows.
        fragment.selectedId = fragment.listIds.get(position);
        List<String> options = Arrays.asList(fragment.getString(R.string.button_edit), fragment.getString(R.string.button_delete));
        fragment.showDialogList(new AdapterList(fragment.context, options))
                .setOnItemClickListener(new ItemClickRouter(1, fragment, fragment.dialogList));
    }

    /**
     * A period chosen for the budget.
     */
    public static void onPeriodItemClick(FragmentBudgets fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        ((TextView) fragment.dialogBudget.findViewById(R.id.textPeriod)).setText((String) list.get(position));
        // Only the period's display name is set here; saveBudget turns it back into a PERIODS key
        // when saving.
        dialog.dismiss();
    }

    /**
     * A category chosen for the budget.
     */
    public static void onCategoryItemClick(FragmentBudgets fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        ((TextView) sourceView).setText((String) parent.getItemAtPosition(position));
        // The dialog passed in is the category list, which the picker's listener was given when it
        // was built.
        dialog.dismiss();
    }
}
