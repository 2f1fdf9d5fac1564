/*
 * Expands each row of table_automatics into the dates that fall inside the month shown. It draws
 * them either as a week grid with titles in the day cells or as a list, filtered by the chosen
 * accounts, the search text and the paid or pending state. Every change of month, day, mode,
 * status, filter or search goes through refresh, which reads month, selectedDate, isCalendar,
 * status, selectedAccounts and the search box, then rebuilds the views and listIds. Taps reach the
 * static handlers below through dispatcher objects tagged with a number. A record tap opens its
 * options, where paying inserts a movement and advances the counter, editing reopens the row, and
 * deleting asks first.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCell;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Agenda section of the main screen: the automatic records (table_automatics) of a month, on a
 * calendar or as a list. A record falls on its initial date and then every "each" days, weeks,
 * months or years, "repeat" times (0: with no end). The first "counter" dates are paid and
 * "next_date" is the first pending one; paying it saves the movement and moves the next date on.
 */
public class FragmentAgenda extends Fragment {

    private static final String TAG = "AGENDA";
    /**
     * Stored dates are day/month/year text, parsed and written with Locale.US so the digits do not
     * follow the device language.
     */
    static final String FORMAT_DATE = "dd/MM/yyyy";
    /**
     * Alphabetical, so the account spinner and the filter list show the accounts in the same
     * order.
     */
    static final String SQL_ACCOUNTS = "SELECT account FROM table_accounts ORDER BY account";
    /**
     * Values of the period column, their names and the calendar field each one counts.
     */
    static final String[] PERIODS = {"daily", "weekly", "monthly", "yearly"};
    private static final int[] PERIOD_NAMES = {R.string.daily, R.string.weekly, R.string.monthly, R.string.yearly};
    /**
     * Parallel to PERIODS: getDate adds to the calendar field at the same index.
     */
    private static final int[] PERIOD_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
    /**
     * These also index textStatus in setBold, so their order must match pending, paid, all as
     * built in onCreateView.
     */
    private static final int PENDING = 0, PAID = 1, ALL = 2;
    /**
     * Texts of the record dialog and the columns they hold.
     */
    private static final int[] EDIT_IDS = {R.id.editTitle, R.id.editAmount, R.id.editEach, R.id.editRepeat, R.id.editDetail};
    /**
     * Parallel to EDIT_IDS: showDialogRecord fills the box at index i from the column at index i.
     */
    private static final String[] EDIT_COLUMNS = {"title", "amount", "each", "repeat", "detail"};

    private Context context;
    private Database database;
    private Functions functions;
    private CustomDialog customDialog;
    private Currency currency;
    private Theme theme;

    private TextView textMonth, textFilter;
    /**
     * The mode and status labels; refresh draws one of each group in bold.
     */
    private TextView[] textModes, textStatus;
    private View layoutSearch;
    private EditText editSearch;
    private LinearLayout layoutCalendar;
    private ListView listView;
    private Dialog dialogOptions;

    /**
     * First day of the month shown.
     */
    private Calendar month;
    /**
     * Day touched on the calendar: its records are listed under it and a new record starts on it.
     */
    private String selectedDate;
    private boolean isCalendar = true;
    /**
     * Starts on ALL, so both paid and pending dates are shown.
     */
    private int status = ALL;
    /**
     * Empty means every account; getEntries skips rows whose account is not listed here, and the
     * filter dialog is given this list.
     */
    private final ArrayList<String> selectedAccounts = new ArrayList<>();
    /**
     * Record of each row of the list.
     */
    private final List<Long> listIds = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        context = requireContext();
        database = new Database(context);
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        currency = new Currency(context);
        theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);

        // In the order of AgendaClickListener's kinds; the last one closes the search.
        int[] ids = {R.id.buttonAdd, R.id.textPrevious, R.id.textNext, R.id.textToday, R.id.textCalendar,
                R.id.textList, R.id.textFilter, R.id.textSearch, R.id.textPending, R.id.textPaid, R.id.textAll,
                R.id.textMonth, R.id.textClose};
        // The loop index is the listener's kind; only the add button at index 0 is styled as a
        // button.
        for (int kind = 0; kind < ids.length; kind++) {
            View control = kind == 0 ? theme.setButton(ids[kind]) : theme.setTextView(ids[kind]);
            control.setOnClickListener(new AgendaClickListener(this, kind));
        }
        textMonth = view.findViewById(R.id.textMonth);
        textFilter = view.findViewById(R.id.textFilter);
        textModes = new TextView[]{view.findViewById(R.id.textCalendar), view.findViewById(R.id.textList)};
        textStatus = new TextView[]{view.findViewById(R.id.textPending), view.findViewById(R.id.textPaid),
                view.findViewById(R.id.textAll)};
        layoutSearch = view.findViewById(R.id.layoutSearch);
        layoutCalendar = view.findViewById(R.id.layoutCalendar);
        listView = theme.setListView(R.id.listView);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 2));
        editSearch = theme.setEditText(R.id.editSearch);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns refresh, which rereads the whole table with the new search.
                refresh();
            }
        });
        // Opens on today, which also becomes the selected day.
        showDate(functions.getDate());
        return view;
    }

    /**
     * Dates and periods, also used by the budgets and the reports
     */
    static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            // A null or badly formed date is logged, and the calendar keeps the current moment, so
            // it counts as today.
            Log.e(TAG, "toCalendar(): " + date);
        }
        // The time is zeroed so before() compares whole days, and so dates from getDate stay at
        // midnight like the month's first day they are compared with.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * Position in PERIODS; an unknown period counts as monthly.
     */
    static int getPeriodIndex(String period) {
        int index = Arrays.asList(PERIODS).indexOf(period);
        // For example, "weekly" gives 1, while "hourly" or null gives 2.
        return index < 0 ? 2 : index;
    }

    static List<String> getPeriodNames(Context context) {
        List<String> names = new ArrayList<>();
        for (int name : PERIOD_NAMES) names.add(context.getString(name));
        return names;
    }

    /**
     * Date number k of a record (0 is the initial date). Months and years count from the initial
     * date, so a record of the 31st falls on the last day of the shorter months.
     */
    static Calendar getDate(Calendar initial, String period, int each, int k) {
        Calendar date = (Calendar) initial.clone();
        // Cloned so the record's initial date does not move. An each below 1 counts as 1; for
        // example, weekly with each 2 and k 3 adds 6 weeks.
        date.add(PERIOD_FIELDS[getPeriodIndex(period)], Math.max(1, each) * k);
        return date;
    }

    /**
     * Moves the date back to the first day of its week, the one of the "week_start_day" setting.
     */
    static void toWeekStart(Calendar date, Functions functions) {
        int first = DialogCalendar.getFirstDayOfWeek(functions);
        // Days to go back: with a Monday start (2), a Wednesday (4) gives (4 − 2 + 7) % 7 = 2 and
        // a Sunday (1) gives 6; the +7 keeps the remainder from going negative.
        date.add(Calendar.DAY_OF_MONTH, -((date.get(Calendar.DAY_OF_WEEK) - first + 7) % 7));
    }

    static Cursor getRow(Database database, String table, long id) {
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
        // Returns the cursor on its row, which the caller must close; with no such row it closes
        // the cursor itself and returns null.
        if (cursor.moveToFirst()) return cursor;
        cursor.close();
        return null;
    }

    static String getDialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    /**
     * The month and its records
     */
    private void showDate(String date) {
        selectedDate = date;
        month = toCalendar(date);
        // selectedDate keeps the day touched, while month moves to day 1, so adding months never
        // skips one and before(month) tests the month's start.
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private void refresh() {
        // The month name is in the device language, unlike the stored dates.
        textMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        textFilter.setText(selectedAccounts.isEmpty() ? getString(R.string.account_all) : String.join(", ", selectedAccounts));
        setBold(textModes, isCalendar ? 0 : 1);
        setBold(textStatus, status);
        // Entries are read once and serve both the calendar and the list.
        List<Entry> entries = getEntries();
        layoutCalendar.setVisibility(isCalendar ? View.VISIBLE : View.GONE);
        if (isCalendar) showCalendar(entries);

        List<String> rows = new ArrayList<>();
        listIds.clear();
        for (Entry entry : entries) {
            // In calendar mode the list under it holds only the selected day's dates; in list
            // mode, the whole month.
            if (isCalendar && !entry.date.equals(selectedDate)) continue;
            rows.add(functions.getShownDate(entry.date) + "  " + entry.title + "\n" + entry.amount + " · "
                    + getString(entry.paid ? R.string.agenda_paid : R.string.agenda_pending));
            listIds.add(entry.id);
        }
        listView.setAdapter(new AdapterList(context, rows));
    }

    private static void setBold(TextView[] views, int chosen) {
        for (int i = 0; i < views.length; i++) {
            views[i].setTypeface(null, i == chosen ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * One date of a record in the month shown.
     */
    private static class Entry {
        final long id;
        final int day;
        final String date, title, amount;
        final boolean paid;

        Entry(long id, Calendar date, String title, String amount, boolean paid) {
            this.id = id;
            // day is kept for sorting; date is kept as stored text to match calendar cells and
            // selectedDate.
            this.day = date.get(Calendar.DAY_OF_MONTH);
            this.date = format(date, FORMAT_DATE);
            this.title = title;
            this.amount = amount;
            this.paid = paid;
        }
    }

    /**
     * Dates of the month shown of the records of the chosen accounts whose title, category or
     * detail hold the search, paid or pending as chosen, by day. A disabled record shows only its
     * paid dates.
     */
    private List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        // end is the first day of the next month, the first date not shown.
        Calendar end = (Calendar) month.clone();
        end.add(Calendar.MONTH, 1);
        // An empty search is contained in every text, so it lets every row through.
        String search = editSearch.getText().toString().trim().toLowerCase(Locale.getDefault());
        try (Cursor cursor = database.getCursor("SELECT * FROM table_automatics")) {
            while (cursor.moveToNext()) {
                String title = database.getString(cursor, "title");
                String words = title + " " + database.getString(cursor, "category") + " " + database.getString(cursor, "detail");
                // && binds before ||: a row is skipped when accounts are chosen and its account is
                // not among them, or when its title, category and detail lack the search.
                if (!selectedAccounts.isEmpty() && !selectedAccounts.contains(database.getString(cursor, "account"))
                        || !words.toLowerCase(Locale.getDefault()).contains(search)) continue;
                Calendar initial = toCalendar(database.getString(cursor, "initial_date"));
                String period = database.getString(cursor, "period");
                int each = getInt(cursor, "each"), repeat = getInt(cursor, "repeat"), counter = getInt(cursor, "counter");
                boolean enabled = getInt(cursor, "enabled") == 1;
                // With repeat 0 or below, the loop has no bound of its own; it ends at the break
                // below, since each date is later than the one before.
                for (int k = 0; repeat <= 0 || k < repeat; k++) {
                    // Example: a monthly record that began on the 15th two months before, with
                    // counter 1 and no end. k 0 is paid and k 1 pending, both before the month and
                    // skipped; k 2, the 15th of this month, is added as pending; k 3 reaches end
                    // and stops the loop.
                    Calendar date = getDate(initial, period, each, k);
                    boolean paid = k < counter;
                    // Dates grow with k, so the first one at or after end closes the run. Paid
                    // dates come first (k < counter), so a disabled record's first pending date
                    // means every later one is pending too.
                    if (!date.before(end) || !paid && !enabled) break;
                    // Dates before the month still count towards k but are not shown; the status
                    // filter drops paid dates under PENDING and pending ones under PAID.
                    if (date.before(month) || status == PENDING && paid || status == PAID && !paid) continue;
                    // The first column of the row is taken as the record id.
                    entries.add(new Entry(cursor.getLong(0), date, title, getAmount(cursor), paid));
                }
            }
        }
        // Sorted by day of the month; List.sort is stable, so records on the same day keep their
        // table order.
        entries.sort(Comparator.comparingInt(entry -> entry.day));
        return entries;
    }

    private int getInt(Cursor cursor, String column) {
        // The column is read as text and turned into a number by strToInt.
        return functions.strToInt(database.getString(cursor, column));
    }

    private String getAmount(Cursor cursor) {
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        // Expenses, with sign "-", are shown as negative amounts.
        return currency.format(database.getString(cursor, "sign").equals("-") ? -amount : amount);
    }

    /**
     * Weeks of the month, each day with the titles of its records ("✓" when paid).
     */
    private void showCalendar(List<Entry> entries) {
        layoutCalendar.removeAllViews();
        LinearLayout header = addRow();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        Calendar end = (Calendar) month.clone();
        end.add(Calendar.MONTH, 1);
        Calendar day = (Calendar) month.clone();
        // The grid starts on the week's first day on or before day 1.
        toWeekStart(day, functions);
        // At least one week is drawn, and rows go on while the next day is still inside the month.
        // A 31-day month starting on a Wednesday, with weeks from Monday, starts 2 days early: 33
        // days in all, so 5 rows of 7, the last 2 cells from the next month.
        do {
            LinearLayout row = addRow();
            for (int i = 0; i < 7; i++) {
                // Only the first row fills the header, one short weekday name per column;
                // getShortWeekdays is indexed by the DAY_OF_WEEK values 1 to 7.
                if (header.getChildCount() < 7) addCell(header, newCellText(weekdays[day.get(Calendar.DAY_OF_WEEK)]));
                String date = format(day, FORMAT_DATE);
                int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
                boolean currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                // 48 density-independent pixels turned into pixels.
                cell.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
                // The cell's tap carries its date, its day number and whether it belongs to the
                // month shown.
                cell.setOnClickListener(new ClickDispatcher(14, this, new ModelCell(date, dayOfMonth, currentMonth)));
                // Keeps the accent's red, green and blue and only bit 0x40 of its alpha, a light
                // tint over the selected day when the accent is opaque.
                if (date.equals(selectedDate)) cell.setBackgroundColor(theme.getAccentColor() & 0x40FFFFFF);
                TextView textDay = newCellText(String.valueOf(dayOfMonth));
                // Days of the neighbouring months are faded.
                textDay.setAlpha(currentMonth ? 1f : 0.4f);
                cell.addView(textDay);
                for (Entry entry : entries) {
                    if (!entry.date.equals(date)) continue;
                    TextView label = newCellText((entry.paid ? "✓ " : "") + entry.title);
                    // The record id is carried as text, and onLabelClick parses it back.
                    label.setOnClickListener(new ClickDispatcher(15, this, String.valueOf(entry.id)));
                    cell.addView(label);
                }
                addCell(row, cell);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.before(end));
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(context);
        layoutCalendar.addView(row);
        return row;
    }

    private static void addCell(LinearLayout row, View cell) {
        // Width 0 with weight 1 gives the seven cells equal widths.
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView newCellText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(theme.getTextColor());
        textView.setTextSize(11);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * A record: its options, the dialog to write it, paying and deleting it
     */
    private void showDialogOptions(long id) {
        Cursor cursor = getRow(database, "table_automatics", id);
        if (cursor == null) return;
        dialogOptions = customDialog.buildDialog(R.layout.dialog_agenda_options, true);
        // The cursor stays open while the options dialog is up, because the option listeners read
        // it; it is closed on dismiss.
        dialogOptions.setOnDismissListener(dialog -> cursor.close());
        customDialog.setTitleDialog(R.id.textTitle).setText(database.getString(cursor, "title"));
        int repeat = getInt(cursor, "repeat");
        // Body arguments in order: amount, category and account; the period name; each; the next
        // date; the dates paid; then the repeat count or the no-end text.
        customDialog.setTextDialog(R.id.textBody).setText(getString(R.string.agenda_details,
                getAmount(cursor) + " · " + database.getString(cursor, "category") + " · " + database.getString(cursor, "account"),
                getPeriodNames(context).get(getPeriodIndex(database.getString(cursor, "period"))),
                Math.max(1, getInt(cursor, "each")), functions.getShownDate(database.getString(cursor, "next_date")),
                getInt(cursor, "counter"), repeat > 0 ? String.valueOf(repeat) : getString(R.string.agenda_no_end)));
        int[] ids = {R.id.textPaid, R.id.textEdit, R.id.textDelete};
        String[] options = {"paid", "edit", "delete"};
        for (int i = 0; i < ids.length; i++) {
            // The three options share one listener kind, 8, and are told apart by the option
            // string.
            customDialog.setTextAccent(ids[i]).setOnClickListener(new GenericDialogClickListener(this, cursor, options[i], 8));
        }
        // A disabled record has no pending date to pay, so the paid option is hidden.
        if (getInt(cursor, "enabled") != 1) dialogOptions.findViewById(R.id.textPaid).setVisibility(View.GONE);
    }

    /**
     * cursor: the record to edit, null for a new one.
     */
    private void showDialogRecord(Cursor cursor) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_agenda, true);
        customDialog.setTitleDialog(R.id.textTitle);
        for (int i = 0; i < EDIT_IDS.length; i++) {
            EditText editText = customDialog.setEditDialog(EDIT_IDS[i]);
            // Editing fills each box from its column; a new record leaves the boxes empty.
            if (cursor != null) editText.setText(database.getString(cursor, EDIT_COLUMNS[i]));
        }
        List<String> accounts = database.getList(SQL_ACCOUNTS);
        List<String> categories = database.getList("SELECT category FROM table_categories ORDER BY sign DESC, number");
        Spinner spinnerAccount = setSpinner(dialog, R.id.spinnerAccount, accounts);
        Spinner spinnerCategory = setSpinner(dialog, R.id.spinnerCategory, categories);
        Spinner spinnerPeriod = setSpinner(dialog, R.id.spinnerPeriod, getPeriodNames(context));
        TextView textDate = customDialog.setSpinnerDialog(R.id.textDate);
        // The calendar dialog takes and returns stored dates, while the box shows the date in
        // display form, converted each way.
        textDate.setOnClickListener(view -> new DialogCalendar(context, functions.getStoredDate(textDate.getText().toString()),
                date -> textDate.setText(functions.getShownDate(date))).show());
        // A new record starts monthly, every 1, on the day selected in the agenda.
        if (cursor == null) {
            ((EditText) dialog.findViewById(R.id.editEach)).setText("1");
            spinnerPeriod.setSelection(getPeriodIndex("monthly"));
            textDate.setText(functions.getShownDate(selectedDate));
        } else {
            // The edited row's cursor stays open until this dialog closes, because Save reads its
            // _id and counter.
            dialog.setOnDismissListener(dialogInterface -> cursor.close());
            // A value no longer in the list (indexOf gives −1) falls back to the first entry.
            spinnerAccount.setSelection(Math.max(0, accounts.indexOf(database.getString(cursor, "account"))));
            spinnerCategory.setSelection(Math.max(0, categories.indexOf(database.getString(cursor, "category"))));
            spinnerPeriod.setSelection(getPeriodIndex(database.getString(cursor, "period")));
            textDate.setText(functions.getShownDate(database.getString(cursor, "initial_date")));
        }
        // Kind 9 is also used by the delete question; onAgendaDialogClick tells the two apart by
        // the button id.
        customDialog.setButtonDialog(R.id.buttonSave).setOnClickListener(new GenericDialogClickListener(this, cursor, dialog, 9));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(view -> dialog.dismiss());
    }

    private Spinner setSpinner(Dialog dialog, int id, List<String> items) {
        Spinner spinner = dialog.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * An amount left empty (or 0) is asked for; an empty title takes the category's name, the sign
     * is the category's.
     */
    private void saveRecord(Cursor cursor, Dialog dialog) {
        double amount = Double.parseDouble(functions.getFormattedValue(getDialogText(dialog, R.id.editAmount)));
        // An amount of 0 or less shows a warning and leaves the dialog open.
        if (amount <= 0) {
            customDialog.showDialog(R.string.message_attention_amount, "", R.layout.dialog_attention);
            return;
        }
        String category = String.valueOf(((Spinner) dialog.findViewById(R.id.spinnerCategory)).getSelectedItem());
        // The sign comes from the first category row with that name; with no such row it is "-".
        List<String> signs = database.getList("SELECT sign FROM table_categories WHERE category = ?", category);
        // The period spinner lists getPeriodNames in PERIODS order, so its position indexes
        // PERIODS.
        String period = PERIODS[((Spinner) dialog.findViewById(R.id.spinnerPeriod)).getSelectedItemPosition()];
        // each is at least 1 and repeat at least 0, where 0 means no end.
        int each = Math.max(1, functions.strToInt(getDialogText(dialog, R.id.editEach)));
        int repeat = Math.max(0, functions.strToInt(getDialogText(dialog, R.id.editRepeat)));
        String initialDate = functions.getStoredDate(getDialogText(dialog, R.id.textDate));
        String title = getDialogText(dialog, R.id.editTitle);

        // An edit keeps the dates already paid and recomputes next_date and enabled from the new
        // settings; with counter 3 and repeat set to 2, enabled becomes 0. A new record starts at
        // counter 0, with next_date on the initial date.
        ContentValues values = getProgress(toCalendar(initialDate), period, each, repeat,
                cursor == null ? 0 : getInt(cursor, "counter"));
        values.put("title", title.isEmpty() ? category : title);
        values.put("period", period);
        values.put("repeat", repeat);
        values.put("each", each);
        values.put("account", String.valueOf(((Spinner) dialog.findViewById(R.id.spinnerAccount)).getSelectedItem()));
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", signs.isEmpty() ? "-" : signs.get(0));
        values.put("detail", getDialogText(dialog, R.id.editDetail));
        values.put("initial_date", initialDate);
        SQLiteDatabase db = database.getWritableDatabase();
        if (cursor == null) {
            // code and selected are set only on insert, so an edit keeps the code that markPaid
            // copies to each movement.
            values.put("code", FragmentRecord.newCode());
            values.put("selected", 0);
            db.insert("table_automatics", null, values);
        } else {
            db.update("table_automatics", values, "_id = ?", new String[]{database.getString(cursor, "_id")});
        }
        dialog.dismiss();
        refresh();
    }

    /**
     * counter, next_date and enabled of a record with counter dates paid: it ends after repeat
     * dates (0: never).
     */
    private static ContentValues getProgress(Calendar initial, String period, int each, int repeat, int counter) {
        // Example: monthly, each 1, repeat 3, from the 10th. Counter 2 gives a next_date on the
        // 10th two months on and enabled 1; counter 3 gives the 10th three months on and enabled
        // 0, since 3 < 3 fails.
        ContentValues values = new ContentValues();
        values.put("counter", counter);
        values.put("next_date", format(getDate(initial, period, each, counter), FORMAT_DATE));
        values.put("enabled", repeat <= 0 || counter < repeat ? 1 : 0);
        return values;
    }

    /**
     * The first pending date becomes a movement of that date (confirmed, in the account's
     * currency) and the record's next date moves on.
     */
    private void markPaid(long id) {
        // A null resource is allowed in try-with-resources and is simply not closed; returning
        // here also skips the message.
        try (Cursor cursor = getRow(database, "table_automatics", id)) {
            if (cursor == null) return;
            Calendar initial = toCalendar(database.getString(cursor, "initial_date"));
            String period = database.getString(cursor, "period");
            int each = getInt(cursor, "each"), counter = getInt(cursor, "counter");
            String account = database.getString(cursor, "account");
            String detail = database.getString(cursor, "detail");
            // An empty detail takes the record's title instead.
            ContentValues movement = FragmentRecord.newRecord(account, database.getString(cursor, "category"),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("amount")), database.getString(cursor, "sign"),
                    detail.isEmpty() ? database.getString(cursor, "title") : detail);
            // The movement is dated on the pending date (k = counter), not today; only its time is
            // the current one.
            movement.put("date", format(getDate(initial, period, each, counter), FORMAT_DATE));
            movement.put("time", functions.getTime());
            movement.put("picture", "");
            movement.put("code", database.getString(cursor, "code"));
            movement.put("confirmed", 1);
            movement.put("transfer", 0);
            movement.put("iso_code", database.getISOCodeFromAccount(account));
            movement.put("selected", 0);
            functions.putDateColumns(movement);
            SQLiteDatabase db = database.getWritableDatabase();
            // The movement is inserted before the counter moves on, so next_date becomes the date
            // after the one just paid.
            db.insert("table_movements", null, movement);
            db.update("table_automatics", getProgress(initial, period, each, getInt(cursor, "repeat"), counter + 1),
                    "_id = ?", new String[]{String.valueOf(id)});
        }
        functions.toast(R.string.agenda_message_paid);
        refresh();
    }

    private void showDialogDelete(long id) {
        Cursor cursor = getRow(database, "table_automatics", id);
        if (cursor == null) return;
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        // The cursor is held until the question closes, because the OK listener reads its _id.
        dialog.setOnDismissListener(dialogInterface -> cursor.close());
        customDialog.setTextDialog(R.id.textBody).setText(getString(R.string.message_question_delete,
                database.getString(cursor, "title")));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new GenericDialogClickListener(this, cursor, dialog, 9));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(view -> dialog.dismiss());
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void onAccountItemClick(FragmentAgenda fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        adapterAccountsSelection.toggle(position);
        // The agenda is refreshed on each toggle while the filter dialog stays open.
        fragment.refresh();
    }

    public static void onAddClick(FragmentAgenda fragment, View view) {
        fragment.showDialogRecord(null);
    }

    /**
     * Save of the record dialog, or OK of the question before deleting it.
     */
    public static void onAgendaDialogClick(FragmentAgenda fragment, Cursor cursor, Dialog dialog, View view) {
        // Only the delete question has buttonOk; any other view is the record dialog's Save, with
        // a null cursor for a new record.
        if (view.getId() != R.id.buttonOk) {
            fragment.saveRecord(cursor, dialog);
            return;
        }
        String[] id = {fragment.database.getString(cursor, "_id")};
        // Only the record row is deleted; movements already saved from it stay.
        fragment.database.getWritableDatabase().delete("table_automatics", "_id = ?", id);
        dialog.dismiss();
        fragment.refresh();
    }

    public static void onAgendaItemClick(FragmentAgenda fragment, AdapterView<?> parent, View view, int position, long id) {
        // position indexes listIds, which refresh fills in step with the list rows.
        fragment.showDialogOptions(fragment.listIds.get(position));
    }

    /**
     * option: the one chosen, "paid", "edit" or "delete".
     */
    public static void onAgendaOptionClick(FragmentAgenda fragment, Cursor cursor, String option, View view) {
        // The id is read first, because dismissing the options dialog closes this cursor through
        // its dismiss listener.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        fragment.dialogOptions.dismiss();
        // Editing opens a new cursor, since this one is closed by now; if the row is gone, getRow
        // gives null and the dialog opens as for a new record.
        if (option.equals("paid")) fragment.markPaid(id);
        else if (option.equals("edit")) fragment.showDialogRecord(getRow(fragment.database, "table_automatics", id));
        else fragment.showDialogDelete(id);
    }

    public static void onAllClick(FragmentAgenda fragment, View view) {
        fragment.status = ALL;
        fragment.refresh();
    }

    public static void onCalendarClick(FragmentAgenda fragment, View view) {
        fragment.isCalendar = true;
        fragment.refresh();
    }

    public static void onCellClick(FragmentAgenda fragment, ModelCell modelCell, View view) {
        // Touching a day of a neighbouring month moves the view to that month.
        fragment.showDate(modelCell.getDate());
    }

    public static void onCloseClick(FragmentAgenda fragment, View view) {
        fragment.layoutSearch.setVisibility(View.GONE);
        // Clearing the text fires the watcher, so the agenda is refreshed without a search.
        fragment.editSearch.setText("");
    }

    /**
     * Accounts whose records are shown; none chosen shows them all.
     */
    public static void onFilterClick(FragmentAgenda fragment, View view) {
        // The dialog is not kept; the adapter gets the accounts and selectedAccounts, and item
        // taps go to a listener of kind 6 with that adapter.
        fragment.customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listAccounts = fragment.customDialog.setListViewDialog(R.id.listView);
        AdapterAccountsSelection adapter = new AdapterAccountsSelection(fragment.context,
                fragment.database.getList(SQL_ACCOUNTS), fragment.selectedAccounts);
        listAccounts.setAdapter(adapter);
        listAccounts.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.selectedAccounts, adapter, 6));
    }

    /**
     * id: the record whose title was touched on the calendar.
     */
    public static void onLabelClick(FragmentAgenda fragment, String id, View view) {
        fragment.showDialogOptions(Long.parseLong(id));
    }

    public static void onListClick(FragmentAgenda fragment, View view) {
        fragment.isCalendar = false;
        fragment.refresh();
    }

    public static void onNextMonthClick(FragmentAgenda fragment, View view) {
        // month is on day 1, so a step never skips a month. selectedDate does not move, so in
        // calendar mode the list below is empty while the selected day lies outside the month
        // shown.
        fragment.month.add(Calendar.MONTH, 1);
        fragment.refresh();
    }

    /**
     * The months of the year, to go to one.
     */
    public static void onMonthClick(FragmentAgenda fragment, View view) {
        // getMonths can hold a thirteenth, empty name, so only the first twelve are offered.
        List<String> months = Arrays.asList(DateFormatSymbols.getInstance().getMonths()).subList(0, 12);
        PopupWindow popup = FragmentReport.showPopup(fragment.context, view, months, view.getWidth(), fragment.theme.getDialogColor());
        ((ListView) popup.getContentView()).setOnItemClickListener(new MultiTargetItemClickListener(fragment, popup, months, 5));
    }

    public static void onPaidClick(FragmentAgenda fragment, View view) {
        fragment.status = PAID;
        fragment.refresh();
    }

    public static void onPendingClick(FragmentAgenda fragment, View view) {
        fragment.status = PENDING;
        fragment.refresh();
    }

    public static void onPopupItemClick(FragmentAgenda fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        popupWindow.dismiss();
        // Positions 0 to 11 equal Calendar's month values; the year stays the same.
        fragment.month.set(Calendar.MONTH, position);
        fragment.refresh();
    }

    public static void onPreviousMonthClick(FragmentAgenda fragment, View view) {
        fragment.month.add(Calendar.MONTH, -1);
        fragment.refresh();
    }

    public static void onSearchClick(FragmentAgenda fragment, View view) {
        fragment.layoutSearch.setVisibility(View.VISIBLE);
        // Focus goes to the box so the user can type at once.
        fragment.editSearch.requestFocus();
    }

    public static void onTodayClick(FragmentAgenda fragment, View view) {
        // Back to today, as both the month and the selected day.
        fragment.showDate(fragment.functions.getDate());
    }
}
