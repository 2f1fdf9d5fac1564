package mic.app.gastosdiarios.server.backups;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.Services;

import org.json.JSONObject;

/**
 * Requests of the JSON backup server: users, backups, their tables and their restore.
 */
public class RequestBackups extends Services {

    private final Context context;

    public RequestBackups(Context context) {
        this.context = context;
    }

    public void searchUser(OnSearchFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void insertUser(OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void insert(String email, boolean automatic, OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void sendTables(String idBackup, OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void getList(OnBackupFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void restore(String idBackup, OnDownloadFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void deleteAll(List<ModelFileBackup> fileBackups, OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public static void onSearchResponse(RequestBackups instance, OnSearchFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void searchUserError(OnSearchFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void insertUserResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void userResponse(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void insertBackupResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void uploadBackupError(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void emailsForUsers(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void onBackupResponse(RequestBackups instance, OnBackupFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void onDownloadResponse(RequestBackups instance, OnDownloadFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void downloadBackupResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void downloadBackupError(OnDownloadFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void deleteBackupsResponse(RequestBackups instance, OnFinished onFinished, JSONObject response) {
        throw new UnsupportedOperationException();
    }

    public static void deleteBackupError(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }
}
