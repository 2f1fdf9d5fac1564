/*
 * Restores the app's SQLite tables from a JSON backup response whose "content" array holds one
 * entry per table, each with its records. execute shows a progress dialog sized from the record
 * counts. A single background thread then resets the database and builds id-to-name lists for
 * accounts, categories and extras. It copies each table in turn inside its own transaction,
 * inserting a row only when no matching row exists and turning backup ids into the names the local
 * tables store. Progress goes to the UI thread per record; at the end, the callback, dialog
 * dismissal and a success or error dialog are posted to the main looper.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.server.Value;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the BACKUP_* table-name constants and TAG, which are not declared in this class and so
 * come through Services. The id lists are only appended to and success is never set back to true,
 * so a second execute on the same instance would keep earlier entries and any earlier failure; one
 * instance serves one restore.
 */
public class SaveDatabaseFromJson extends Services {

    /**
     * Reserved ids in the backup that stand for pseudo entries; getAccountName and getCategoryName
     * map them to localized strings instead of looking them up in the lists.
     */
    private static final int ID_TRANSFER = 10000;
    private static final int ID_ACCOUNT_ALL = 10001;
    private static final int ID_CATEGORY_ALL = 10002;

    /**
     * Backup payload read on the worker thread; it is expected to hold a "content" array of
     * objects, each with "table" and "records".
     */
    private final JSONObject jsonResponse;
    private final DialogLoading dialogLoading;
    private final Context context;
    private final Activity activity;
    /**
     * Writable handle opened once in the constructor and used from the worker thread for every
     * insert and duplicate check.
     */
    private final SQLiteDatabase db;
    private final Functions functions;
    private final CustomDialog customDialog;
    private final Database database;

    /**
     * These widgets are created on the main thread in execute and later touched only through
     * runOnUiThread or the main-looper handler.
     */
    private Dialog dialogProgress;
    private ProgressBar progressBar;
    private TextView textProgress;

    /**
     * Filled by the create*List methods before any restore step runs, then sorted by id; the
     * restore methods read them to turn backup ids into names.
     */
    private final List<Value> listAccounts = new ArrayList<>();
    private final List<Value> listCategories = new ArrayList<>();
    /**
     * Extras carry both a category name and an account name under one id, so this single list
     * serves both getExtraCategory and getExtraAccount.
     */
    private final List<Value> listExtras = new ArrayList<>();

    /**
     * Smallest extra id after sorting, used as the boundary between regular and extra ids; it
     * stays 0 when the backup has no extras, which makes the name lookups search the regular lists
     * for every id.
     */
    private int idExtra;
    /**
     * currentLine counts progress steps as they happen and maxLines is their expected total from
     * getTotalLines; once the restore starts, both are written only by the worker thread.
     */
    private int currentLine;
    private int maxLines;

    /**
     * Starts true and is only ever set to false, by captureException; message keeps the text of
     * the last captured error for the attention dialog.
     */
    private boolean success = true;
    private String message = "";

    public SaveDatabaseFromJson(Context context, JSONObject jsonResponse, DialogLoading dialogLoading) {
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity, which
        // updateProgress needs for runOnUiThread.
        this.activity = (Activity) context;
        this.jsonResponse = jsonResponse;
        this.dialogLoading = dialogLoading;
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        database = new Database(context);
        db = database.getWritableDatabase();
    }

    /**
     * Must be called on the main thread because it builds the dialog and widgets; it returns at
     * once while the restore goes on in the background, and process_end is invoked later on the
     * main thread.
     */
    public void execute(OnProcessEnd process_end) {
        dialogProgress = customDialog.buildDialog(R.layout.dialog_progress_line, true);
        dialogProgress.setCancelable(false);
        progressBar = customDialog.setProgress(R.id.progressBar, R.drawable.progressbar_dark_blue);
        textProgress = customDialog.setTextDialog(R.id.textProgress);
        customDialog.setTextDialog(R.id.textMessage1);
        customDialog.setTextDialog(R.id.textMessage2);

        // The total is computed before the worker starts, so the bar's maximum matches the number
        // of updateProgress calls the restore will make.
        maxLines = getTotalLines();
        progressBar.setMax(maxLines);

        // Initial progress.
        textProgress.setText("0%");

        // A single-thread executor runs the one task; shutdown lets that task finish while
        // accepting no others, so the thread ends after the restore.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runRestore(process_end));
        executor.shutdown();
    }

    /**
     * Takes iso_code from the first currency record. With no currency records, getJSONObject(0)
     * throws, the run is flagged as failed and "USD" is used.
     */
    private String getIsoCode() {
        try {
            JSONArray records = getRecords(BACKUP_CURRENCIES);
            return records.getJSONObject(0).getString("iso_code");
        } catch (JSONException e) {
            captureException("Error getting records from table accounts: ", e);
            return "USD";
        }
    }

    private void runRestore(OnProcessEnd process_end) {
        currentLine = 0;
        // The reset and currency calls run before any list is built or row inserted, so the
        // notFound checks in insertInto compare against the state these calls leave behind.
        database.reset(false);
        database.resetTable("table_preferences");
        database.unSelectAllCurrencies();
        database.setISOCode(getIsoCode());

        // The lists must exist before any restore step, because automatics, budgets, categories
        // and movements resolve ids through them; getTotalLines counts accounts and categories
        // twice to cover this pass.
        createAccountList();
        createCategoryList();
        createExtraList();
        // Each restore step has its own transaction, so a JSON error rolls back only the table it
        // happened in and the later tables are still restored.
        restoreAccounts();
        restoreAutomatics();
        restoreBudgets();
        restoreCardviews();
        restoreCategories();
        restoreCurrencies();
        restoreMovements();
        restorePreferences();

        // Return control to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> finishExecute(process_end));
    }

    private void finishExecute(OnProcessEnd process_end) {
        // The callback runs before the dialogs are dismissed and before the result dialog appears,
        // whatever the outcome.
        process_end.onEnd();
        dialogProgress.dismiss();
        if (dialogLoading != null) dialogLoading.dismiss();
        // Any JSON error captured during the run leads to the attention dialog with the last
        // captured message instead of the information dialog.
        if (success) {
            showDialogMessage();
        } else {
            customDialog.showDialog(R.string.message_attention_04, message, R.layout.dialog_attention);
        }
    }

    /**
     * Each record adds one progress step; a JSON error stops the loop and leaves the accounts read
     * so far in the list, unsorted.
     */
    private void createAccountList() {
        try {
            JSONArray records = getRecords(BACKUP_ACCOUNTS);
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonAccount = records.getJSONObject(i);
                int idAccount = jsonAccount.getInt("id_account");
                String name = jsonAccount.getString("name");

                listAccounts.add(new Value(idAccount, name));
                updateProgress(currentLine++, maxLines);
            }

            // Sort by id.
            sortList(listAccounts);
        } catch (JSONException e) {
            captureException("Error getting account list: ", e);
        }
    }

    /**
     * Mirrors createAccountList for categories, keyed by id_category, with the same partial-list
     * result on a JSON error.
     */
    private void createCategoryList() {
        try {
            JSONArray records = getRecords(BACKUP_CATEGORIES);
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonCategory = records.getJSONObject(i);
                int idCategory = jsonCategory.getInt("id_category");
                String name = jsonCategory.getString("name");

                listCategories.add(new Value(idCategory, name));
                updateProgress(currentLine++, maxLines);
            }

            // Sort by id.
            sortList(listCategories);
        } catch (JSONException e) {
            captureException("Error getting category list: ", e);
        }
    }

    /**
     * Each extra keeps its category and account names under one id, and both getExtraCategory and
     * getExtraAccount search this same id space.
     */
    private void createExtraList() {
        try {
            JSONArray records = getRecords(BACKUP_EXTRAS);
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonExtra = records.getJSONObject(i);
                int idExtra = jsonExtra.getInt("id_extra");
                String nameCategory = jsonExtra.getString("category");
                String nameAccount = jsonExtra.getString("account");

                listExtras.add(new Value(idExtra, nameCategory, nameAccount));
                updateProgress(currentLine++, maxLines);
            }

            // Sort by id.
            sortList(listExtras);

            // Required to get name account/category.
            if (listExtras.size() > 0) {
                // The list was sorted ascending just above, so index 0 holds the smallest extra
                // id.
                idExtra = listExtras.get(0).getId();
            }
        } catch (JSONException e) {
            captureException("Error getting extra list: ", e);
        }
    }

    /**
     * Click handler for the OK button in showDialogMessage; it closes the dialog it was given.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Integer.compare avoids the overflow that subtracting two ids could produce and yields
     * ascending order by id.
     */
    public static int compareById(Value item1, Value item2) {
        return Integer.compare(item1.getId(), item2.getId());
    }

    /**
     * Only msg is logged, not the exception itself; each call overwrites message, so after several
     * errors only the last one reaches the user.
     */
    private void captureException(String msg, JSONException error) {
        this.success = false;
        this.message = msg;
        Log.e(TAG, msg);
    }

    private void applyProgress(int line, int total) {
        double partial = (line * 100) / total;
        String progress = functions.roundDouble(partial) + " %";

        textProgress.setText(progress);
        progressBar.setProgress(line);
    }

    /**
     * Static entry point that forwards to the private instance method of the given restore.
     */
    public static void applyProgress(SaveDatabaseFromJson restore, int line, int total) {
        restore.applyProgress(line, total);
    }

    /**
     * Scans "content" for the first entry whose "table" equals the name and returns its records. A
     * table absent from the backup yields an empty array without flagging failure, while a missing
     * "content" key or a malformed entry is captured as an error. Every caller triggers a fresh
     * scan.
     */
    private JSONArray getRecords(String table) {
        try {
            JSONArray content = jsonResponse.getJSONArray("content");
            for (int i = 0; i < content.length(); i++) {
                JSONObject contentItem = content.getJSONObject(i);
                if (contentItem.getString("table").equals(table)) {
                    return contentItem.getJSONArray("records");
                }
            }
        } catch (JSONException e) {
            captureException("Error getting records: ", e);
        }
        return new JSONArray();
    }

    /**
     * Counts one step per updateProgress call the restore will make. For example, 3 accounts, 2
     * categories, 1 extra and 10 movements give 3*2 + 2*2 + 1 + 10 = 21.
     */
    private int getTotalLines() {
        int totalLines = 0;

        JSONArray accounts = getRecords(BACKUP_ACCOUNTS);
        JSONArray automatics = getRecords(BACKUP_AUTOMATICS);
        JSONArray budgets = getRecords(BACKUP_BUDGETS);
        JSONArray cardviews = getRecords(BACKUP_CARDVIEWS);
        JSONArray categories = getRecords(BACKUP_CATEGORIES);
        JSONArray currencies = getRecords(BACKUP_CURRENCIES);
        JSONArray movements = getRecords(BACKUP_MOVEMENTS);
        JSONArray preferences = getRecords(BACKUP_PREFERENCES);
        JSONArray extras = getRecords(BACKUP_EXTRAS);

        // Sum items from each restore function.
        totalLines += (accounts.length() * 2);      // 2 Items = create list + insert.
        totalLines += automatics.length();
        totalLines += budgets.length();
        totalLines += cardviews.length();
        totalLines += (categories.length() * 2);    // 2 Items = create list + insert.
        totalLines += currencies.length();
        totalLines += movements.length();
        totalLines += preferences.length();

        // Also count extra created lines.
        totalLines += extras.length();

        return totalLines;
    }

    /**
     * Each JSON account becomes one row whose account column holds the backup "name", skipped when
     * an account with that name already exists. Some JSON keys differ from the column names
     * (icon_name into icon, final_balance into balance), so fields and values must keep the same
     * order and length, or insertInto inserts nothing.
     */
    private void restoreAccounts() {
        try {
            JSONArray records = getRecords(BACKUP_ACCOUNTS);
            // Beginning the transaction before the loop means a JSONException on any record skips
            // setTransactionSuccessful, and endTransaction in finally then rolls back every
            // account inserted so far.
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonAccount = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "account", "detail", "initial_balance",
                        "sign", "iso_code", "rate",
                        "icon", "income", "expense",
                        "balance", "negative_max", "positive_max",
                        "value_type", "include_total", "selected"
                ));

                String account = jsonAccount.getString("name");
                String detail = jsonAccount.getString("detail");
                // Money values pass through getNumeric, which formats them with
                // Functions.getFormattedValue before they are stored.
                String initial = getNumeric(jsonAccount.getString("initial_balance"));
                String sign = jsonAccount.getString("sign");
                String isoCode = jsonAccount.getString("iso_code");
                String rate = jsonAccount.getString("rate");
                String iconName = jsonAccount.getString("icon_name");
                String income = getNumeric(jsonAccount.getString("income"));
                String expense = getNumeric(jsonAccount.getString("expense"));
                String balance = getNumeric(jsonAccount.getString("final_balance"));
                String negativeMax = getNumeric(jsonAccount.getString("negative_max"));
                String positiveMax = getNumeric(jsonAccount.getString("positive_max"));
                String valueType = jsonAccount.getString("value_type");
                String includeTotal = jsonAccount.getString("include_total");
                String selected = jsonAccount.getString("selected");

                // Names are escaped because they sit inside quoted SQL literals; an apostrophe in
                // a name would otherwise break the query.
                String where = "account='" + escape(account) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(
                        account, detail, initial, sign, isoCode, rate, iconName, income, expense,
                        balance, negativeMax, positiveMax, valueType, includeTotal, selected
                ));

                insertInto("table_accounts", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table accounts: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Automatic operations are stored with account and category names rather than ids; the title
     * is built from a localized prefix plus the operation id, and selected is always written as
     * "0".
     */
    private void restoreAutomatics() {
        try {
            JSONArray records = getRecords(BACKUP_AUTOMATICS);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonAutomatics = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "title", "period", "repeat",
                        "each", "enabled", "account",
                        "category", "amount", "sign",
                        "detail", "code", "initial_date",
                        "next_date", "counter", "selected"
                ));

                int idOperation = jsonAutomatics.getInt("id_operation");
                int idAccount = jsonAutomatics.getInt("id_account");
                int idCategory = jsonAutomatics.getInt("id_category");
                String title = context.getString(R.string.operations_title) + " " + idOperation;
                String period = jsonAutomatics.getString("period");
                String repeat = jsonAutomatics.getString("repeat_number");
                String each = jsonAutomatics.getString("each_number");
                String enabled = jsonAutomatics.getString("enabled");
                String accountName = getAccountName(idAccount);
                String categoryName = getCategoryName(idCategory);
                String amount  = getNumeric(jsonAutomatics.getString("amount"));
                String sign = jsonAutomatics.getString("sign");
                String detail = jsonAutomatics.getString("detail");
                String code = jsonAutomatics.getString("operation_code");
                String initialDate = getDate(jsonAutomatics.getString("initial_date"));
                String nextDate = getDate(jsonAutomatics.getString("next_date"));
                String counter = jsonAutomatics.getString("counter");
                String selected = "0";

                // The duplicate key uses the converted date and the formatted amount, the same
                // forms written into the row, so it matches rows stored in those forms.
                String where =
                        "period='" + escape(period) + "' AND " +
                        "account='" + escape(accountName) + "' AND " +
                        "category='" + escape(categoryName) + "' AND " +
                        "initial_date='" + escape(initialDate) + "' AND " +
                        "amount='" + escape(amount) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(
                        title, period, repeat, each, enabled, accountName, categoryName, amount,
                        sign, detail, code, initialDate, nextDate, counter, selected
                ));

                insertInto("table_automatics", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table automatics: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Budgets take show "1", number "0" and selected "0" as fixed values instead of reading them
     * from the backup; a budget counts as present only when period, account, category, amount and
     * budget all match.
     */
    private void restoreBudgets() {
        try {
            JSONArray records = getRecords(BACKUP_BUDGETS);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonBudget = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "account", "category", "period",
                        "amount", "budget", "initial_date",
                        "final_date", "show", "number",
                        "selected"
                ));

                int idAccount = jsonBudget.getInt("id_account");
                int idCategory = jsonBudget.getInt("id_category");
                String period = jsonBudget.getString("period");
                String accountName = getAccountName(idAccount);
                String categoryName = getCategoryName(idCategory);
                String amount = getNumeric(jsonBudget.getString("amount"));
                String budget = getNumeric(jsonBudget.getString("budget"));
                String initialDate = getDate(jsonBudget.getString("initial_date"));
                String finalDate = getDate(jsonBudget.getString("final_date"));
                String show = "1";
                String number = "0";
                String selected = "0";

                String where =
                        "period='" + escape(period) + "' AND " +
                        "account='" + escape(accountName) + "' AND " +
                        "category='" + escape(categoryName) + "' AND " +
                        "amount='" + escape(amount) + "' AND " +
                        "budget='" + escape(budget) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(
                        accountName, categoryName, period, amount, budget, initialDate,
                        finalDate, show, number, selected
                ));

                insertInto("table_budgets", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table budgets: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Cardview ids are kept as strings and serve both as a column value and as the only duplicate
     * key.
     */
    private void restoreCardviews() {
        try {
            JSONArray records = getRecords(BACKUP_CARDVIEWS);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonCard = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "id_card", "name", "period",
                        "sign", "show", "number"
                ));

                String idCard = jsonCard.getString("id_card");
                String name = jsonCard.getString("name");
                String period = jsonCard.getString("period");
                String sign = jsonCard.getString("sign");
                String show = jsonCard.getString("show_card");
                String number = jsonCard.getString("number");

                String where = "id_card='" + escape(idCard) + "'";
                List<String> values = new ArrayList<>(Arrays.asList(
                        idCard, name, period, sign, show, number
                ));

                insertInto("table_cardviews", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table cardviews: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A category is identified by account name, category name and sign together, so one category
     * name may exist under several accounts or with both signs. Its account comes from id_account
     * through getAccountName, which returns "" for unknown ids.
     */
    private void restoreCategories() {
        try {
            JSONArray records = getRecords(BACKUP_CATEGORIES);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonCategory = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "account", "category", "icon",
                        "sign", "number", "selected"
                ));

                int idAccount = jsonCategory.getInt("id_account");
                String account = getAccountName(idAccount);
                String category = jsonCategory.getString("name");
                String sign = jsonCategory.getString("sign");
                String iconName = jsonCategory.getString("icon_name");
                String number = "0";
                String selected = "0";

                String where =
                        "account='" + escape(account) + "' AND " +
                        "category='" + escape(category) + "' AND " +
                        "sign='" + escape(sign) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(
                        account, category, iconName, sign, number, selected
                ));

                insertInto("table_categories", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table categories: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Currencies are matched by iso_code alone; the selected flag comes from the backup, after
     * runRestore has unselected every local currency.
     */
    private void restoreCurrencies() {
        try {
            JSONArray records = getRecords(BACKUP_CURRENCIES);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonCurrency = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "iso_code", "symbol",
                        "icon", "selected"
                ));

                // isoCode is read on its own only to build the duplicate key; the same value is
                // read again as the first entry of values.
                String isoCode = jsonCurrency.getString("iso_code");
                List<String> values = new ArrayList<>(Arrays.asList(
                        jsonCurrency.getString("iso_code"),
                        jsonCurrency.getString("symbol"),
                        jsonCurrency.getString("icon_name"),
                        jsonCurrency.getString("selected")
                ));

                String where = "iso_code='" + escape(isoCode) + "'";

                insertInto("table_currencies", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table currencies: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Movements resolve both account and category ids to names and convert the date and time into
     * local formats; the derived fields date_idx, day, week, fortnight, month and year are copied
     * as they are.
     */
    private void restoreMovements() {
        try {
            JSONArray records = getRecords(BACKUP_MOVEMENTS);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonMovement = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "account", "category", "amount",
                        "sign", "detail", "date",
                        "time", "picture", "code",
                        "confirmed", "transfer", "iso_code",
                        "date_idx", "day", "week",
                        "fortnight", "month", "year",
                        "selected"
                ));

                int idAccount = jsonMovement.getInt("id_account");
                String account = getAccountName(idAccount);
                String dateIdx = jsonMovement.getString("date_idx");
                String detail = jsonMovement.getString("detail");
                String rawAmount = jsonMovement.getString("amount");
                int idCategory = jsonMovement.getInt("id_category");
                String category = getCategoryName(idCategory);
                String amount = getNumeric(rawAmount);
                String sign = jsonMovement.getString("sign");
                String date = getDate(jsonMovement.getString("date_record"));
                String time = getTime(jsonMovement.getString("time_record"));
                String picture = jsonMovement.getString("picture");
                String code = jsonMovement.getString("operation_code");
                String confirmed = jsonMovement.getString("confirmed");
                String transfer = jsonMovement.getString("transfer");
                String isoCode = jsonMovement.getString("iso_code");
                String day = jsonMovement.getString("day");
                String week = jsonMovement.getString("week");
                String fortnight = jsonMovement.getString("fortnight");
                String month = jsonMovement.getString("month");
                String year = jsonMovement.getString("year");
                String selected = "0";

                // The duplicate key combines date_idx, account name, detail and the amount as it
                // appears in the backup.
                String where =
                        "date_idx='" + escape(dateIdx) + "' AND " +
                        "account='" + escape(account) + "' AND " +
                        "detail='" + escape(detail) + "' AND " +
                        "amount='" + escape(rawAmount) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(
                        account, category, amount, sign, detail, date, time, picture, code,
                        confirmed, transfer, isoCode, dateIdx, day, week, fortnight, month, year,
                        selected
                ));

                insertInto("table_movements", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table movements: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Preferences are matched on key alone, so a key already present in table_preferences keeps
     * its local value.
     */
    private void restorePreferences() {
        try {
            JSONArray records = getRecords(BACKUP_PREFERENCES);
            db.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                JSONObject jsonPreference = records.getJSONObject(i);
                List<String> fields = new ArrayList<>(Arrays.asList(
                        "key", "value"
                ));

                String key = jsonPreference.getString("key_name");
                String value = jsonPreference.getString("value");

                String where = "key='" + escape(key) + "'";

                List<String> values = new ArrayList<>(Arrays.asList(key, value));

                insertInto("table_preferences", where, fields, values);
                updateProgress(currentLine++, maxLines);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            captureException("Error getting records from table preferences: ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * ID_ACCOUNT_ALL is checked first. Ids below idExtra are searched in listAccounts and then
     * among extras, and ids at or above it go straight to extras: with idExtra 500, id 12 is
     * searched in listAccounts and id 600 only in listExtras. An id found nowhere yields "", which
     * is then stored and used in duplicate keys.
     */
    private String getAccountName(int idAccount) {
        if (idAccount == ID_ACCOUNT_ALL) {
            return context.getString(R.string.account_all);
        } else if (idAccount < idExtra || idExtra == 0) {
            for (Value account : listAccounts) {
                if (account.getId() == idAccount) {
                    return account.getName();
                }
            }
            return getExtraAccount(idAccount);
        } else {
            return getExtraAccount(idAccount);
        }
    }

    /**
     * Follows the same split as getAccountName after two reserved ids, ID_TRANSFER and
     * ID_CATEGORY_ALL, which return localized names. The boundary is idExtra, the same smallest
     * extra id used for accounts.
     */
    private String getCategoryName(int idCategory) {
        if (idCategory == ID_TRANSFER) {
            return context.getString(R.string.transfer);
        } else if (idCategory == ID_CATEGORY_ALL) {
            return context.getString(R.string.category_all);
        } else if (idCategory < idExtra || idExtra == 0) {
            for (Value category : listCategories) {
                if (category.getId() == idCategory) {
                    return category.getName();
                }
            }
            return getExtraCategory(idCategory);
        } else {
            return getExtraCategory(idCategory);
        }
    }

    /**
     * Linear search of listExtras by id, returning getName() of the matching extra, or "" when no
     * extra has that id.
     */
    private String getExtraCategory(int idCategory) {
        for (Value category : listExtras) {
            if (category.getId() == idCategory) {
                return category.getName();
            }
        }
        return "";
    }

    /**
     * Same search as getExtraCategory, but it returns the account name the extra was created with.
     */
    private String getExtraAccount(int idAccount) {
        for (Value account : listExtras) {
            if (account.getId() == idAccount) {
                return account.getNameAccount();
            }
        }
        return "";
    }

    private String getNumeric(String value) {
        return functions.getFormattedValue(value);
    }

    /**
     * Expects the hour in the first two characters and the minute in characters 3 and 4, as in
     * HH:MM:SS; the separator is never read. Strings shorter than six characters fall back to the
     * no-argument functions.getTime().
     */
    private String getTime(String rawTime) {
        if (!rawTime.isEmpty() && rawTime.length() >= 6) {
            int hour = functions.strToInt(rawTime.substring(0, 2));
            int minute = functions.strToInt(rawTime.substring(3, 5));
            return functions.getTime(hour, minute);
        }
        return functions.getTime();
    }

    /**
     * Reads a yyyy-MM-dd prefix by position and rewrites it as dd/MM/yyyy, ignoring anything after
     * the tenth character. A year of 0000 gives an empty date, and strings shorter than ten
     * characters fall back to the no-argument functions.getDate().
     */
    private String getDate(String rawDate) {
        if (!rawDate.isEmpty() && rawDate.length() >= 10) {
            String year = rawDate.substring(0, 4);
            String month = rawDate.substring(5, 7);
            String day = rawDate.substring(8, 10);

            if (year.equals("0000")) {
                return "";
            } else {
                return day + "/" + month + "/" + year;
            }
        }
        return functions.getDate();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal.
    private String escape(String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Builds a statement such as INSERT INTO t (a,b) VALUES ('x','y'); from the parallel lists and
     * runs it only when notFound finds no row matching where. Lists of different sizes make it do
     * nothing. An SQLiteException is only logged, so that row is lost without marking the restore
     * as failed. Table and field names go in unescaped and must come from code.
     */
    private void insertInto(String table, String where, List<String> fields, List<String> values) {
        StringBuilder builder = new StringBuilder("INSERT INTO " + table + " (");
        if (fields.size() == values.size()) {
            // Build the field section.
            for (int i = 0; i < fields.size(); i++) {
                builder.append(fields.get(i));
                builder.append(",");
            }
            // Drops the trailing comma the loop leaves after the last field name before the field
            // list is closed.
            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
            builder.append(") VALUES (");

            // Build the values section.
            for (int i = 0; i < fields.size(); i++) {
                if (!fields.get(i).equals("_id")) {
                    builder.append("'");
                    builder.append(escape(values.get(i)));
                    builder.append("',");
                }
            }

            // Insert if data not found.
            if (notFound(table, where)) {
                // Same trimming for the values section, removing the comma after the last quoted
                // value.
                builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                builder.append(");");
                try {
                    db.execSQL(builder.toString());
                } catch (SQLiteException e) {
                    Log.i(TAG, "insertInto(): " + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs the where clause exactly as given, so values inside it must already be escaped; the
     * cursor is closed before the result is returned.
     */
    private boolean notFound(String table, String where) {
        String sql = "SELECT * FROM " + table + " WHERE " + where;
        Cursor cursor = db.rawQuery(sql, null);
        boolean result = !cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Called from the worker thread; the lambda captures line and maxLines at call time, so each
     * posted update shows the step it was queued for even after currentLine has moved on.
     */
    private void updateProgress(int line, int maxLines) {
        // Update UI on main thread for each record.
        activity.runOnUiThread(() -> applyProgress(line, maxLines));
    }

    /**
     * Information dialog for a successful restore; it cannot be cancelled, only closed with its OK
     * button, and the second text line is hidden.
     */
    private void showDialogMessage() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_information, false);
        dialog.setCancelable(false);
        TextView textLine1 = customDialog.setTextDialog(R.id.textLine1);
        TextView textLine2 = customDialog.setTextDialog(R.id.textLine2);
        Button buttonOK = customDialog.setButtonDialog(R.id.buttonOk);

        textLine1.setText(R.string.message_information_02);
        textLine2.setVisibility(View.GONE);
        buttonOK.setText(R.string.button_ok);
        buttonOK.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    /**
     * Ascending order by id; createExtraList relies on it to take the smallest extra id from index
     * 0.
     */
    private void sortList(List<Value> list) {
        Collections.sort(list, SaveDatabaseFromJson::compareById);
    }
}
