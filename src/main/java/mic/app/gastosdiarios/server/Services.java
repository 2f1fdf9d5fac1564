/*
 * Shared toolkit for backend calls. It holds the callback interfaces the request classes report
 * through, request-type codes and JSON key constants. Its JSON helpers log failures via
 * captureException and return empty defaults, and its sendRequest overloads all put requests on
 * AppController's shared Volley queue. The JSON-POST overload targets ServerDailyExpenses4.ROOT
 * with a body built by getParams and insert. Two success conventions coexist: statusOK reads an
 * integer "status" equal to 1, while success reads a boolean "success"; found accepts either
 * integer 1 or boolean true.
 */
package mic.app.gastosdiarios.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import mic.app.gastosdiarios.AppController;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.volley.BinaryRequest;
import mic.app.gastosdiarios.server.volley.VolleyMultipartRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services {
    public static final String TAG = "SERVER_RESPONSE";

    //UPLOAD
    public static final int UPLOAD_FILE = 0;
    /**
     * The codes leave out 1.
     */
    public static final int GET_FILE_LIST = 2;
    public static final int UPLOAD_AUTOMATIC_BACKUP = 3;
    public static final int SEND_EMAIL_PASSWORD = 4;
    public static final int SEND_EMAIL_FILE = 5;

    public interface OnFinished {
        void onFinish(Boolean success, String message);
    }

    public interface OnDownloadFinished {
        void onFinish(Boolean success, String message, JSONObject response);
    }

    public interface OnBackupFinished {
        void onFinish(Boolean success, String message, List<ModelFileBackup> backupList);
    }

    public interface OnSearchFinished {
        void onFinish(Boolean success, String message, Boolean found);
    }

    public interface OnProcessEnd {
        void onEnd();
    }


    /**
     * Same rule as ServerDailyExpenses4's success: a missing or non-numeric "status" counts as
     * failure.
     */
    public boolean statusOK(JSONObject response) {
        try {
            return response.getInt("status") == 1;
        } catch (JSONException e) {
            captureException("status(): ", e);
        }
        return false;
    }


    /**
     * A "data" that is an array, not an object, throws and yields an empty object; getArrayData is
     * the mirror case.
     */
    public JSONObject getObjectData(JSONObject response) {
        try {
            return response.getJSONObject("data");
        } catch (JSONException e) {
            captureException("getObjectData(): ", e);
        }
        return new JSONObject();
    }


    public JSONArray getArrayData(JSONObject response) {
        try {
            return response.getJSONArray("data");
        } catch (JSONException e) {
            captureException("getArrayData(): ", e);
        }
        return new JSONArray();
    }


    /**
     * Same pattern as the data getters, but under the key "content".
     */
    public JSONObject getObjectContent(JSONObject response) {
        try {
            return response.getJSONObject("content");
        } catch (JSONException e) {
            captureException("getContent(): ", e);
        }
        return new JSONObject();
    }

    public JSONArray getArrayContent(JSONObject response) {
        try {
            return response.getJSONArray("content");
        } catch (JSONException e) {
            captureException("getContent(): ", e);
        }
        return new JSONArray();
    }


    /**
     * Insert
     */
    public void insert(String key, String value, JSONObject json) {
        try {
            // Any JSONException is logged and swallowed, so callers keep the object without that
            // key and get no signal.
            json.put(key, value);
        } catch (JSONException e) {
            String message = "Failed to insert: " + value + " in key: " + key;
            captureException(message, e);
        }
    }


    /**
     * File Write to Temporary Folder
     */
    public void writeToFile(Context context, String filename, byte[] data) {
        Log.i(TAG, "writeToFile()");
        try {
            FileManager fileManager = new FileManager(context);
            File folder = fileManager.getFolderTemporary();
            File file = new File(folder, filename);
            // The stream is closed even when write throws; the IOException then reaches the outer
            // catch and is only logged.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data);
            }
        } catch (IOException e) {
            captureException("File write failed: ", e);
        }
    }


    /**
     * Position comes first here, the reverse of ServerDailyExpenses4.getJsonObject; out of range
     * or non-object gives an empty object.
     */
    public JSONObject getJSON(int position, JSONArray array) {
        try {
            return array.getJSONObject(position);
        } catch (JSONException e) {
            captureException("getJSON(): ", e);
        }
        return new JSONObject();
    }


    public String getString(String key, JSONObject json) {
        try {
            // A numeric value is coerced, so 5 comes back as "5"; a missing key gives "".
            return json.getString(key);
        } catch (JSONException e) {
            captureException("getString(): ", e);
            return "";
        }
    }


    public static void captureException(String message, Exception e) {
        // Only the exception message is logged, not its stack trace.
        Log.e(TAG, message + ": " + e.getMessage());
    }

    /**
     * Why a request failed: the HTTP status the server answered with, or the cause when no answer
     * came (no network, unknown host, timeout).
     */
    public static String getErrorMessage(VolleyError error) {
        // Every failure is logged before the message is built.
        captureException("request failed", error);
        // A server reply wins: a 404 gives "HTTP 404", whatever the error's own message says.
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        // With no reply, the error's message is used, or else its class name; a timeout without a
        // message gives "TimeoutError".
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }


    public boolean found(JSONObject response) {
        try {
            // A missing key throws and returns false; any other type, such as the string "1", also
            // falls through to false.
            Object found = response.get("found");
            if (found instanceof Integer) {
                return ((Integer) found) == 1;
            } else if (found instanceof Boolean) {
                return ((boolean) found);
            }
        } catch (JSONException e) {
            Log.e(TAG, "found(): ", e);
        }
        return false;
    }


    public boolean success(JSONObject response) {
        try {
            // Reads a different key from statusOK; a missing "success" counts as false.
            return response.getBoolean("success");
        } catch (JSONException e) {
            captureException("success(): ", e);
        }
        return false;
    }

    /**
     * The overloads differ only in request type; each goes to the same shared queue with no extra
     * settings.
     */
    public void sendRequest(VolleyMultipartRequest request) {
        AppController.getInstance().addToRequestQueue(request);
    }

    public void sendRequest(BinaryRequest request) {
        AppController.getInstance().addToRequestQueue(request);
    }

    public void sendRequest(JsonObjectRequest request) {
        AppController.getInstance().addToRequestQueue(request);
    }

    public void sendRequest(ImageRequest request) {
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A request of the app's backend: a JSON POST to ServerDailyExpenses4.ROOT whose "request" and
     * "option" name what is asked.
     */
    public void sendRequest(JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike ServerDailyExpenses4's requests, this adds no custom headers and keeps Volley's
        // default retry policy.
        sendRequest(new JsonObjectRequest(Request.Method.POST, ServerDailyExpenses4.ROOT, params, listener, errorListener));
    }

    /**
     * getParams("user", "login") gives {"request":"user","option":"login"}; callers add further
     * fields with insert.
     */
    public JSONObject getParams(String request, String option) {
        JSONObject params = new JSONObject();
        insert("request", request, params);
        insert("option", option, params);
        return params;
    }

    //region Requests Control Names

    //Action Keys
    public static final String KEY_CODE = "operation_code";
    /**
     * The string values, not the constant names, are the field names any JSON using them carries,
     * so changing a value changes what is sent.
     */
    public static final String KEY_BALANCE_FINAL = "final_balance";
    //Automatics Keys
    public static final String KEY_DATE_INITIAL = "initial_date";
    public static final String KEY_ID_OPERATION = "id_operation";
    public static final String KEY_DATE_FINAL = "final_date";
    public static final String KEY_REPEAT = "repeat_number";
    public static final String KEY_EACH = "each_number";
    public static final String KEY_DATE_NEXT = "next_date";
    //Movement Keys
    public static final String KEY_DATE = "date_record";
    public static final String KEY_TIME = "time_record";
    public static final String KEY_AUTOMATIC = "automatic";
    //Card Keys
    public static final String KEY_SHOW = "show_card";
    public static final String KEY_POSITIVE = "positive_limit";
    public static final String KEY_NEGATIVE = "negative_limit";
    //General Keys
    public static final String KEY_ICON = "icon_name";
    public static final String KEY_ID_CATEGORY = "id_category";
    public static final String KEY_ID_EXTRA = "id_extra";
    public static final String KEY_ID_USER = "id_user";
    public static final String KEY_ID_BACKUP = "id_backup";
    public static final String KEY_DATE_CREATION = "date_creation";
    public static final String KEY_CREATED_IN = "created_in";
    public static final String KEY_ID_ACCOUNT = "id_account";
    public static final String KEY_NAME = "name";
    public static final String KEY_NAME2 = "key_name";

    //endregion

    //region Backups Control Name
    public static final String BACKUP_ACCOUNTS = "backup_accounts";
    /**
     * As with the keys above, the string value of each constant is what any JSON using it
     * contains.
     */
    public static final String BACKUP_BUDGETS = "backup_budgets";
    public static final String BACKUP_CATEGORIES = "backup_categories";
    public static final String BACKUP_CARDVIEWS = "backup_cardviews";
    public static final String BACKUP_CURRENCIES = "backup_currencies";
    public static final String BACKUP_AUTOMATICS = "backup_automatics";
    public static final String BACKUP_EXTRAS = "backup_extras";
    public static final String BACKUP_MOVEMENTS = "backup_movements";
    public static final String BACKUP_PREFERENCES = "backup_preferences";

    //endregion
}
