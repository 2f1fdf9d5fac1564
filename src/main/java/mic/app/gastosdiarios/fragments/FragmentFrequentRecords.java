/*
 * Lists the frequent records: the rows are read on a background thread into cursorLoaded and
 * passed to a SimpleCursorAdapter on the main thread. Changing the filter reloads the list.
 * Touching a row copies it into record, which the options dialog, the form, Delete and Record now
 * all read. showForm sets isFilling, and onSaveClick uses that flag to choose between writing a
 * movement and saving the frequent record itself. The amount, detail, date and time fields and the
 * movement helpers are inherited. The public static handlers take the fragment as an argument and
 * reach its private members.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.CallbackRouter;
import app.listeners.ClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Frequent records section of the main screen: records kept to be written again (a coffee, the
 * bus). Each is a row of table_automatics with period "frequent", never due (enabled 0, counter 0,
 * so the agenda passes over it); the movements written from it carry its code. One touched opens
 * its options: fill a new record from it, record it now, edit, delete, or see the records made
 * from it.
 */
public class FragmentFrequentRecords extends FragmentRecord {

    /**
     * Marks a row of table_automatics as a frequent record; it is written on insert and filters
     * the list query.
     */
    private static final String PERIOD = "frequent";
    private static final String[] SIGNS = {"-", "+"};
    /**
     * Filters of the list: all, expenses, incomes.
     */
    private static final String[] FILTERS = {"", "-", "+"};

    private Currency currency;
    private SimpleCursorAdapter adapter;
    /**
     * Written by the loader thread and read on the main thread in showLoaded, so it is volatile.
     */
    private volatile Cursor cursorLoaded;
    /**
     * Inline filter list that onFilterClick shows or hides.
     */
    private ListView listFilter;
    /**
     * One of FILTERS; it is bound twice into the list query.
     */
    private String filter = "";
    /**
     * The frequent record touched, null for a new one.
     */
    private ContentValues record;
    /**
     * The form open: a frequent record edited, or a new record filled from one.
     */
    private boolean isFilling;
    /**
     * The form's own dialog and fields, filled by showForm and read by the save methods.
     */
    private Dialog dialogForm;
    private EditText editTitle;
    private TextView textSign, textAccount, textCategory;
    /**
     * Current choices of the form; refreshForm keeps account and category valid for the sign.
     */
    private String sign, account, category;

    public FragmentFrequentRecords() {
        super(-1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setForm(inflater.inflate(R.layout.fragment_frequent_records, container, false));
        currency = new Currency(context);
        TextView textFilter = theme.setSpinner(R.id.textFilter);
        TextView textEmpty = theme.setTextView(R.id.textEmpty);
        theme.setButton(R.id.buttonAdd).setOnClickListener(new FrequentRecordsClickListener(this, 0));
        textFilter.setOnClickListener(new FrequentRecordsClickListener(this, 2));

        AdapterList adapterFilter = new AdapterList(context, getFilterNames());
        // The label starts at the first name, "all", matching the initial filter "".
        textFilter.setText(adapterFilter.getItem(0));
        listFilter = theme.setListView(R.id.listFilter);
        listFilter.setAdapter(adapterFilter);
        listFilter.setOnItemClickListener(new MultiTargetItemClickListener(this, adapterFilter, textFilter, 11));

        // No cursor at first; loadRecords supplies one. The title column fills text1 and the
        // amount column fills text2.
        adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_2, null,
                new String[]{"title", "amount"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder((textView, cursor, column) -> {
            // Returning false leaves the default binding for other columns; only the amount column
            // is replaced by the summary line.
            if (column != cursor.getColumnIndex("amount")) return false;
            ((TextView) textView).setText(getSummary(cursor.getDouble(column), database.getString(cursor, "account"),
                    database.getString(cursor, "category")));
            return true;
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Runs on each cursor change, so the empty text shows whenever the filter leaves
                // no rows.
                textEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        ListView listRecords = theme.setListView(R.id.listRecords);
        listRecords.setAdapter(adapter);
        // A cursor adapter's item id is the row's _id, which onFrequentRecordItemClick passes on
        // to showDetail.
        listRecords.setOnItemClickListener(new ItemClickDispatcher(this, 5));
        loadRecords();
        return view;
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the cursor it replaces, so the last loaded cursor is released with
        // the view.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    private List<String> getFilterNames() {
        // Order must match FILTERS, since setFilter indexes it by the same position.
        return Arrays.asList(getString(R.string.filter_all), getString(R.string.expenses), getString(R.string.incomes));
    }

    private String getSummary(double amount, String account, String category) {
        // For example, an amount of 3.5 with account "Cash" and category "Food" gives the
        // formatted amount, then " · Cash · Food".
        return currency.format(amount) + " · " + account + " · " + category;
    }

    /**
     * The list is read off the main thread, behind a progress dialog.
     */
    private void loadRecords() {
        // The progress dialog is shown here on the main thread and handed to the runnable with the
        // fragment.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(getString(R.string.message_progress_07));
        progress.show();
        new Thread(new FrequentRecordsProgressRunnable(this, progress, 0)).start();
    }

    private void showMessage(int layout, int message, int mode) {
        Dialog dialog = customDialog.buildDialog(layout, true);
        customDialog.setTitleDialog(R.id.titleDialog);
        customDialog.setTextDialog(R.id.textLine1).setText(message);
        customDialog.setTextDialog(R.id.textLine2).setVisibility(View.GONE);
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new DialogClickListener(dialog, mode));
    }

    @Override
    protected void onAmountError() {
        showMessage(R.layout.dialog_attention, R.string.message_amount_empty, 12);
    }

    /**
     * The options of the frequent record touched.
     */
    private void showDetail(long id) {
        // The row is copied into record so it outlives the cursor, which the try block closes.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM table_automatics WHERE _id = ?",
                new String[]{String.valueOf(id)})) {
            // A missing row leaves record unchanged and opens no dialog.
            if (!cursor.moveToFirst()) return;
            record = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, record);
        }
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_frequent_detail, true);
        String title = record.getAsString("title");
        customDialog.setTitleDialog(R.id.titleDialog).setText(title);
        String summary = getSummary(record.getAsDouble("amount"), record.getAsString("account"), record.getAsString("category"));
        customDialog.setTextDialog(R.id.textSummary).setText(summary + "\n" + record.getAsString("detail"));
        // The code links the record to the movements written from it.
        String code = record.getAsString("code");
        ListView listMovements = customDialog.setListViewDialog(R.id.listMovements);
        Button buttonShow = customDialog.setButtonDialog(R.id.buttonShow);
        TextView textCount = customDialog.setTextDialog(R.id.textCount);
        TextView textTotal = customDialog.setTextDialog(R.id.textTotal);

        customDialog.setButtonDialog(R.id.buttonUse).setOnClickListener(new FrequentRecordsDialogClickListener(this, dialog, 0));
        customDialog.setButtonDialog(R.id.buttonEdit).setOnClickListener(new FrequentRecordsDialogClickListener(this, dialog, 1));
        // Title and summary are passed on for the delete confirmation text.
        customDialog.setButtonDialog(R.id.buttonDelete).setOnClickListener(new MultiActionClickListener(this, dialog, title, summary, 0));
        // Show and Record now get the same list and labels, so Record now can fill the open dialog
        // in place.
        buttonShow.setOnClickListener(new ActionClickListener(this, code, listMovements, buttonShow, textCount, textTotal));
        customDialog.setButtonDialog(R.id.buttonRecord).setOnClickListener(
                new FragmentActionClickListener(this, code, listMovements, buttonShow, textCount, textTotal, dialog));
        customDialog.setButtonDialog(R.id.buttonClose).setOnClickListener(new DialogClickListener(dialog, 10));
    }

    private void confirmDelete(String title, String summary) {
        // The cursor is left open for the Yes button and closed by the dismiss listener below.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT _id FROM table_automatics WHERE _id = ?",
                new String[]{record.getAsString("_id")});
        // Positioned on the row so onFrequentRecordDialogClick can read its _id.
        cursor.moveToFirst();
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        customDialog.setTextDialog(R.id.textBody).setText(getString(R.string.frequent_delete, title, summary));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new ClickDispatcher(18, cursor, dialog));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, 13));
        // Runs for Yes and Cancel alike, so the list is reloaded either way.
        dialog.setOnDismissListener(closed -> {
            cursor.close();
            loadRecords();
        });
    }

    /**
     * The movements written from the frequent record of code, newest first, their count and total.
     */
    private void showMovements(String code, ListView listView, Button button, TextView textCount, TextView textTotal) {
        List<String> rows = new ArrayList<>();
        double total = 0;
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT date, amount FROM table_movements WHERE code = ? ORDER BY date_idx DESC", new String[]{code})) {
            // Rows come newest first by date_idx, and each amount is added to total as stored. Two
            // rows of 3.5 and 2 give a count of 2 and a total of 5.5.
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "   " + currency.format(cursor.getDouble(1)));
                total += cursor.getDouble(1);
            }
        }
        listView.setAdapter(new AdapterList(context, rows));
        listView.setVisibility(View.VISIBLE);
        // Show is hidden once the movements are listed.
        button.setVisibility(View.GONE);
        textCount.setText(getString(R.string.frequent_count, rows.size()));
        textCount.setVisibility(View.VISIBLE);
        textTotal.setText(getString(R.string.frequent_total, currency.format(total)));
        textTotal.setVisibility(View.VISIBLE);
    }

    /**
     * isFilling: a new movement from the record; else the record itself, new when record is null.
     */
    private void showForm(boolean isFilling) {
        // Kept for onSaveClick to choose the save path.
        this.isFilling = isFilling;
        dialogForm = customDialog.buildDialog(R.layout.dialog_frequent_form, true);
        // The form's views are looked up inside the dialog's window through its own Theme.
        Theme formTheme = new Theme(context, dialogForm.getWindow().getDecorView());
        setFormFields(formTheme);
        editTitle = formTheme.setEditText(R.id.editTitle);
        textSign = formTheme.setSpinner(R.id.textSign);
        textAccount = formTheme.setSpinner(R.id.textAccount);
        textCategory = formTheme.setSpinner(R.id.textCategory);
        CheckBox checkBoxDescription = dialogForm.findViewById(R.id.checkBoxDescription);
        checkBoxDescription.setTextColor(formTheme.getTextColor());
        checkBoxDescription.setOnClickListener(new GenericDialogClickListener(this, checkBoxDescription, dialogForm, 14));

        // FrequentRecordsClickListener kinds 1 and 3 to 8; 0 and 2 are of the screen.
        int[] views = {R.id.textDate, 0, R.id.textSign, R.id.textAccount, R.id.textCategory, R.id.buttonCalculator,
                R.id.buttonSave, R.id.textTime};
        // Kind is i + 1: date 1, sign 3, account 4, category 5, calculator 6, save 7, time 8. The
        // zero entry keeps index 1 unused so kind 2 stays the filter's.
        for (int i = 0; i < views.length; i++) {
            if (views[i] != 0) dialogForm.findViewById(views[i]).setOnClickListener(new FrequentRecordsClickListener(this, i + 1));
        }
        // Styled only; their click listeners were set in the loop.
        formTheme.setButton(R.id.buttonCalculator);
        formTheme.setButton(R.id.buttonSave);
        formTheme.setButton(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialogForm, 14));

        // Filling locks the title, hides the sign, and shows date, time and the description box;
        // editing a frequent record does the opposite.
        editTitle.setEnabled(!isFilling);
        textSign.setVisibility(isFilling ? View.GONE : View.VISIBLE);
        dialogForm.findViewById(R.id.layoutDateTime).setVisibility(isFilling ? View.VISIBLE : View.GONE);
        checkBoxDescription.setVisibility(isFilling ? View.VISIBLE : View.GONE);
        if (record == null) {
            // A new record starts as an expense. The empty account and category are settled by
            // refreshForm.
            sign = "-";
            account = category = "";
        } else {
            sign = record.getAsString("sign");
            account = record.getAsString("account");
            category = record.getAsString("category");
            editTitle.setText(record.getAsString("title"));
            editAmount.setText(functions.getFormattedValue(record.getAsString("amount")));
            editDetail.setText(record.getAsString("detail"));
        }
        // Date and time start at now each time the form opens.
        setNow();
        refreshForm();
    }

    private void refreshForm() {
        // Account is settled before category because the category list depends on both sign and
        // account.
        account = keepOrFirst(account, getAccounts());
        category = keepOrFirst(category, getCategories(sign, account));
        textSign.setText(sign.equals("-") ? R.string.recording_expense : R.string.recording_income);
        textAccount.setText(account);
        textCategory.setText(category);
        refreshDateTime();
    }

    private void showPicker(List<String> items, int kind) {
        // A new listener is built for each list dialog, carrying its items and kind.
        showList(items, dialog -> new FrequentRecordsItemClickListener(this, items, dialog, kind));
    }

    private void onPicked(int kind, String item, Dialog dialog) {
        // Only the income label gives "+"; any other item gives "-".
        if (kind == 0) sign = item.equals(getString(R.string.recording_income)) ? "+" : "-";
        else if (kind == 1) account = item;
        else category = item;
        dialog.dismiss();
        // The form is refreshed so a new sign or account settles the category again.
        refreshForm();
    }

    private void setFilter(int position) {
        // Position 0 gives "" (all), 1 gives "-" and 2 gives "+".
        filter = FILTERS[position];
        listFilter.setVisibility(View.GONE);
        loadRecords();
    }

    /**
     * The frequent record of the form, added or changed.
     */
    private void saveFrequent() {
        String title = editTitle.getText().toString().trim();
        if (title.isEmpty()) {
            showMessage(R.layout.dialog_attention, R.string.message_name_empty, 12);
            return;
        }
        double amount = readAmount();
        // An amount of 0 stops the save and leaves the form open.
        if (amount == 0) return;
        ContentValues values = newRecord(account, category, amount, sign, getDetail());
        values.put("title", title);
        if (record == null) {
            // A new row gets fields that keep it out of the agenda: period "frequent", enabled 0,
            // counter 0 and an empty next_date. Its fresh code is what later movements carry.
            values.put("period", PERIOD);
            values.put("repeat", 0);
            values.put("each", 0);
            values.put("enabled", 0);
            values.put("code", newCode());
            values.put("initial_date", functions.getDate());
            values.put("next_date", "");
            values.put("counter", 0);
            values.put("selected", 0);
            database.getWritableDatabase().insert("table_automatics", null, values);
        } else {
            // On update, period, code and the other insert-only fields are not put, so they stay
            // as stored and earlier movements still match the code.
            database.getWritableDatabase().update("table_automatics", values, "_id = ?",
                    new String[]{record.getAsString("_id")});
        }
        dialogForm.dismiss();
        loadRecords();
    }

    private void saveFilledRecord() {
        double amount = readAmount();
        if (amount == 0) return;
        // The movement carries the frequent record's code so showMovements finds it. record is set
        // here because filling is opened only from the options.
        insertMovement(newMovement(account, category, amount, sign, getDetail(), record.getAsString("code"), 0));
        dialogForm.dismiss();
        // Unlike Record now, this confirms with a dialog.
        showMessage(R.layout.dialog_information, R.string.message_record_saved, 11);
    }

    public static void dismissDeleteDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissEditDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissErrorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The check box of the form: the record's name as the detail, or its own detail back.
     */
    public static void handleDescriptionCheckClick(FragmentFrequentRecords fragment, View checkBoxDescription, Dialog dialog, View view) {
        boolean isChecked = ((CheckBox) checkBoxDescription).isChecked();
        // Checked copies the title into the detail; unchecked puts back the record's stored
        // detail.
        fragment.editDetail.setText(isChecked ? fragment.editTitle.getText() : fragment.record.getAsString("detail"));
    }

    /**
     * Delete in the options: asks first. The row is read into a cursor that the answer uses.
     */
    public static void onDeleteClick(FragmentFrequentRecords fragment, Dialog dialog, String title, String summary, View view) {
        // The options dialog closes before the confirmation opens.
        dialog.dismiss();
        fragment.confirmDelete(title, summary);
    }

    /**
     * A filter of the list touched (all, expenses, incomes).
     */
    public static void onAdapterListItemClick(FragmentFrequentRecords fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        textView.setText(adapterList.getItem(position));
        // setFilter hides the inline list and reloads.
        fragment.setFilter(position);
    }

    public static void onCategoryArrayItemClick(FragmentFrequentRecords fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPicked(2, (String) list.get(position), dialog);
    }

    public static void onAccountArrayItemClick(FragmentFrequentRecords fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPicked(1, (String) list.get(position), dialog);
    }

    /**
     * Add: a new frequent record.
     */
    public static void onAddClick(FragmentFrequentRecords fragment, View view) {
        // Null makes showForm start from defaults and makes saveFrequent insert a new row.
        fragment.record = null;
        fragment.showForm(false);
    }

    public static void onDateClick(FragmentFrequentRecords fragment, View view) {
        fragment.showCalendar(new CallbackRouter(fragment, 0));
    }

    public static void onFilterClick(FragmentFrequentRecords fragment, View view) {
        ListView listFilter = fragment.listFilter;
        // Toggles the inline filter list.
        listFilter.setVisibility(listFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public static void onSignClick(FragmentFrequentRecords fragment, View view) {
        // The same labels that onPicked compares against to set the sign.
        fragment.showPicker(Arrays.asList(fragment.getString(R.string.recording_expense), fragment.getString(R.string.recording_income)), 0);
    }

    public static void onAccountClick(FragmentFrequentRecords fragment, View view) {
        fragment.showPicker(fragment.getAccounts(), 1);
    }

    public static void onCategoryClick(FragmentFrequentRecords fragment, View view) {
        // The choice is limited to categories that fit the current sign and account.
        fragment.showPicker(fragment.getCategories(fragment.sign, fragment.account), 2);
    }

    public static void onCalculatorClick(FragmentFrequentRecords fragment, View view) {
        fragment.showCalculator(fragment.editAmount::setText);
    }

    /**
     * Save of the form.
     */
    public static void onSaveClick(FragmentFrequentRecords fragment, View view) {
        // isFilling was set by the last showForm.
        if (fragment.isFilling) fragment.saveFilledRecord();
        else fragment.saveFrequent();
    }

    public static void onTimeClick(FragmentFrequentRecords fragment, View view) {
        // Seconds are dropped; only the hour and minute are kept.
        fragment.showTimePicker((picker, hourOfDay, minute, second) -> fragment.setTime(hourOfDay, minute));
    }

    /**
     * Record now in the options: a movement as the record is, today at this time; its records
     * are then shown.
     */
    public static void onRecordNowClick(FragmentFrequentRecords fragment, String code, ListView listView, Button button, TextView textCount, TextView textTotal, Dialog dialog, View view) {
        ContentValues record = fragment.record;
        // setNow comes first so the movement is dated now and not with a date left in the form.
        fragment.setNow();
        // The values come from record as stored, not from the form.
        fragment.insertMovement(fragment.newMovement(record.getAsString("account"), record.getAsString("category"),
                record.getAsDouble("amount"), record.getAsString("sign"), record.getAsString("detail"), code, 0));
        fragment.functions.toast(R.string.message_record_saved);
        // The list in the still-open options dialog is refreshed and now includes the new
        // movement.
        fragment.showMovements(code, listView, button, textCount, textTotal);
    }

    public static void onDateUpdated(FragmentFrequentRecords fragment, String date) {
        fragment.setDate(date);
    }

    /**
     * Fill a new record from the one of the options.
     */
    public static void onUseClick(FragmentFrequentRecords fragment, Dialog dialog, View view) {
        dialog.dismiss();
        // record stays set, so the form is filled from it.
        fragment.showForm(true);
    }

    /**
     * Edit the record of the options.
     */
    public static void onEditClick(FragmentFrequentRecords fragment, Dialog dialog, View view) {
        dialog.dismiss();
        // record is set, so the form edits it and saveFrequent updates the row.
        fragment.showForm(false);
    }

    /**
     * Yes to the deletion: cursor holds the frequent record's row.
     */
    public static void onFrequentRecordDialogClick(Cursor cursor, Dialog dialog, View view) {
        // cursor must already be on the row; the delete touches only table_automatics, so
        // movements written from the record stay.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        new Database(view.getContext()).getWritableDatabase().delete("table_automatics", "_id = ?", new String[]{id});
        // Dismissing fires the listener from confirmDelete, which closes this cursor and reloads
        // the list.
        dialog.dismiss();
    }

    public static void onFrequentRecordItemClick(FragmentFrequentRecords fragment, AdapterView<?> parent, View view, int position, long id) {
        // id is the row's _id, provided by the cursor adapter.
        fragment.showDetail(id);
    }

    public static void onSignItemClick(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPicked(0, (String) list.get(position), dialog);
    }

    public static void onAccountItemClick(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPicked(1, (String) list.get(position), dialog);
    }

    public static void onCategoryItemClick(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPicked(2, (String) list.get(position), dialog);
    }

    /**
     * A filter picked from a list dialog.
     */
    public static void onFilterItemClick(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The position indexes FILTERS, as in setFilter.
        dialog.dismiss();
        fragment.setFilter(position);
    }

    /**
     * Records of the options: the movements written from the record of code.
     */
    public static void onShowRecordsClick(FragmentFrequentRecords fragment, String code, ListView listView, Button button, TextView textCount, TextView textTotal, View view) {
        fragment.showMovements(code, listView, button, textCount, textTotal);
    }

    /**
     * An item of a list dialog goes into the text of sourceView.
     */
    public static void onViewDialogItemClick(FragmentFrequentRecords fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        ((TextView) sourceView).setText(String.valueOf(parent.getItemAtPosition(position)));
        // The item is turned into text with String.valueOf, so a non-string item still fits.
        dialog.dismiss();
    }

    /**
     * Background: reads the frequent records of the filter.
     */
    public static void loadInBackground(FragmentFrequentRecords fragment, ProgressDialog dialog) {
        // The "? = ''" test passes every row when filter is "". With "-" it fails, so only rows
        // with sign "-" are kept.
        Cursor cursor = fragment.database.getReadableDatabase().rawQuery(
                "SELECT _id, title, amount, account, category FROM table_automatics WHERE period = ? "
                        + "AND (? = '' OR sign = ?) ORDER BY title",
                new String[]{PERIOD, fragment.filter, fragment.filter});
        // The count makes the query run here on the loader thread, not later on the main thread.
        cursor.getCount();
        fragment.cursorLoaded = cursor;
        // The result is handed to the main thread through the view's queue.
        fragment.view.post(new FrequentRecordsProgressRunnable(fragment, dialog, 1));
    }

    /**
     * Main thread: shows what loadInBackground read.
     */
    public static void showLoaded(FragmentFrequentRecords fragment, ProgressDialog dialog) {
        // If the view is gone, no adapter will take the cursor, so it is closed instead.
        if (fragment.getView() != null) fragment.adapter.changeCursor(fragment.cursorLoaded);
        else fragment.cursorLoaded.close();
        dialog.dismiss();
    }
}
