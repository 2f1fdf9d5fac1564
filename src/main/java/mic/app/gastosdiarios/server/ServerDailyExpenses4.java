/*
 * Sends login and database-upload requests to the backend as JSON POSTs to ROOT through the app's
 * shared Volley queue, and turns each reply into a callback. A reply carries "status", where 1
 * means success, and "message". A login reply also carries a "data" object with user and
 * subscription arrays and a session token, which is saved in shared preferences under "token".
 * Success lambdas route to instance methods; upload failures go through ResultListener mode 0 to
 * the static sendDatabaseError. The JSON helpers fall back to empty objects, empty strings or 0
 * instead of throwing, so missing fields reach callers as these defaults.
 */
package mic.app.gastosdiarios.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mic.app.gastosdiarios.AppController;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.utils.Functions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerDailyExpenses4{

    private static final String TAG = "SERVER_DE4";
    /**
     * Read from Functions in the constructor; searchUserResponse writes the session token into it.
     */
    private final SharedPreferences preferences;
    private final Context context;

    // ROOT for Backend API v3.0
    public static final String ROOT = "https://backend.example/api_3.0/request.php";


    public ServerDailyExpenses4(Context context) {
        this.context = context;
        preferences = new Functions(context).getSharedPreferences();
    }

    public interface OnResponseUser {
        /**
         * success is true whenever the server answered, even with status other than 1; fk_user and
         * fk_subscription are 0 when absent.
         */
        void onResponse(boolean success, boolean found, String message, int fk_user, int fk_subscription);
    }


    /**
     * Search User with requestSearchUser() (user/login)
     */
    public void requestSearchUser(String email, String pass, int service, OnResponseUser responseUser) {
        Log.i(TAG, "requestSearchUser()");
        JSONObject params = getParamsLogin(email, pass, service);
        // The anonymous subclass overrides getHeaders so every request carries the JSON content
        // type and the x-token header.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ROOT,
                params, response -> searchUserResponse(responseUser, response),
                error -> searchUserError(params, responseUser, error)) {
            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }
        };
        sendRequest(jsObjRequest);
    }

    private void searchUserResponse(OnResponseUser responseUser, JSONObject response) {
        // the response carries the session token, so only its status is logged
        Log.i(TAG, "response status: " + response.optInt("status"));
        if (success(response)) {
            JSONObject data = getData(response);
            JSONArray users = getArray(data, "user_accounts");
            JSONArray subscriptions = getArray(data, "user_subscriptions");
            // An empty or missing array yields an empty object here, so getInt then returns 0; an
            // empty "user_accounts" therefore reports fk_user 0.
            JSONObject user = getJsonObject(users, 0);
            JSONObject subscription = getJsonObject(subscriptions, 0);
            int fk_user = getInt(user, "pk_user");
            int fk_subscription = getInt(subscription, "pk_subscription");
            String token = getString(data, "token");
            // getString returns "" when "token" is absent, so a reply without a token overwrites
            // any stored token with an empty string.
            preferences.edit().putString("token", token).apply();
            responseUser.onResponse(true, found(response), getMessage(response), fk_user, fk_subscription);
        } else {
            // The server answered but status was not 1: the first argument stays true, while found
            // and both keys are false or 0.
            responseUser.onResponse(true, false, getMessage(response), 0, 0);
        }
    }

    /**
     * Static bridge that lets code outside the instance call the private handler.
     */
    public static void searchUserResponse(ServerDailyExpenses4 server, OnResponseUser responseUser, JSONObject response) {
        server.searchUserResponse(responseUser, response);
    }

    public static void searchUserError(JSONObject params, OnResponseUser responseUser, VolleyError error) {
        // the login params hold the password, so only the option is logged
        Log.i(TAG, "params: " + params.optString("option"));
        if (error.getMessage() != null) {
            Log.e(TAG, error.getMessage());
        }
        // false here marks a transport failure; message can be null when the VolleyError carries
        // none.
        responseUser.onResponse(false, false, error.getMessage(), 0, 0);
    }

    public interface OnResponseServer {
        void onResponse(boolean success, String message);
    }

    /**
     * Send database with requestSendDatabase()
     */
    public void requestSendDatabase(String database, int fk_user, int device, OnResponseServer responseServer) {
        Log.i(TAG, "requestSendDatabase()");
        CreateJsonDatabase createJson = new CreateJsonDatabase(context);
        JSONObject params = createJson.getParamsDatabase(database, fk_user, device, 1);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ROOT,
                params, response -> sendDatabaseResponse(responseServer, fk_user, response),
                new ResultListener(responseServer, 0)) {
            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }
        };
        sendRequest(jsObjRequest);
    }

    private void sendDatabaseResponse(OnResponseServer responseServer,int fk_user, JSONObject response) {
        Log.i(TAG, "response: " + response);
        if (success(response)) {
            // On success the message only echoes the user key; fk_user 42 gives "fk_user: 42".
            responseServer.onResponse(true, "fk_user: " + fk_user);
        } else {
            responseServer.onResponse(false, getMessage(response));
        }
    }

    public static void sendDatabaseError(OnResponseServer responseServer, VolleyError error) {
        // A NullPointerException raised inside, such as from a null error, fires the callback
        // again with an empty message.
        try {
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            responseServer.onResponse(false, error.getMessage());
        } catch (NullPointerException e) {
            responseServer.onResponse(false, "");
        }
    }


    /* UTILS */


    /**
     * Retry mechanisms
     * This design includes three important sections:
     * 1. Initial timeout
     * 2. Maximum retry attempts
     * 3. Backoff multiplier
     */
    private void sendRequest(JsonObjectRequest jsObjRequest) {
        // DefaultRetryPolicy grows its timeout by timeout × multiplier on each retry, so starting
        // at 0 ms it stays 0 through every retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All requests share the queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Only an integer-like "found" works here: "found": true makes getInt throw, so this returns
     * false, unlike Services.found, which also accepts booleans.
     */
    public boolean found(JSONObject response) {
        try {
            return response.getInt("found") == 1;
        } catch (JSONException e) {
            Log.e(TAG, "found(): " + e.getMessage());
        }
        return false;
    }

    private boolean success(JSONObject response) {
        try {
            // A missing or non-numeric "status" counts as failure rather than throwing.
            return response.getInt("status") == 1;
        } catch (JSONException e) {
            Log.e(TAG, "success(): " + e.getMessage());
        }
        return false;
    }



    private String getMessage(JSONObject response) {
        try {
            // A JSON null message yields "" rather than the text "null".
            if (response.has("message") && !response.isNull("message")) {
                return response.getString("message");
            }
        } catch (JSONException e) {
            Log.e(TAG, "getMessage(): " + e.getMessage());
        }
        return "";
    }

    public JSONObject getData(JSONObject response) {
        try {
            // A missing or null "data" gives an empty object, so every later lookup on it returns
            // its default.
            if (response.has("data") && !response.isNull("data")) {
                return response.getJSONObject("data");
            }
        } catch (JSONException ignored) {
        }
        return new JSONObject();
    }

    public static JSONArray getArray(JSONObject response, String name) {
        try {
            // Only this helper tolerates a null parent object; the others would throw
            // NullPointerException.
            if (response != null) {
                if (response.has(name) && !response.isNull(name)) {
                    return response.getJSONArray(name);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getArray(): " + e.getMessage());
        }
        return new JSONArray();
    }

    public static JSONObject getJsonObject(JSONArray array, int position) {
        try {
            // An out-of-range position or a non-object element yields an empty object.
            return array.getJSONObject(position);
        } catch (JSONException ignored) {
        }
        return new JSONObject();
    }

    private String getString(JSONObject json, String data) {
        try {
            if (json.has(data) && !json.isNull(data)) {
                return json.getString(data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getString(): " + e.getMessage());
        }
        return "";
    }

    public int getInt(JSONObject json, String data) {
        try {
            if (json.has(data) && !json.isNull(data)) {
                return json.getInt(data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getInt(): " + e.getMessage());
        }
        return 0;
    }

    private Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The header uses a fixed token from string resources, not the session token saved at
        // login.
        headers.put("x-token", context.getString(R.string.token_default));
        return headers;
    }

    private JSONObject getParamsLogin(String email, String pass, int service) {
        JSONObject params = new JSONObject();
        try {
            params.put("request", "user");
            params.put("database", "MAIN");
            params.put("option", "login");
            params.put("email", email);
            params.put("password", pass);
            params.put("service", service);
            // An empty device object is sent with every login.
            params.put("device", new JSONObject());
        } catch (JSONException e) {
            Log.e(TAG, "getParamsLogin() " + e.getMessage());
        }
        return params;
    }

    private void writeToFile(String filename, byte[] data) {
        Log.i(TAG, "writeToFile()");
        try {
            FileManager fileManager = new FileManager(context);
            File folder = fileManager.getFolderTemporary();
            File file = new File(folder, filename);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "writeToFile(): " + e.getMessage());
        }
    }
}
