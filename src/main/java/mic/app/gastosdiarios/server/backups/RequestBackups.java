/*
 * Builds and sends the JSON requests of the backup server and turns its answers into results for
 * the callers. Each public request method starts from getParams, which adds the stored email, and
 * then sends the request together with a response listener and an error listener. The public
 * static methods take the instance, the caller's callback and either the server's JSON or a Volley
 * error, and report the result through that callback. The backup content comes from getTables,
 * which reads the local tables through Database, maps each row's fields by TABLES and replaces
 * account and category names with ids.
 */
package mic.app.gastosdiarios.server.backups;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listeners.CallbackDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.BackupErrorListener;
import mic.app.gastosdiarios.server.ResultListener;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.utils.Functions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the JSON backup server (request "backups"): users, backups, their tables and their
 * restore. The user is the "backup_email" of the settings. A backup is sent in two steps: "insert"
 * creates it and answers its id_backup, "tables" sends its content, the tables in the form
 * SaveDatabaseFromJson reads back ({"table": name, "records": [...]}).
 */
public class RequestBackups extends Services {

    /**
     * Backup table, its table here and its fields: "key=column", or "key" when both are named
     * alike. id_account and id_category of a name column are the id of that account or category.
     */
    private static final String[][] TABLES = {
            {BACKUP_ACCOUNTS, "table_accounts", "id_account=_id,name=account,detail,initial_balance,sign,iso_code,"
                    + "rate,icon_name=icon,income,expense,final_balance=balance,negative_max,positive_max,value_type,"
                    + "include_total,selected"},
            {BACKUP_CATEGORIES, "table_categories", "id_category=_id,id_account=account,name=category,sign,icon_name=icon"},
            {BACKUP_CURRENCIES, "table_currencies", "iso_code,symbol,icon_name=icon,selected"},
            {BACKUP_CARDVIEWS, "table_cardviews", "id_card,name,period,sign,show_card=show,number"},
            {BACKUP_PREFERENCES, "table_preferences", "key_name=key,value"},
            {BACKUP_MOVEMENTS, "table_movements", "id_account=account,id_category=category,date_idx,detail,amount,sign,"
                    + "date_record=date,time_record=time,picture,operation_code=code,confirmed,transfer,iso_code,day,"
                    + "week,fortnight,month,year"},
            {BACKUP_AUTOMATICS, "table_automatics", "id_operation=_id,id_account=account,id_category=category,period,"
                    + "repeat_number=repeat,each_number=each,enabled,amount,sign,detail,operation_code=code,"
                    + "initial_date,next_date,counter"},
            {BACKUP_BUDGETS, "table_budgets", "id_account=account,id_category=category,period,amount,budget,"
                    + "initial_date,final_date"}};
    /**
     * Ids SaveDatabaseFromJson reads as the transfer category and as "all"; names found nowhere
     * else go to backup_extras from FIRST_EXTRA on.
     */
    private static final int ID_TRANSFER = 10000, ID_ACCOUNT_ALL = 10001, ID_CATEGORY_ALL = 10002, FIRST_EXTRA = 20000;

    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;
    /**
     * Read once, when the object is built: a later change to backup_email is not seen by this
     * instance, and an unset key gives an empty email.
     */
    private final String email;

    public RequestBackups(Context context) {
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        email = preferences.getString("backup_email", "");
    }

    /**
     * Adds the stored email to the base parameters that the "backups" request uses for this
     * option.
     */
    private JSONObject getParams(String option) {
        JSONObject params = getParams("backups", option);
        insert("email", email, params);
        return params;
    }

    public void searchUser(OnSearchFinished onFinished) {
        sendRequest(getParams("search_user"), new CallbackDispatcher(16, this, onFinished), new BackupsErrorListener(onFinished, 0));
    }

    public void insertUser(OnFinished onFinished) {
        JSONObject params = getParams("insert_user");
        insert("version", functions.getAppVersion(), params);
        insert("country_code", preferences.getString("user_country_code", ""), params);
        insert("city", preferences.getString("user_city", ""), params);
        sendRequest(params, new BackupsResponseListener(this, onFinished, 3), new BackupErrorListener(onFinished, 4));
    }

    public void insert(String email, boolean automatic, OnFinished onFinished) {
        JSONObject params = getParams("insert");
        // The email argument is inserted under the same key that getParams already filled from the
        // settings.
        insert("email", email, params);
        insert(KEY_AUTOMATIC, automatic ? "1" : "0", params);
        insert(KEY_CREATED_IN, "V3", params);
        // The creation date is taken from the device's current date and time.
        insert(KEY_DATE_CREATION, functions.getDateIdx(functions.getDate(), functions.getTime()), params);
        sendRequest(params, new BackupsResponseListener(this, onFinished, 0), new BackupErrorListener(onFinished, 3));
    }

    public void sendTables(String idBackup, OnFinished onFinished) {
        JSONObject params = getParams("tables");
        insert(KEY_ID_BACKUP, idBackup, params);
        // getTables reads the whole local database on the calling thread before the request is
        // sent. If it throws, the exception is only captured and the request still goes out.
        try {
            params.put("content", getTables());
        } catch (JSONException e) {
            captureException("sendTables(): ", e);
        }
        sendRequest(params, new BackupsResponseListener(this, onFinished, 2), new BackupErrorListener(onFinished, 2));
    }

    public void getList(OnBackupFinished onFinished) {
        // A network error gives a false result and a null list, the same as a failed status in
        // onBackupResponse.
        sendRequest(getParams("list"), new CallbackDispatcher(15, this, onFinished),
                error -> onFinished.onFinish(false, getErrorMessage(error), null));
    }

    public void restore(String idBackup, OnDownloadFinished onFinished) {
        JSONObject params = getParams("restore");
        insert(KEY_ID_BACKUP, idBackup, params);
        sendRequest(params, new CallbackDispatcher(14, this, onFinished), new ResultListener(onFinished, 1));
    }

    public void deleteAll(List<ModelFileBackup> fileBackups, OnFinished onFinished) {
        JSONObject params = getParams("delete");
        // An empty list still sends a request, with an empty id_backups array.
        JSONArray ids = new JSONArray();
        for (ModelFileBackup backup : fileBackups) {
            ids.put(backup.getIdBackup());
        }
        try {
            params.put("id_backups", ids);
        } catch (JSONException e) {
            captureException("deleteAll(): ", e);
        }
        sendRequest(params, new BackupsResponseListener(this, onFinished, 1), new BackupErrorListener(onFinished, 5));
    }

    /**
     * Every table of the backup, each row under the keys of TABLES.
     */
    private JSONArray getTables() throws JSONException {
        JSONArray content = new JSONArray();
        // Collects the names that getValue cannot match to an id. It fills up while the other
        // tables are read.
        JSONArray extras = new JSONArray();
        try (Database database = new Database(context)) {
            // These name-to-_id maps are built once and shared by all tables, so the same name
            // gets the same id in every table.
            Map<String, Integer> accounts = getIds(database, "table_accounts", "account");
            Map<String, Integer> categories = getIds(database, "table_categories", "category");
            // The "all" and transfer names are put after the table ids, so a real account or
            // category with the same name is sent with the fixed id instead of its own.
            accounts.put(context.getString(R.string.account_all), ID_ACCOUNT_ALL);
            categories.put(context.getString(R.string.category_all), ID_CATEGORY_ALL);
            categories.put(context.getString(R.string.transfer), ID_TRANSFER);
            // Every row of each listed table is read with SELECT *, but only the columns named in
            // TABLES go into the record, in TABLES order.
            for (String[] table : TABLES) {
                JSONArray records = new JSONArray();
                try (Cursor cursor = database.getCursor("SELECT * FROM " + table[1])) {
                    while (cursor.moveToNext()) {
                        JSONObject record = new JSONObject();
                        // Example: "id_account=account" gives the key id_account and the column
                        // account, while a plain "detail" gives detail as both key and column.
                        for (String field : table[2].split(",")) {
                            String[] names = field.split("=");
                            String column = names[names.length - 1];
                            // The accounts map goes only with the column account. Every other
                            // column gets the categories map, which getValue uses only for the
                            // column category.
                            record.put(names[0], getValue(names[0], column, database.getString(cursor, column),
                                    column.equals("account") ? accounts : categories, extras));
                        }
                        records.put(record);
                    }
                }
                content.put(getTable(table[0], records));
            }
        }
        // The extras table is added last, after every table has been read, because any row may
        // still add to it.
        content.put(getTable(BACKUP_EXTRAS, extras));
        return content;
    }

    private JSONObject getTable(String name, JSONArray records) throws JSONException {
        return new JSONObject().put("table", name).put("records", records);
    }

    /**
     * Names become ids (a name with no id gets an extra record), dates "yyyy-MM-dd", times
     * "HH:mm:ss".
     */
    private Object getValue(String key, String column, String value, Map<String, Integer> ids, JSONArray extras)
            throws JSONException {
        // Checked in this order: _id columns, then name columns turned into ids, then dates, then
        // times. Because _id comes first, "id_account=_id" in the accounts table keeps the row's
        // own number. Any other value goes out as the text that was read.
        if (column.equals("_id")) {
            return Integer.parseInt(value);
        } else if (key.startsWith("id_") && (column.equals("account") || column.equals("category"))) {
            if (!ids.containsKey(value) && !value.isEmpty()) {
                // New ids follow the count of extras: the first unknown name gets 20000 and the
                // second 20001. The name is then put in the map, so later rows with that name
                // reuse its id.
                ids.put(value, FIRST_EXTRA + extras.length());
                // The same name is stored as both the category and the account of the extra.
                extras.put(new JSONObject().put("id_extra", ids.get(value)).put("category", value).put("account", value));
            }
            // An empty name is never added to the map and comes out as 0.
            return ids.containsKey(value) ? ids.get(value) : 0;
        } else if (key.endsWith("_date") || key.equals("date_record")) {
            // Covers initial_date, next_date, final_date and date_record; only the first ten
            // characters of the date index are kept.
            return functions.getDateIdx(value, "").substring(0, 10);
        } else if (key.equals("time_record")) {
            // Today's date only completes the date index. The part from index 11 on is the time,
            // and ":00" is appended for the seconds.
            return functions.getDateIdx(functions.getDate(), value).substring(11) + ":00";
        }
        return value;
    }

    private Map<String, Integer> getIds(Database database, String table, String column) {
        Map<String, Integer> ids = new HashMap<>();
        try (Cursor cursor = database.getCursor("SELECT _id, " + column + " FROM " + table)) {
            while (cursor.moveToNext()) {
                // When a name repeats, the first _id the cursor returns is kept.
                if (!ids.containsKey(cursor.getString(1))) ids.put(cursor.getString(1), cursor.getInt(0));
            }
        }
        return ids;
    }

    /**
     * Logs the server message. On a good status the caller gets the given message; otherwise it
     * gets the server's own message.
     */
    private static void finish(OnFinished onFinished, RequestBackups instance, JSONObject response, String message) {
        Log.i(TAG, "backups: " + response.optString("message"));
        boolean success = instance.statusOK(response);
        onFinished.onFinish(success, success ? message : response.optString("message"));
    }

    public static void onSearchResponse(RequestBackups instance, OnSearchFinished onFinished, JSONObject response) {
        // found needs a good status too, but the result flag is the status alone. So a good status
        // with no user gives true, the server message and false.
        boolean found = instance.statusOK(response) && instance.found(response);
        onFinished.onFinish(instance.statusOK(response), found ? instance.email : response.optString("message"), found);
    }

    public static void searchUserError(OnSearchFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error), false);
    }

    public static void insertUserResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        finish(onFinished, instance, response, instance.email);
    }

    public static void insertUserError(OnFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error));
    }

    public static void insertBackupResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // On success the caller gets the new id_backup as its message, which is the id that
        // sendTables takes next. Without a data object the message is empty.
        finish(onFinished, instance, response, data == null ? "" : data.optString(KEY_ID_BACKUP));
    }

    public static void insertBackupError(OnFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error));
    }

    public static void sendTablesError(OnFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error));
    }

    public static void onBackupResponse(RequestBackups instance, OnBackupFinished onFinished, JSONObject response) {
        // A failed status gives a null list, not an empty one.
        if (!instance.statusOK(response)) {
            onFinished.onFinish(false, response.optString("message"), null);
            return;
        }
        JSONArray backups = instance.getArrayData(response);
        List<ModelFileBackup> list = new ArrayList<>();
        for (int i = 0; i < backups.length(); i++) {
            JSONObject backup = instance.getJSON(i, backups);
            list.add(new ModelFileBackup(backup.optString(KEY_ID_BACKUP), backup.optString(KEY_DATE_CREATION),
                    backup.optString(KEY_CREATED_IN), false));
        }
        // A good status gives true and an empty message, even when the list has no backups.
        onFinished.onFinish(true, "", list);
    }

    public static void onDownloadResponse(RequestBackups instance, OnDownloadFinished onFinished, JSONObject response) {
        boolean success = instance.statusOK(response);
        // The whole response is returned only on success; otherwise the caller gets null.
        onFinished.onFinish(success, response.optString("message"), success ? response : null);
    }

    public static void sendTablesResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        // On success the caller gets the server message itself, so the caller sees that message
        // whether the request succeeded or failed.
        finish(onFinished, instance, response, response.optString("message"));
    }

    public static void downloadBackupError(OnDownloadFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error), null);
    }

    public static void deleteBackupsResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        finish(onFinished, instance, response, response.optString("message"));
    }

    public static void deleteBackupError(OnFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error));
    }
}
