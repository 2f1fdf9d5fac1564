/*
 * Client for a remote backup service, sent over Volley: it registers or looks up a user by email,
 * uploads a backup file as a multipart form, lists stored backups, fetches a public link,
 * downloads a backup and copies it over the app database, and deletes all backups. The email and
 * user id are read from SharedPreferences in the constructor. The id is overwritten and persisted
 * when an insertUser or searchUser response succeeds. Upload, list and delete URLs embed that id,
 * so with no stored id a user has to be inserted or found first. Each request method builds a URL
 * or body and hands the request to sendRequest, and the static response and error methods, given
 * the instance and the caller's callback, report the result through onFinish.
 */
package mic.app.gastosdiarios.server.backups;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.listeners.CallbackDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.BackupErrorListener;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.server.volley.BinaryRequest;
import mic.app.gastosdiarios.server.volley.VolleyMultipartRequest;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBackupsS3 extends Services {

    /**
     * Every endpoint is built from ROOT: URL_BACKUP prefixes the backup file calls and URL_USER
     * the user account calls.
     */
    private static final String ROOT = "https://backups-s3.example/";
    private static final String URL_BACKUP = ROOT + "backup/";
    private static final String URL_USER = ROOT + "user/";

    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;
    /**
     * Not final because insertUserResponse and searchUserResponse replace it with the id the
     * server returns; it is an empty string until an id has been stored.
     */
    private String idUser;
    /**
     * Read once at construction, so a later change to "backup_email" is not seen by an existing
     * instance.
     */
    private final String email;

    public RequestBackupsS3(@NonNull Context context) {
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        // Both preferences default to an empty string, so an unconfigured device sends empty
        // values in every query string built below.
        email = preferences.getString("backup_email", "");
        idUser = preferences.getString("id_user", "");
    }

    /**
     * Subir un archivo al servidor
     *
     * @param file archivo a subir
     * @param onFinished callback con el resultado
     */
    public void upload(File file, OnFinished onFinished) {
        // The email goes through Uri.encode before it joins the query string, next to the current
        // idUser.
        String url = URL_BACKUP + "upload?id_user=" + idUser + "&email=" + Uri.encode(email);
        Log.i(TAG, "upload(): " + url);
        // The anonymous subclass supplies the form fields and the file part through getParams and
        // getByteData, so the file is read only when the request calls getByteData, not here.
        sendRequest(
                new VolleyMultipartRequest(Request.Method.POST, url,
                        new S3ResponseListener(this, onFinished, 0), new BackupErrorListener(onFinished, 6)
                ) {
                    @Override
                    public final Map<String, String> getParams() {
                        return getParamsUpload();
                    }

                    @Override
                    public final Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                        return getParamsFile(file);
                    }
                }
        );
    }

    /**
     * Respuesta de la subida de archivo
     *
     * @param networkResponse data
     */
    public static void uploadResponse(RequestBackupsS3 instance, OnFinished onFinished ,NetworkResponse networkResponse) {
        try {
            // The raw body is decoded with new String(byte[]), which uses the platform default
            // charset, then parsed; a body that is not a JSON object lands in the catch and is
            // reported as false with the parser message.
            JSONObject response = new JSONObject(new String(networkResponse.data));
            Log.i(TAG, "response: " + response);
            // Success depends only on statusOK, and the message is empty in both outcomes, so the
            // caller gets no server text when the status is not OK.
            boolean isUploaded = instance.statusOK(response);
            onFinished.onFinish(isUploaded, "");
        } catch (JSONException error) {
            captureException("insert(): ", error);
            onFinished.onFinish(false, "insert(): " + error.getMessage());
        }
    }

    /**
     * Obtener parametros de la subida de archivo
     *
     * @return data
     */
    private Map<String, String> getParamsUpload() {
        // A new map is built on each call; only id_user varies, while created_in and automatic are
        // sent as fixed strings.
        Map<String, String> params = new HashMap<>();
        params.put("id_user", idUser);
        params.put("created_in", "V3");
        params.put("automatic", "0");
        Log.i(TAG, "params: " + params);
        return params;
    }

    /**
     * Obtener parametros del archivo
     *
     * @param file archivo a subir
     * @return parametros del archivo
     */
    public static Map<String, VolleyMultipartRequest.DataPart> getParamsFile(File file) {
        // Leer el contenido del archivo en un array de bytes
        byte[] bytes = new byte[(int) file.length()];
        // The buffer is sized to the file length and filled by a single read; if opening or
        // reading throws, the exception is only captured and the part still carries the buffer as
        // it stands, zeros where nothing was read.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(bytes);
        } catch (IOException error) {
            captureException("getBody()", error);
        }
        // Mapeo de los nombres de parametros
        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // The part is sent under the field name "file", with the file's own name and the content
        // type text/plain whatever the file holds.
        params.put("file", new VolleyMultipartRequest.DataPart(file.getName(), bytes, "text/plain"));
        return params;
    }

    /**
     * Error de la subida de un archivo
     *
     * @param error data
     */
    private static void uploadError(OnFinished onFinished, VolleyError error) {
        // Shared by uploadFileError; the callback gets false and the Volley message, which may be
        // null.
        captureException("upload(): ", error);
        onFinished.onFinish(false, error.getMessage());
    }

    /**
     * Public entry for upload failures that delegates to the private uploadError.
     */
    public static void uploadFileError(OnFinished onFinished, VolleyError error) {
        uploadError(onFinished, error);
    }

    /**
     * Error de la subida de un backup automatico
     *
     * @param error data
     */
    public static void uploadAutomaticError(OnFinished onFinished, VolleyError error) {
        // Reports the same way as uploadError; only the tag on the captured exception differs.
        captureException("uploadAutomatic(): ", error);
        onFinished.onFinish(false, error.getMessage());
    }

    /**
     * Insertar datos de usuario
     *
     */
    public void insertUser(OnFinished onFinished) {
        Log.i(TAG, "insertUser(): " + URL_USER + "insert");
        // The JSON body is built by getParamsInsertUser when this request is created and is posted
        // to the insert endpoint.
        sendRequest(
                new JsonObjectRequest(Request.Method.POST, URL_USER + "insert", getParamsInsertUser(),
                        new S3ResponseListener(this, onFinished, 3),
                      error -> insertUserError(onFinished, error))
        );
    }

    /**
     * Respuesta al insertar datos de usuario
     *
     * @param response data
     */
    public static void insertUserResponse(RequestBackupsS3 instance, OnFinished onFinished, JSONObject response) {
        Log.i(TAG, "response: " + response);
        if (instance.statusOK(response)) {
            // On an OK status the id comes from the response's data object and is kept in the
            // field and in preferences, where the constructor of any later instance will find it;
            // apply writes in the background.
            instance.idUser = instance.getString("id_user", instance.getObjectData(response));
            instance.preferences.edit().putString("id_user", instance.idUser).apply();
            // The new id is passed as the callback message, while a failure passes the server's
            // message field instead.
            onFinished.onFinish(true, instance.idUser);
        } else {
            onFinished.onFinish(false, instance.getString("message", response));
        }
    }

    /**
     * Obtener parametros para insertar datos de usuario
     *
     * @return datos de usuario
     */
    private JSONObject getParamsInsertUser() {
        // The body carries the email, an empty password, a license flag from PurchaseManager,
        // fixed platform and version fields, stored location preferences and Build device details;
        // if a put throws, the exception is captured and the partly filled object is still
        // returned.
        JSONObject params = new JSONObject();

        try {
            params.put("email", email);
            params.put("password", "");
            PurchaseManager purchase = new PurchaseManager(context);
            params.put("license", purchase.isLicensed() ? "1" : "0");
            params.put("android_v2", "0");
            params.put("android_v3", "1");
            params.put("ios", "0");
            params.put("version_v2", "");
            params.put("version_v3", functions.getAppVersion());
            params.put("version_ios", "");
            params.put("country_code", preferences.getString("user_country_code", ""));
            params.put("city", preferences.getString("user_city", ""));
            params.put("device_name", Build.DEVICE);
            params.put("device_model", Build.MODEL);
            params.put("device_os_version", Build.VERSION.RELEASE);
        } catch (JSONException error) {
            captureException("Failed to create json user: ", error);
        }
        Log.i("SERVER_RESPONSE", "params: " + params);
        return params;
    }

    /**
     * Error al insertar datos de usuario
     *
     */
    private static void insertUserError(OnFinished onFinished, VolleyError error) {
        VolleyLog.d(TAG, "insertUser(): " + error.getMessage());
        onFinished.onFinish(false, "insertUser(): " + error.getMessage());
    }

    // Buscar datos de usuario

    /**
     * @param onFinished on finished
     */
    public void searchUser(OnSearchFinished onFinished) {
        // The lookup uses only the encoded email, not idUser, so it can recover an id on a device
        // that has only the email stored.
        String url = URL_USER + "find?email=" + Uri.encode(email);
        Log.i(TAG, "searchUser(): " + url);
        sendRequest(
                new JsonObjectRequest(url,
                        new CallbackDispatcher(17, this, onFinished), new BackupsErrorListener(onFinished, 1)
                )
        );
    }

    /**
     * @param response data
     */
    public static void searchUserResponse(@NonNull RequestBackupsS3 instance, @NonNull OnSearchFinished onFinished, @NonNull JSONObject response) {
        Log.i(TAG, "response: " + response);
        Log.i(TAG, "status: " + instance.statusOK(response) + ", found: " + instance.found(response));
        // A response with found set but a JSON null data field counts as not found and leaves
        // idUser as it was; for example {status OK, found true, data null} ends in onFinish(true,
        // message, false).
        boolean found = instance.found(response);
        if (instance.statusOK(response) && found) {
            if (!response.isNull("data")) {
                instance.idUser = instance.getString("id_user", instance.getObjectData(response));
                instance.preferences.edit().putString("id_user", instance.idUser).apply();
            } else {
                found = false;
            }
        }
        // The first argument is the status alone, so a successful query with no match reports true
        // with found false and the server message; the id is passed only when found.
        onFinished.onFinish(instance.statusOK(response), found ? instance.idUser : instance.getString("message", response), found);
    }

    /**
     * @param error volley error
     */
    public static void searchUserError(@NonNull OnSearchFinished onFinished, @NonNull VolleyError error) {
        // The log and the message carry the "getList():" label; the callback gets false for both
        // status and found.
        VolleyLog.e(TAG, "getList(): " + error.getMessage());
        onFinished.onFinish(false, "getList(): " + error.getMessage(), false);
    }

    // Backup list

    /**
     * Obtener lista de backups
     *
     * @param onFinished on finished
     */
    public void getList(@NonNull OnBackupFinished onFinished) {
        // Lists the SQLite backups for the current idUser and encoded email.
        String url = URL_BACKUP + "get-backups-sqlite" + "?id_user=" + idUser + "&email=" + Uri.encode(email);
        Log.i(TAG, "getList(): " + url);
        sendRequest(
                new JsonObjectRequest(url,
                        new CallbackDispatcher(18, this, onFinished),
                       error -> getListError(onFinished, error)
                )
        );
    }

    /**
     * Respuesta con la lista de archivos existentes en el servidor
     *
     * @param response data
     */
    public static void getListResponse(RequestBackupsS3 instance, OnBackupFinished onFinished, JSONObject response) {
        Log.i(TAG, "response: " + response);
        instance.processResponse(response, onFinished);
    }

    /**
     * @param error data
     */
    private static void getListError(OnBackupFinished onFinished, VolleyError error) {
        VolleyLog.e(TAG, "getList(): " + error.getMessage());
        // The list is null on a network error, so callers must check it before reading it.
        onFinished.onFinish(false, "getList(): " + error.getMessage(), null);
    }

    /**
     * Procesar respuesta del servidor
     *
     * @param response respuesta con la lista de backups
     */
    private void processResponse(JSONObject response, OnBackupFinished onFinished) {
        // Each array element becomes one ModelFileBackup, read from the response data array by the
        // helpers this class inherits.
        JSONArray jsonArray = getArrayData(response);
        ArrayList<ModelFileBackup> listRestore = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject responseObject = getJSON(i, jsonArray);
            String idBackup = getString("id_backup", responseObject);
            String date = getString("date_time", responseObject);
            // Defaults used when the nested "backup" object is absent or incomplete: date stays
            // date_time and createdIn stays "?".
            String createdIn = "?";
            boolean isFile;
            // The fields are overwritten one by one, so a partial object keeps what was read
            // before the failure; for example created_in present but date_creation missing gives
            // that createdIn, the outer date_time and isFile false.
            try {
                JSONObject backupObject = responseObject.getJSONObject("backup");
                createdIn = backupObject.getString("created_in");
                date = backupObject.getString("date_creation");
                isFile = backupObject.getInt("is_file") == 1;
            } catch (JSONException error) {
                Log.e(TAG, "processResponse(): " + error);
                isFile = false;
            }
            Log.i(TAG, date + " -> (" + idBackup + ")");
            listRestore.add(new ModelFileBackup(idBackup, date, createdIn, isFile));
        }
        // Always reports true with an empty message once the loop ends; an empty array gives an
        // empty list.
        onFinished.onFinish(true, "", listRestore);
    }

    // Get public File Url

    /**
     * Obtener la ruta publica de un archivo
     *
     * @param fileName filename
     */
    public void getPublicUrl(String fileName, OnFinished onFinished) {
        // Only the email is URL-encoded; the name is appended as passed in.
        String url = URL_BACKUP + "get-public-url?email=" + Uri.encode(email) + "&name=" + fileName;
        Log.i(TAG, "getPublicUrl(): " + url);
        sendRequest(
                new JsonObjectRequest(url,
                        new S3ResponseListener(this, onFinished, 2),
                        error -> getPublicUrlError(onFinished, error))
        );
    }

    /**
     * Respuesta con la url publica
     *
     * @param response System response in json format
     */
    public static void getPublicUrlResponse(RequestBackupsS3 instance, OnFinished onFinished, JSONObject response) {
        Log.i(TAG, "response: " + response);
        // statusOK is not checked here: any parsed response reports true, with the "data" string
        // as the URL.
        onFinished.onFinish(true, instance.getString("data", response));
    }

    /**
     * @param error volley error
     */
    private static void getPublicUrlError(OnFinished onFinished, VolleyError error) {
        VolleyLog.d(TAG, "getPublicUrl(): " + error.getMessage());
        onFinished.onFinish(false, "getPublicUrl(): " + error.getMessage());
    }

    // Download

    /**
     * descarga un archivo
     *
     * @param fileKey    file key
     * @param fileUrl    url del archivo a descargar
     * @param onFinished callback con el resultado
     */
    public void download(String fileKey, String fileUrl, OnFinished onFinished) {
        // fileUrl is requested as given, while fileKey becomes the local file name used by
        // saveFile.
        Log.i(TAG, "download(): " + fileUrl);
        sendRequest(
                new BinaryRequest(fileUrl,
                        response -> downloadResponse(this, fileKey, onFinished, response),
                        new BackupErrorListener(onFinished, 8)
                )
        );
    }

    /**
     * @param response data
     */
    private static void downloadResponse(RequestBackupsS3 instance, String fileName, OnFinished onFinished, byte[] response) {
        instance.saveFile(fileName, response, onFinished);
    }

    /**
     * Guardar archivo en la base de datos del sistema
     *
     * @param fileName filename
     * @param response response
     */
    private void saveFile(@NonNull String fileName, @NonNull byte[] response, @NonNull OnFinished onFinished) {
        Log.i(TAG, "saveFile(): " + response.length);
        // The target is the file of that name in the BackupManager container, and the destination
        // is the app database file named "database".
        File externalBackup = new BackupManager(context).getFileContainer(fileName);
        File systemDatabase = new File(context.getDatabasePath("database").toString());
        // Si el archivo existe tratar de guardarlo
        if (externalBackup.exists()) {
            // Convertir byte array en File{DB}
            try (FileOutputStream fileOutputStream = new FileOutputStream(externalBackup)) {
                // The bytes overwrite the existing container file first, then copyFile copies it
                // over the system database, and its boolean result picks the success or attention
                // message.
                fileOutputStream.write(response);
                if (new BackupManager(context).copyFile(externalBackup, systemDatabase)) {
                    onFinished.onFinish(true, context.getString(R.string.message_information_02) + "\n\n" + fileName);
                } else {
                    onFinished.onFinish(false, context.getString(R.string.message_attention_04));
                }
            } catch (IOException error) {
                Log.e(TAG, "Error writing SQLite file.", error);
                onFinished.onFinish(false, "Error writing SQLite file.");
            }
        } else {
            // A missing container file means nothing is written and the database is left
            // untouched.
            Log.e(TAG, "File not found: " + externalBackup.getAbsolutePath());
            onFinished.onFinish(false, "File not found: " + externalBackup.getAbsolutePath());
        }
    }

    /**
     * @param error data
     */
    public static void downloadError(OnFinished onFinished, VolleyError error) {
        Log.e(TAG, "download(): " + error.getMessage());
        // The message uses the error's string form rather than getMessage, so it includes the
        // exception class name.
        onFinished.onFinish(false, "download(): " + error);
    }

    // Delete

    /**
     * Eliminar todos los backups existentes
     */
    public void deleteAll(OnFinished onFinished) {
        // Sends a DELETE with no body; the user is identified only by the query string.
        String url = URL_BACKUP + "delete-backups?id_user=" + idUser + "&email=" + Uri.encode(email);
        Log.i(TAG, "deleteAll(): " + url);
        sendRequest(
                new JsonObjectRequest(Request.Method.DELETE, url, null,
                        new S3ResponseListener(this, onFinished, 1),
                          error -> deleteAllError(onFinished, error)
                )
        );
    }

    /**
     * Respuesta al eliminar los backups existentes
     *
     * @param response data
     */
    public static void deleteAllResponse(RequestBackupsS3 instance, OnFinished onFinished, JSONObject response) {
        Log.i(TAG, "response: " + response);
        boolean deleted = instance.statusOK(response);
        // On success the callback gets a localized confirmation; otherwise it gets the server's
        // message field.
        onFinished.onFinish(deleted, deleted ? instance.context.getString(R.string.message_deleted_backups) : instance.getString("message", response));
    }

    /**
     * Error al eliminar backups
     *
     * @param error data
     */
    private static void deleteAllError(OnFinished onFinished, VolleyError error) {
        VolleyLog.d(TAG, "deleteAll(): " + error.getMessage());
        onFinished.onFinish(false, "deleteAll(): " + error.getMessage());
    }

    /**
     * Error al eliminar un archivo
     *
     * @param error data
     */
    public static void deleteFileError(OnFinished onFinished, VolleyError error) {
        // Reports false with the Volley message under a "deleteFile():" label.
        VolleyLog.d(TAG, "deleteFile(): " + error.getMessage());
        onFinished.onFinish(false, "deleteFile(): " + error.getMessage());
    }

    /**
     * Error al renombrar un archivo
     *
     * @param error data
     */
    public static void renameFileError(OnFinished onFinished, VolleyError error) {
        // Reports false with the Volley message under a "renameFile():" label.
        VolleyLog.d(TAG, "renameFile(): " + error.getMessage());
        onFinished.onFinish(false, "renameFile(): " + error.getMessage());
    }
}
