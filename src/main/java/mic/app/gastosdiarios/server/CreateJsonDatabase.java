/*
 * Builds one JSON object holding the request fields the backend expects plus a full dump of five
 * local tables. Each table is read with SELECT * and turned into an array of objects keyed by
 * column name. These arrays are grouped under "tables" by table name.
 */
package mic.app.gastosdiarios.server;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mic.app.gastosdiarios.files.Database;

/**
 * Builds the JSON body that sends the local database to the v3.0 backend.
 */
public class CreateJsonDatabase {

    /**
     * The order here is the order in which the tables are read and put under "tables".
     */
    private static final String[] TABLES = {"table_accounts", "table_categories", "table_movements",
            "table_automatics", "table_budgets"};

    private final Context context;

    public CreateJsonDatabase(Context context) {
        this.context = context;
    }

    /**
     * The request, the user it belongs to and, per table, its rows as objects of column: value.
     */
    public JSONObject getParamsDatabase(String database, int fk_user, int device, int service) {
        JSONObject params = new JSONObject();
        Database db = new Database(context);
        try {
            params.put("request", "database");
            params.put("option", "insert");
            params.put("database", database);
            params.put("fk_user", fk_user);
            params.put("device", device);
            params.put("service", service);
            JSONObject tables = new JSONObject();
            for (String table : TABLES) {
                JSONArray rows = new JSONArray();
                // try-with-resources closes each cursor before the next table is read, even if
                // building a row throws.
                try (Cursor cursor = db.getCursor("SELECT * FROM " + table)) {
                    while (cursor.moveToNext()) {
                        JSONObject row = new JSONObject();
                        for (String column : cursor.getColumnNames()) {
                            // Every column becomes a key, with its value read through
                            // Database.getString.
                            row.put(column, db.getString(cursor, column));
                        }
                        rows.put(row);
                    }
                }
                tables.put(table, rows);
            }
            params.put("tables", tables);
        } catch (JSONException e) {
            // Rethrown unchecked, so a caller never receives a partly filled params object.
            throw new IllegalStateException(e);
        }
        return params;
    }
}
