/*
 * Opens and manages the app's single SQLite file through SQLiteOpenHelper and offers small query
 * and update helpers to the rest of the app. On a new file, onCreate builds every table from
 * TABLES and adds one account and the starting categories. Currencies and home cards are inserted
 * only when createCurrencies and createCardviews are called. Reads mostly go through
 * getReadableDatabase().rawQuery, with getValue and getList reducing a cursor to its first column.
 * The main currency is the selected flag of table_currencies, so setISOCode relies on
 * unSelectAllCurrencies having cleared it first.
 */
package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdiarios.models.ModelCurrency;

/**
 * The app's SQLite database: accounts, categories, movements, automatic operations, budgets,
 * home cards, currencies and the preferences kept with the data. Every table is created on first
 * use. Amounts are stored as numbers, dates as "dd/MM/yyyy".
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Name of the file in the app's databases folder; BackupManager resolves it through
     * getDatabaseName to copy the file.
     */
    private static final String DATABASE_NAME = "database";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade only adds
     * missing tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Prefix of every table's column list; AUTOINCREMENT records the last id in sqlite_sequence,
     * which resetTable clears.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    /**
     * IF NOT EXISTS lets the same statements serve both onCreate and onUpgrade without failing on
     * tables already there; a column added to a statement here is not added to a table that
     * already exists.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS table_accounts (" + ID
                    + "account TEXT, detail TEXT, initial_balance REAL, sign TEXT, iso_code TEXT, "
                    + "rate REAL, icon TEXT, income REAL, expense REAL, balance REAL, negative_max REAL, "
                    + "positive_max REAL, value_type INTEGER, include_total INTEGER, selected INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_automatics (" + ID
                    + "title TEXT, period TEXT, repeat INTEGER, each INTEGER, enabled INTEGER, account TEXT, "
                    + "category TEXT, amount REAL, sign TEXT, detail TEXT, code TEXT, initial_date TEXT, "
                    + "next_date TEXT, counter INTEGER, selected INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_budgets (" + ID
                    + "account TEXT, category TEXT, period TEXT, amount REAL, budget REAL, initial_date TEXT, "
                    + "final_date TEXT, show INTEGER, number INTEGER, selected INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_cardviews (" + ID
                    + "id_card INTEGER, name TEXT, period TEXT, sign TEXT, show INTEGER, number INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_categories (" + ID
                    + "account TEXT, category TEXT, icon TEXT, sign TEXT, number INTEGER, selected INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_currencies (" + ID
                    + "iso_code TEXT, symbol TEXT, name TEXT DEFAULT '', icon TEXT, selected INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS table_movements (" + ID
                    + "account TEXT, category TEXT, amount REAL, sign TEXT, detail TEXT, date TEXT, time TEXT, "
                    + "picture TEXT, code TEXT, confirmed INTEGER, transfer INTEGER, iso_code TEXT, "
                    + "date_idx TEXT, day INTEGER, week INTEGER, fortnight INTEGER, month INTEGER, "
                    + "year INTEGER, selected INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_preferences (" + ID + "key TEXT, value TEXT)"
    };
    /**
     * The records of the user; reset(true) also clears the cards and the stored preferences.
     */
    private static final String[] DATA_TABLES = {
            "table_movements", "table_accounts", "table_categories", "table_automatics", "table_budgets"};

    /**
     * ISO code, symbol and name of the currencies offered on first use.
     */
    private static final String[][] CURRENCIES = {
            {"USD", "$", "US Dollar"}, {"EUR", "€", "Euro"}, {"MXN", "$", "Mexican Peso"},
            {"GBP", "£", "British Pound"}, {"JPY", "¥", "Japanese Yen"}, {"CAD", "$", "Canadian Dollar"},
            {"AUD", "$", "Australian Dollar"}, {"CHF", "Fr", "Swiss Franc"}, {"CNY", "¥", "Chinese Yuan"},
            {"INR", "₹", "Indian Rupee"}, {"BRL", "R$", "Brazilian Real"}, {"ARS", "$", "Argentine Peso"},
            {"CLP", "$", "Chilean Peso"}, {"COP", "$", "Colombian Peso"}, {"PEN", "S/", "Peruvian Sol"},
            {"UYU", "$", "Uruguayan Peso"}, {"BOB", "Bs", "Bolivian Boliviano"}, {"PYG", "₲", "Paraguayan Guarani"},
            {"VES", "Bs.S", "Venezuelan Bolivar"}, {"GTQ", "Q", "Guatemalan Quetzal"}, {"CRC", "₡", "Costa Rican Colon"},
            {"DOP", "RD$", "Dominican Peso"}, {"KRW", "₩", "South Korean Won"}, {"RUB", "₽", "Russian Ruble"},
            {"UAH", "₴", "Ukrainian Hryvnia"}, {"PLN", "zł", "Polish Zloty"}, {"RON", "lei", "Romanian Leu"},
            {"SEK", "kr", "Swedish Krona"}, {"NOK", "kr", "Norwegian Krone"}, {"DKK", "kr", "Danish Krone"},
            {"CZK", "Kč", "Czech Koruna"}, {"HUF", "Ft", "Hungarian Forint"}, {"TRY", "₺", "Turkish Lira"},
            {"ZAR", "R", "South African Rand"}, {"IDR", "Rp", "Indonesian Rupiah"}, {"PHP", "₱", "Philippine Peso"},
            {"SGD", "$", "Singapore Dollar"}, {"HKD", "$", "Hong Kong Dollar"}, {"NZD", "$", "New Zealand Dollar"},
            {"ILS", "₪", "Israeli New Shekel"}
    };

    /**
     * The one account a new database starts with, in USD with a zero initial balance.
     */
    private static final String DEFAULT_ACCOUNT = "Cash";

    /**
     * Name and sign of the categories a new user starts with.
     */
    private static final String[][] CATEGORIES = {
            {"Food", "-"}, {"Transport", "-"}, {"Home", "-"}, {"Health", "-"}, {"Entertainment", "-"},
            {"Clothing", "-"}, {"Education", "-"}, {"Other expenses", "-"},
            {"Salary", "+"}, {"Sales", "+"}, {"Other incomes", "+"}
    };

    /**
     * Default home cards: id, name and sign of the amounts they show, in this order.
     */
    private static final String[][] CARDVIEWS = {
            {"1", "balance", ""}, {"2", "expenses", "-"}, {"3", "incomes", "+"},
            {"4", "accounts", ""}, {"5", "budgets", ""}, {"6", "movements", ""}
    };

    public Database(Context context) {
        // The file is opened on the first getReadableDatabase or getWritableDatabase call, which
        // is when onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before the default records are inserted into them.
        createTables(db);
        createDefaultRecords(db);
    }

    private void createTables(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * A new user starts with one account and the usual expense ("-") and income ("+") categories.
     */
    public void createDefaultRecords(SQLiteDatabase db) {
        // Only these columns are set; the rest of the row, e.g. income, expense and balance, stays
        // NULL.
        ContentValues account = new ContentValues();
        account.put("account", DEFAULT_ACCOUNT);
        account.put("initial_balance", 0);
        account.put("sign", "+");
        account.put("iso_code", "USD");
        account.put("include_total", 1);
        account.put("selected", 1);
        db.insert("table_accounts", null, account);

        // Categories have an empty account and are numbered 1 to 11 in array order; the icon name
        // is the lowercase name with spaces as underscores, e.g. "Other expenses" gives
        // "other_expenses".
        for (int i = 0; i < CATEGORIES.length; i++) {
            ContentValues category = new ContentValues();
            category.put("account", "");
            category.put("category", CATEGORIES[i][0]);
            category.put("icon", CATEGORIES[i][0].toLowerCase(Locale.US).replace(' ', '_'));
            category.put("sign", CATEGORIES[i][1]);
            category.put("number", i + 1);
            category.put("selected", 0);
            db.insert("table_categories", null, category);
        }
    }

    /**
     * Tables missing in an older database are added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables and rows are left as they are, and the default records are not added
        // again.
        createTables(db);
    }

    public int getVersion() {
        // Opening the database here can itself trigger onCreate or onUpgrade.
        return getReadableDatabase().getVersion();
    }

    /**
     * Queries
     */
    public Cursor getCursor(String sql) {
        // The caller must close the returned cursor.
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * columns e.g. "*", where e.g. "selected=1", orderBy empty for no order.
     */
    public Cursor getCursorWhere(String table, String columns, String where, String orderBy) {
        // The parts are joined as given, so text values inside where need their own quotes; where
        // cannot be empty, because a bare WHERE is invalid SQL.
        String sql = "SELECT " + columns + " FROM " + table + " WHERE " + where;
        if (!orderBy.isEmpty()) sql += " ORDER BY " + orderBy;
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * The column's text in the cursor's current row, "" when missing or null.
     */
    public String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor does not have.
        if (index < 0 || cursor.isNull(index)) return "";
        return cursor.getString(index);
    }

    /**
     * The first column of every row, e.g. the names of the accounts.
     */
    public ArrayList<String> getList(String sql, String... args) {
        ArrayList<String> list = new ArrayList<>();
        // args replace the ? marks in sql in order; the cursor is closed before the list is
        // returned.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        }
        return list;
    }

    /**
     * operation "rows" counts the records of the table, "cols" its columns.
     */
    public int getCount(String table, String operation) {
        SQLiteDatabase db = getReadableDatabase();
        // Any operation other than "cols" counts rows; LIMIT 0 gives the column names without
        // fetching any row.
        if (operation.equals("cols")) {
            try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
                return cursor.getColumnCount();
            }
        }
        // queryNumEntries returns a long, which is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    public boolean isTableEmpty(String table) {
        return getCount(table, "rows") == 0;
    }

    /**
     * Sets one column to value in the rows matching where.
     */
    public void update(String table, String field, String value, String where) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        // The value is stored as text, and where is raw SQL with no arguments; a null where
        // updates every row.
        getWritableDatabase().update(table, values, where, null);
    }

    /**
     * Empties the user's records; with all, also the home cards and the stored preferences.
     */
    public void reset(boolean all) {
        // No foreign keys are declared, so the order of DATA_TABLES does not affect the deletes.
        for (String table : DATA_TABLES) {
            resetTable(table);
        }
        if (all) {
            resetTable("table_cardviews");
            resetTable("table_preferences");
        }
    }

    /**
     * Deletes every row and restarts the ids.
     */
    public void resetTable(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, null, null);
        // Deleting the table's row in sqlite_sequence restarts AUTOINCREMENT, so the next insert
        // gets _id 1.
        db.delete("sqlite_sequence", "name = ?", new String[]{table});
    }

    /**
     * Default content
     */
    public void createCurrencies() {
        SQLiteDatabase db = getWritableDatabase();
        // The 40 inserts form one transaction: if anything throws before setTransactionSuccessful,
        // endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            // There is no check for existing rows, so each call inserts every currency again.
            for (String[] currency : CURRENCIES) {
                ContentValues values = new ContentValues();
                values.put("iso_code", currency[0]);
                values.put("symbol", currency[1]);
                values.put("name", currency[2]);
                // The icon name is the lowercase ISO code, e.g. "USD" gives "usd".
                values.put("icon", currency[0].toLowerCase(Locale.US));
                values.put("selected", 0);
                db.insert("table_currencies", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void createCardviews() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // id_card and number both come from the first element, so the display order starts as
            // the array order. Every card starts shown, with period "month".
            for (String[] card : CARDVIEWS) {
                ContentValues values = new ContentValues();
                values.put("id_card", Integer.parseInt(card[0]));
                values.put("name", card[1]);
                values.put("period", "month");
                values.put("sign", card[2]);
                values.put("show", 1);
                values.put("number", Integer.parseInt(card[0]));
                db.insert("table_cardviews", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Currencies: the selected row of table_currencies holds the app's main currency.
     */
    public String getISOCode() {
        // Without a selected row, e.g. before createCurrencies has run, the main currency falls
        // back to USD.
        String isoCode = getValue("SELECT iso_code FROM table_currencies WHERE selected = 1 LIMIT 1");
        return isoCode.isEmpty() ? "USD" : isoCode;
    }

    public void setISOCode(String isoCode) {
        ContentValues values = new ContentValues();
        values.put("selected", 1);
        // This only sets the flag, and the other rows keep theirs, so unSelectAllCurrencies must
        // run first to leave one selection. An unknown code changes nothing.
        getWritableDatabase().update("table_currencies", values, "iso_code = ?", new String[]{isoCode});
    }

    public void unSelectAllCurrencies() {
        ContentValues values = new ContentValues();
        values.put("selected", 0);
        getWritableDatabase().update("table_currencies", values, null, null);
    }

    /**
     * Every account takes the given currency.
     */
    public void updateCurrencyAccounts(String isoCode) {
        ContentValues values = new ContentValues();
        values.put("iso_code", isoCode);
        // There is no where clause, so every account row is changed.
        getWritableDatabase().update("table_accounts", values, null, null);
    }

    public String getISOCodeFromAccount(String account) {
        // An account that is not found gives "".
        return getValue("SELECT iso_code FROM table_accounts WHERE account = ? LIMIT 1", account);
    }

    public String getSymbolFromAccount(String account) {
        return getSymbolFromIsoCode(getISOCodeFromAccount(account));
    }

    public String getSymbolFromIsoCode(String isoCode) {
        return getValue("SELECT symbol FROM table_currencies WHERE iso_code = ? LIMIT 1", isoCode);
    }

    /**
     * Every currency, the one with isoCode marked as selected.
     */
    public List<ModelCurrency> getListRowCurrencies(String isoCode) {
        List<ModelCurrency> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT iso_code, symbol, icon FROM table_currencies ORDER BY iso_code", null)) {
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                // The selected flag is computed by comparing with isoCode, not read from the
                // table's selected column.
                list.add(new ModelCurrency(code, cursor.getString(1), cursor.getString(2), code.equals(isoCode)));
            }
        }
        return list;
    }

    /**
     * First column of the first row, "" when there is none.
     */
    private String getValue(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // A NULL value also gives "", so callers cannot tell NULL from a missing row.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }
}
