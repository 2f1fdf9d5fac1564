/*
 * Common base of the report screens: it builds the shared views and services, works out the dates
 * of a period and the SQL filter on dates and accounts, and draws, charts or shares a report held
 * in `table`. A subclass fills `table` on the single background executor as a header row, one row
 * per item and a total row from addTotal, then shows it on the main thread with showTable and
 * showChart or sends it. The account choice is edited in `pendingAccounts` by a dialog and copied
 * into `accounts` only when the subclass accepts it.
 */
package mic.app.gastosdiarios.fragments;

import static mic.app.gastosdiarios.fragments.FragmentAgenda.FORMAT_DATE;
import static mic.app.gastosdiarios.fragments.FragmentAgenda.toCalendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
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
import java.util.function.IntFunction;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.models.ModelCategoryWidth;
import mic.app.gastosdiarios.utils.Colors;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * What the report screens (by date, by category, trends) share: their services, the period and
 * accounts shown, the report as a table (header row, a row per period or category, total row) read
 * in the background, and helpers on periods, lists, dialogs, charts and sending.
 */
abstract class FragmentReport extends Fragment {

    private static final String TAG = "REPORTS";
    /**
     * Kinds of period; each value is also the index of its entry in PERIODS, COLUMNS and KEYS and
     * the position of its item in the period lists built from PERIODS.
     */
    static final int DAY = 0, WEEK = 1, FORTNIGHT = 2, MONTH = 3, YEAR = 4;
    static final int[] PERIODS = {R.string.daily, R.string.weekly, R.string.fortnightly, R.string.monthly, R.string.report_yearly};
    /**
     * Column of table_movements holding the number of each kind of period, and the key that groups
     * the movements of one period.
     */
    static final String[] COLUMNS = {"day", "week", "fortnight", "month", "year"};
    /**
     * The DAY key keeps the first 10 characters of date_idx, so date_idx starts with the
     * "yyyy-MM-dd" day and may hold more after it.
     */
    static final String[] KEYS = {"substr(date_idx, 1, 10)", "year * 100 + week", "year * 100 + fortnight",
            "year * 100 + month", "year"};
    /**
     * Column order here fixes the cursor indexes read later: 0 date, 1 time, 2 account, 3
     * category, 4 detail, 5 amount, 6 sign; the caller appends the condition.
     */
    static final String MOVEMENTS = "SELECT date, time, account, category, detail, amount, sign FROM table_movements WHERE ";
    private static final String PROVIDER = "mic.app.gastosdiarios.provider";

    Context context;
    Database database;
    Functions functions;
    Currency currency;
    CustomDialog customDialog;
    /**
     * A single thread, so reloads run one at a time in the order they are queued.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    Dialog dialog;
    Button buttonPeriod;
    TextView textPeriod, textTotal, textEmpty, textStartDate;
    ListView listView;
    ViewGraphics viewGraphics;
    /**
     * Start and end day of the report, both "dd/MM/yyyy".
     */
    String[] range;
    final ArrayList<String> accounts = new ArrayList<>();
    /**
     * Working copy edited by the accounts dialog, so cancelling leaves `accounts` as it was.
     */
    final ArrayList<String> pendingAccounts = new ArrayList<>();
    /**
     * Replaced as a whole on the background thread and read on the main thread; volatile makes the
     * new list visible to the reader.
     */
    volatile List<Object[]> table = new ArrayList<>();

    /**
     * The screen's layout, with the listener made for each button (by its index) and the views the
     * report screens share, where the layout has them.
     */
    View inflate(LayoutInflater inflater, ViewGroup container, int layout, int[] buttons, IntFunction<View.OnClickListener> listener) {
        // Services are created here, so every other method depends on this having run first.
        View view = inflater.inflate(layout, container, false);
        context = requireContext();
        database = new Database(context);
        functions = new Functions(context);
        currency = new Currency(context);
        customDialog = new CustomDialog(context);
        new Theme(context, view).setLayoutMain(R.id.layoutMain);
        for (int i = 0; i < buttons.length; i++) {
            View button = view.findViewById(buttons[i]);
            // A layout may lack some buttons; a missing id is skipped, and the listener still gets
            // the button's index in the array.
            if (button != null) button.setOnClickListener(listener.apply(i));
        }
        buttonPeriod = view.findViewById(R.id.buttonPeriod);
        textPeriod = view.findViewById(R.id.textPeriod);
        textTotal = view.findViewById(R.id.textTotal);
        textEmpty = view.findViewById(R.id.textEmpty);
        listView = view.findViewById(R.id.listView);
        viewGraphics = view.findViewById(R.id.viewGraphics);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker once the queued loads finish; nothing new can be queued after this.
        executor.shutdown();
    }

    void copyAccounts() {
        pendingAccounts.clear();
        pendingAccounts.addAll(accounts);
    }

    ArrayList<String> getAccounts() {
        // Account names in the order they were created.
        return database.getList("SELECT account FROM table_accounts ORDER BY _id");
    }

    /**
     * The day as the tables store it, "dd/MM/yyyy".
     */
    static String format(Calendar calendar) {
        return FragmentAgenda.format(calendar, FORMAT_DATE);
    }

    /**
     * Turns "dd/MM/yyyy" into "yyyy-MM-dd", whose text order is the date order, so it can be
     * compared with date_idx.
     */
    static String toIdx(String date) {
        return date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }

    /**
     * First and last day of the day, week (from the "week_start_day" preference), fortnight (days
     * 1 to 15, 16 to the end), month or year that holds the anchor; also the periods of the movement
     * list and the budgets.
     */
    static String[] getRange(Calendar anchor, int unit, Functions functions) {
        // Works on a copy so the caller's calendar is not moved; `day` is read before the start is
        // changed, because the fortnight end depends on it.
        Calendar start = (Calendar) anchor.clone();
        int day = start.get(Calendar.DAY_OF_MONTH);
        if (unit == WEEK) {
            FragmentAgenda.toWeekStart(start, functions);
        } else if (unit == FORTNIGHT) {
            start.set(Calendar.DAY_OF_MONTH, day <= 15 ? 1 : 16);
        } else if (unit == MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit == YEAR) {
            start.set(Calendar.DAY_OF_YEAR, 1);
        }
        Calendar end = (Calendar) start.clone();
        if (unit == WEEK) {
            end.add(Calendar.DAY_OF_MONTH, 6);
        } else if (unit == FORTNIGHT || unit == MONTH) {
            // Fortnight example: an anchor on day 20 of a 30-day month starts on 16 and, since 20
            // > 15, ends on the month's last day, 30; an anchor on day 7 gives days 1 to 15. DAY
            // leaves start and end on the anchor day.
            end.set(Calendar.DAY_OF_MONTH, unit == FORTNIGHT && day <= 15 ? 15 : end.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if (unit == YEAR) {
            end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
        }
        return new String[]{format(start), format(end)};
    }

    /**
     * The period of the given unit after (direction 1) or before (-1) the one holding the date.
     */
    String[] getNextRange(String date, int unit, int direction) {
        // Steps one day past the end (forward) or before the start (backward) of the current
        // period, then takes the period holding that day; a month thus moves to the whole next or
        // previous month whatever its length.
        String[] current = getRange(toCalendar(date), unit, functions);
        Calendar anchor = toCalendar(current[direction > 0 ? 1 : 0]);
        anchor.add(Calendar.DAY_OF_MONTH, direction);
        return getRange(anchor, unit, functions);
    }

    /**
     * dateIdx is read only for DAY, as "yyyy-MM-dd"; `number` is the week, fortnight or month
     * number, and for MONTH it runs 1 to 12 because it indexes the locale's month names from 0.
     */
    String getLabel(int unit, int year, int number, String dateIdx) {
        switch (unit) {
            case DAY:
                return functions.getShownDate(dateIdx.substring(8, 10) + "/" + dateIdx.substring(5, 7) + "/" + dateIdx.substring(0, 4));
            case WEEK:
                return context.getString(R.string.report_week, number, year);
            case FORTNIGHT:
                return context.getString(R.string.report_fortnight, number, year);
            case MONTH:
                return new DateFormatSymbols().getMonths()[number - 1] + " " + year;
            default:
                return String.valueOf(year);
        }
    }

    boolean isValidRange(String start, String end) {
        // Compared in "yyyy-MM-dd" form, because "dd/MM/yyyy" text does not sort by date; equal
        // days are a valid one-day range.
        boolean valid = toIdx(start).compareTo(toIdx(end)) <= 0;
        if (!valid) {
            functions.toast(R.string.report_dates_error);
        }
        return valid;
    }

    /**
     * The movements between the dates of the range, of the given accounts (all when empty).
     */
    static String whereRange(String[] range, List<String> accounts, List<String> args) {
        // The values are added in the same order as the placeholders, so a caller must append its
        // own arguments after these.
        args.add(toIdx(range[0]));
        // date_idx holds more than the day, so " 99" is added to the end day so that its later
        // entries still compare as no greater and the last day is included.
        args.add(toIdx(range[1]) + " 99");
        args.addAll(accounts);
        // One "?" per account, for example three accounts give "account IN (?, ?, ?)".
        return "date_idx >= ? AND date_idx <= ?" + (accounts.isEmpty() ? ""
                : " AND account IN (" + TextUtils.join(", ", Collections.nCopies(accounts.size(), "?")) + ")");
    }

    List<String> getStrings(int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) {
            list.add(context.getString(id));
        }
        return list;
    }

    void pickDate(TextView textView) {
        Calendar date = toCalendar(functions.getStoredDate(textView.getText().toString()));
        // DatePickerDialog months count from 0, hence month + 1; Locale.US keeps the digits ASCII
        // in the stored "dd/MM/yyyy" form.
        new DatePickerDialog(context, (picker, year, month, day) -> textView.setText(functions.getShownDate(String.format(Locale.US,
                "%02d/%02d/%04d", day, month + 1, year))), date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Dialog with up to two titled lists (a null list is hidden), cancel and accept buttons, and
     * hidden dates (showDates) and select-all/none buttons.
     */
    Dialog showLists(int title1, List<String> first, int title2, List<String> second) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_report_lists, true);
        int[][] ids = {{R.id.textTitle1, R.id.listView, title1}, {R.id.textTitle2, R.id.listView2, title2}};
        List<List<String>> lists = Arrays.asList(first, second);
        for (int i = 0; i < ids.length; i++) {
            TextView title = customDialog.setTextDialog(ids[i][0]);
            ListView listView = customDialog.setListViewDialog(ids[i][1]);
            if (lists.get(i) == null) {
                title.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(new AdapterList(context, lists.get(i)));
                // A title id of 0 leaves the layout's own title text.
                if (ids[i][2] != 0) title.setText(ids[i][2]);
            }
        }
        return dialog;
    }

    TextView[] showDates(Dialog dialog) {
        dialog.findViewById(R.id.layoutDates).setVisibility(View.VISIBLE);
        TextView[] dates = {dialog.findViewById(R.id.textStartDate), dialog.findViewById(R.id.textEndDate)};
        dates[0].setText(functions.getShownDate(range[0]));
        dates[1].setText(functions.getShownDate(range[1]));
        return dates;
    }

    PopupWindow showPopup(View anchor, List<String> items) {
        // At least 200 dp wide, converted to pixels by the screen density, or the anchor's width
        // when that is larger.
        int width = Math.max(anchor.getWidth(), Math.round(200 * context.getResources().getDisplayMetrics().density));
        return showPopup(context, anchor, items, width, new Theme(context, anchor).getDialogColor());
    }

    /**
     * The items in a popup of the given width under the anchor, on the colour given (the dialogs'
     * colour); also used by the movement list and the agenda.
     */
    static PopupWindow showPopup(Context context, View anchor, List<String> items, int width, int color) {
        ListView listView = new ListView(context);
        listView.setAdapter(new AdapterList(context, items));
        PopupWindow popup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(color));
        popup.showAsDropDown(anchor);
        return popup;
    }

    /**
     * A dialog with one row per movement of the cursor; a row opens that movement (rowKind of
     * ClickDispatcher) and the close button closes the cursor (closeMode of
     * GenericDialogClickListener).
     */
    void showMovements(String title, Cursor cursor, int rowKind, int closeMode) {
        // The cursor is left open: each row keeps it to open its movement, and the close button
        // listener receives it.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_report_movements, false);
        customDialog.setTitleDialog(R.id.titleDialog).setText(title);
        LinearLayout layoutRows = dialog.findViewById(R.id.layoutRows);
        while (cursor.moveToNext()) {
            TextView row = (TextView) LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, layoutRows, false);
            row.setText(functions.getShownDate(cursor.getString(0)) + "  " + cursor.getString(3) + "  " + getAmount(cursor));
            // The row's cursor position is stored so showMovement can move the cursor back to that
            // row.
            row.setTag(cursor.getPosition());
            row.setOnClickListener(new ClickDispatcher(rowKind, this, cursor));
            layoutRows.addView(row);
        }
        customDialog.setButtonDialog(R.id.buttonClose).setOnClickListener(new GenericDialogClickListener(this, cursor, dialog, closeMode));
    }

    void showMovement(Cursor cursor, View row, int dismissMode) {
        // The tag is the cursor position set by showMovements, so the row view must come from
        // there.
        cursor.moveToPosition((Integer) row.getTag());
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_information, true);
        customDialog.setTitleDialog(R.id.titleDialog).setText(cursor.getString(3));
        customDialog.setTextDialog(R.id.textLine1).setText(functions.getShownDate(cursor.getString(0)) + " " + cursor.getString(1)
                + " · " + cursor.getString(2));
        customDialog.setTextDialog(R.id.textLine2).setText(cursor.getString(4) + "\n" + getAmount(cursor));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new DialogClickListener(dialog, dismissMode));
    }

    private String getAmount(Cursor cursor) {
        // Amounts are stored unsigned with the sign apart; a "-" shows the amount as negative.
        return currency.format("-".equals(cursor.getString(6)) ? -cursor.getDouble(5) : cursor.getDouble(5));
    }

    void addTotal(List<Object[]> table) {
        // table must already hold the header row; the sum covers every row after it, so call this
        // once, before any total row exists.
        Object[] total = new Object[table.get(0).length];
        total[0] = context.getString(R.string.report_total);
        for (int c = 1; c < total.length; c++) {
            double sum = 0;
            for (Object[] cells : table.subList(1, table.size())) {
                // Non-number cells count as 0, so a text column gets a total of 0.0 that the
                // caller may replace.
                sum += cells[c] instanceof Double ? (Double) cells[c] : 0;
            }
            total[c] = sum;
        }
        table.add(total);
    }

    /**
     * "Header: value · Header: value" of the cells after the first; amounts go through Currency.
     */
    String getLine(Object[] header, Object[] cells) {
        StringBuilder line = new StringBuilder();
        // Column 0 is the label and is left out; the header row gives the names of the columns.
        for (int c = 1; c < cells.length; c++) {
            line.append(c > 1 ? " · " : "").append(header[c]).append(": ")
                    .append(cells[c] instanceof Double ? currency.format((Double) cells[c]) : cells[c]);
        }
        return line.toString();
    }

    /**
     * The rows of a table (header first, total last) in a list, the total below it and the empty
     * message when there is no row.
     */
    void showTable() {
        List<Map<String, String>> data = new ArrayList<>();
        // Rows between the header and the total; this needs at least those two rows in the table.
        for (Object[] cells : table.subList(1, table.size() - 1)) {
            Map<String, String> row = new HashMap<>();
            row.put("label", cells[0].toString());
            row.put("line", getLine(table.get(0), cells));
            data.add(row);
        }
        listView.setAdapter(new SimpleAdapter(context, data, android.R.layout.simple_list_item_2,
                new String[]{"label", "line"}, new int[]{android.R.id.text1, android.R.id.text2}));
        Object[] total = table.get(table.size() - 1);
        textTotal.setText(total[0] + " - " + getLine(table.get(0), total));
        textEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The chart of a table in place of its list (none for a negative type): one series per column
     * of amounts, or for a pie one slice per row.
     */
    void showChart(int type, int colorScale) {
        viewGraphics.setVisibility(type < 0 ? View.GONE : View.VISIBLE);
        // The chart and the list take the same place, so exactly one of them is shown; a layout
        // without a list only hides or shows the chart.
        if (listView != null) listView.setVisibility(type < 0 ? View.VISIBLE : View.GONE);
        if (type < 0) return;
        List<Integer> colors = new Colors(context).getListColors(colorScale);
        List<Object[]> rows = table.subList(1, table.size() - 1);
        Object[] header = table.get(0);
        List<String> labels = new ArrayList<>();
        List<ModelCategoryWidth> series = new ArrayList<>();
        List<double[]> values = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            labels.add(rows.get(r)[0].toString());
            if (type == ViewGraphics.PIE) {
                // A pie takes its slice sizes from column 1, so that column must hold numbers;
                // with more than two columns the slice name adds the third cell, for example "Food
                // 25.00 %".
                String name = labels.get(r) + (header.length > 2 ? " " + rows.get(r)[2] : "");
                // Colours repeat once the rows outnumber the palette: with 5 colours row 6 reuses
                // the first.
                series.add(new ModelCategoryWidth(name, colors.get(r % colors.size()), (Double) rows.get(r)[1]));
            }
        }
        for (int c = 1; c < header.length && type != ViewGraphics.PIE; c++) {
            double[] column = new double[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                column[r] = (Double) rows.get(r)[c];
            }
            series.add(new ModelCategoryWidth(header[c].toString(), colors.get((c - 1) % colors.size()),
                    (Double) table.get(table.size() - 1)[c]));
            values.add(column);
        }
        viewGraphics.setData(type, labels, series, values);
    }

    /**
     * The range as screens show its dates.
     */
    String getRangeText() {
        return context.getString(R.string.report_range, functions.getShownDate(range[0]), functions.getShownDate(range[1]));
    }

    /**
     * Shares the table, titled with the section and the range, as text, or with a file name as a CSV
     * file through the app's FileProvider.
     * A table without rows is not sent.
     */
    void send(int section, String csvName) {
        String title = context.getString(section) + " " + getRangeText();
        // Two rows are just the header and the total, meaning no data.
        if (table.size() <= 2) {
            functions.toast(R.string.report_empty);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (csvName == null) {
            StringBuilder text = new StringBuilder(title);
            // The text includes the total row but not the header, whose names go into each line.
            for (Object[] cells : table.subList(1, table.size())) {
                text.append('\n').append(cells[0]).append(" - ").append(getLine(table.get(0), cells));
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        } else {
            StringBuilder csv = new StringBuilder();
            for (Object[] cells : table) {
                for (int c = 0; c < cells.length; c++) {
                    csv.append(c > 0 ? "," : "").append(cells[c] instanceof Double ? functions.roundDouble((Double) cells[c])
                            : "\"" + cells[c].toString().replace("\"", "\"\"") + "\"");
                }
                csv.append('\n');
            }
            File file = new File(new FileManager(context).getFolderTemporary(), csvName);
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                writer.write(csv.toString());
            } catch (IOException e) {
                Log.e(TAG, "send(): " + e.getMessage());
                functions.toast(R.string.report_export_error);
                // On a write failure the error is logged and shown, and nothing is shared.
                return;
            }
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, PROVIDER, file));
            // Lets the app chosen in the chooser read the file behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }
}
