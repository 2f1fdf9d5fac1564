/*
 * Each card is drawn from its row: getView takes the date columns of the shared Calendar, labels
 * the period and asks getLines for the label and amount lines of the card's name. The SQL of every
 * card but budgets ends with getWhere, which appends its placeholders and, in the same order,
 * their values to the argument list the query runs with. The positions in PERIODS and CARDS pick
 * the period columns, the card's section and the names in the string arrays, so those lists and
 * arrays must stay in step. The Calendar and account list are held by reference, so later changes
 * show on the next bind.
 */
package mic.app.gastosdiarios.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dispatch.ComparatorDispatcher;
import app.listeners.ViewClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.holders.HolderChartPie;
import mic.app.gastosdiarios.models.ModelReportCategory;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.Functions;

/**
 * The cards of the home screen (rows of table_cardviews): each sums the confirmed movements of the
 * chosen accounts in its own period around the home's date, but the budgets card, which shows what
 * each budget spent as the Budgets section counts it. A tap on a card opens the section it sums up.
 */
public class AdapterCardViews extends ArrayAdapter<ContentValues> {

    /**
     * A period's position here picks its row of PERIOD_COLUMNS and its name in
     * R.array.movement_periods.
     */
    public static final List<String> PERIODS = Arrays.asList("day", "week", "fortnight", "month", "year", "all");
    /**
     * The columns of table_movements that a period matches, in the order of PERIODS.
     */
    private static final String[][] PERIOD_COLUMNS = {
            {"year", "month", "day"}, {"year", "week"}, {"year", "fortnight"}, {"year", "month"}, {"year"}, {}};
    /**
     * A card's position here picks its section in CARD_SECTIONS and its name in
     * R.array.card_names.
     */
    private static final List<String> CARDS = Arrays.asList("balance", "expenses", "incomes", "accounts", "budgets", "movements");
    private static final int[] CARD_SECTIONS = {ActivityMain.SECTION_MOVEMENTS, ActivityMain.SECTION_REPORT_BY_CATEGORY,
            ActivityMain.SECTION_REPORT_BY_CATEGORY, ActivityMain.SECTION_ACCOUNTS, ActivityMain.SECTION_BUDGETS,
            ActivityMain.SECTION_MOVEMENTS};
    /**
     * Caps the category and latest-movement lines; the accounts and budgets cards show all their
     * rows.
     */
    private static final int MAX_LINES = 5;

    private final Context context;
    private final Database database;
    private final Functions functions;
    private final Currency currency;
    private final Calendar date;
    private final List<String> accounts;

    public AdapterCardViews(Context context, List<ContentValues> cards, Calendar date, List<String> accounts) {
        super(context, R.layout.item_card, cards);
        this.context = context;
        this.database = new Database(context);
        this.functions = new Functions(context);
        this.currency = new Currency(context);
        this.date = date;
        this.accounts = accounts;
    }

    /**
     * The cards in their order (all, or only those shown); the default cards are created first
     * when the table is empty. A card of unknown name is left out, an unknown period reads as month.
     */
    public static List<ContentValues> getCards(Database database, boolean onlyShown) {
        if (database.isTableEmpty("table_cardviews")) database.createCardviews();
        List<ContentValues> cards = new ArrayList<>();
        // The filter "1" keeps every row; rows come in the order of their number column.
        try (Cursor cursor = database.getCursorWhere("table_cardviews", "*", onlyShown ? "show = 1" : "1", "number")) {
            while (cursor.moveToNext()) {
                ContentValues card = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, card);
                // An unknown period is replaced before the card is kept, and unknown names are
                // dropped, so the indexOf lookups on these cards never return -1.
                if (!PERIODS.contains(card.getAsString("period"))) card.put("period", "month");
                if (CARDS.contains(card.getAsString("name"))) cards.add(card);
            }
        }
        return cards;
    }

    public static String getCardName(Context context, ContentValues card) {
        // The name must be one of CARDS; any other gives index -1 and the array access throws.
        return context.getResources().getStringArray(R.array.card_names)[CARDS.indexOf(card.getAsString("name"))];
    }

    public static String getPeriodName(Context context, String period) {
        return context.getResources().getStringArray(R.array.movement_periods)[PERIODS.indexOf(period)];
    }

    /**
     * Larger amounts first, then by name.
     */
    public static int compareCategories(ModelReportCategory category1, ModelReportCategory category2) {
        // The arguments are swapped to sort descending, so 50 comes before 20; on equal amounts,
        // names ascend by String.compareTo.
        int compare = Double.compare(category2.getAmount(), category1.getAmount());
        return compare != 0 ? compare : category1.getCategory().compareTo(category2.getCategory());
    }

    public static void onCardClick(HolderChartPie holder, View view) {
        // The tag is the section getView stored; outside ActivityMain the tap does nothing.
        if (view.getContext() instanceof ActivityMain) {
            ((ActivityMain) view.getContext()).showSection((Integer) view.getTag());
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
            // The listener is set only on a new view; a recycled view keeps it, while the section
            // tag below is refreshed for each card.
            view.setOnClickListener(new ViewClickDispatcher(new HolderChartPie(view), 10));
        }
        ContentValues card = getItem(position);
        String period = card.getAsString("period");
        // Computed on every bind, so each card follows the current value of the shared date.
        ContentValues columns = getDateColumns();
        view.setTag(CARD_SECTIONS[CARDS.indexOf(card.getAsString("name"))]);
        ((TextView) view.findViewById(R.id.textCardTitle)).setText(getCardName(context, card));
        ((TextView) view.findViewById(R.id.textCardPeriod)).setText(getPeriodLabel(period, columns));

        LinearLayout layoutLines = view.findViewById(R.id.layoutLines);
        // A recycled view still holds the lines of its previous card.
        layoutLines.removeAllViews();
        List<String[]> lines = getLines(card.getAsString("name"), period, columns);
        // A card with no lines shows one placeholder line with an empty amount.
        if (lines.isEmpty()) lines.add(new String[]{context.getString(R.string.home_no_movements), ""});
        for (String[] line : lines) {
            View row = LayoutInflater.from(context).inflate(R.layout.row_card_line, layoutLines, false);
            ((TextView) row.findViewById(R.id.textLabel)).setText(line[0]);
            ((TextView) row.findViewById(R.id.textAmount)).setText(line[1]);
            layoutLines.addView(row);
        }
        return view;
    }

    /**
     * The period around the home's date as the user reads it, e.g. "December 2026" or "Week 50, 2026";
     * columns are the home date's getDateColumns.
     */
    public String getPeriodLabel(String period, ContentValues columns) {
        switch (period) {
            case "day":
                return functions.getShownDate(columns.getAsString("date"));
            case "week":
            case "fortnight":
                return getPeriodName(context, period) + " " + columns.getAsString(period) + ", " + columns.getAsString("year");
            case "month":
                // Month is formatted straight from the Calendar in the device locale, as the
                // month's name followed by the year.
                return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date.getTime());
            case "year":
                return columns.getAsString("year");
            default:
                // The period "all" lands here and shows just its name.
                return getPeriodName(context, period);
        }
    }

    /**
     * Sum of the amounts with this sign ("+" incomes, "-" expenses) in the period.
     */
    public double getTotal(String sign, String period, ContentValues columns) {
        List<String> args = new ArrayList<>();
        args.add(sign);
        // The sign is bound first, so it matches the first placeholder; getWhere then adds its own
        // values after it.
        try (Cursor cursor = query("SELECT SUM(amount) FROM table_movements WHERE sign = ? AND " + getWhere(period, columns, args), args)) {
            // An aggregate query gives one row even when no movement matches.
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        }
    }

    private List<String[]> getLines(String name, String period, ContentValues columns) {
        List<String[]> lines = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // Expenses count negative and others positive: an expense of 30 and an income of 100 sum
        // to 70.
        String signed = "CASE sign WHEN '-' THEN -amount ELSE amount END";
        switch (name) {
            case "balance":
                double incomes = getTotal("+", period, columns);
                double expenses = getTotal("-", period, columns);
                addLine(lines, context.getString(R.string.home_incomes), incomes);
                addLine(lines, context.getString(R.string.home_expenses), expenses);
                // Incomes of 100 and expenses of 30 show a balance of 70.
                addLine(lines, context.getString(R.string.home_balance), incomes - expenses);
                return lines;
            case "expenses":
            case "incomes":
                // The sign comes before getWhere's values, in the order of the placeholders.
                args.add(name.equals("expenses") ? "-" : "+");
                List<ModelReportCategory> categories = new ArrayList<>();
                try (Cursor cursor = query("SELECT category, SUM(amount) FROM table_movements WHERE sign = ? AND "
                        + getWhere(period, columns, args) + " GROUP BY category", args)) {
                    while (cursor.moveToNext()) {
                        categories.add(new ModelReportCategory(cursor.getString(0), cursor.getDouble(1)));
                    }
                }
                categories.sort(new ComparatorDispatcher(4));
                // At most MAX_LINES categories: with seven, the first five after sorting are
                // shown.
                for (ModelReportCategory category : categories.subList(0, Math.min(MAX_LINES, categories.size()))) {
                    addLine(lines, category.getCategory(), category.getAmount());
                }
                return lines;
            case "budgets":
                // Budgets ignore the card's period and the chosen accounts; the argument list
                // stays empty, as the query has no placeholders.
                try (Cursor cursor = query("SELECT category, budget, account, period FROM table_budgets WHERE show = 1 ORDER BY number", args)) {
                    while (cursor.moveToNext()) {
                        // Passes the budget's account, category and period columns in that order;
                        // the spent amount is read from the "amount" key of the result.
                        double spent = FragmentBudgets.getSpent(context, database, functions, cursor.getString(2),
                                cursor.getString(0), cursor.getString(3)).getAsDouble("amount");
                        lines.add(new String[]{cursor.getString(0),
                                currency.format(spent) + " / " + currency.format(cursor.getDouble(1))});
                    }
                }
                return lines;
            default:
                // The accounts card sums the signed amounts per account, sorted by name; the
                // movements card lists the newest MAX_LINES, each labelled with its date, two
                // spaces and its category.
                String sql = name.equals("accounts")
                        ? "SELECT account, SUM(" + signed + ") FROM table_movements WHERE " + getWhere(period, columns, args)
                        + " GROUP BY account ORDER BY account"
                        : "SELECT date || '  ' || category, " + signed + " FROM table_movements WHERE "
                        + getWhere(period, columns, args) + " ORDER BY date_idx DESC LIMIT " + MAX_LINES;
                try (Cursor cursor = query(sql, args)) {
                    while (cursor.moveToNext()) addLine(lines, cursor.getString(0), cursor.getDouble(1));
                }
                return lines;
        }
    }

    private Cursor query(String sql, List<String> args) {
        // The arguments must match the placeholders in number and order.
        return database.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    private void addLine(List<String[]> lines, String label, double amount) {
        lines.add(new String[]{label, currency.format(amount)});
    }

    /**
     * Confirmed movements of the chosen accounts in the period around the home's date; transfers
     * are left out when the settings leave them out of the summaries. Values go to args.
     */
    private String getWhere(String period, ContentValues columns, List<String> args) {
        // IS NOT 0 also keeps movements whose confirmed is NULL. With an empty account list the IN
        // list is empty and SQLite matches no rows.
        StringBuilder where = new StringBuilder("confirmed IS NOT 0 AND account IN (");
        for (int i = 0; i < accounts.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(accounts.get(i));
        }
        where.append(")");
        // Transfers are counted unless the setting is off; the default is on.
        if (!functions.getSharedPreferences().getBoolean("transfers_summaries", true)) {
            where.append(" AND transfer = 0");
        }
        // For "week" this adds year = ? AND week = ? with the home's values; "all" adds nothing.
        for (String column : PERIOD_COLUMNS[PERIODS.indexOf(period)]) {
            where.append(" AND ").append(column).append(" = ?");
            args.add(columns.getAsString(column));
        }
        return where.toString();
    }

    /**
     * The date columns (day, week, fortnight, month, year) of the home's date, as a movement of
     * that day stores them; taken once per card or summary, as FragmentHome moves the date in place.
     */
    public ContentValues getDateColumns() {
        ContentValues values = new ContentValues();
        // Locale.US keeps the digits of dd/MM/yyyy in ASCII; the time is fixed at 00:00.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date.getTime()));
        values.put("time", "00:00");
        functions.putDateColumns(values);
        return values;
    }
}
