/*
 * Sends a mail request through the server as a multipart POST whose form fields come from a map
 * and whose file part is present only for file mails. sendPassword and sendMailWithFile both lead
 * into send, each with its own error listener. The server's answer comes back as raw bytes to
 * onMailResponse, which parses it as JSON and reports its status and message.
 */
package mic.app.gastosdiarios.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.listeners.CallbackDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.backups.RequestBackupsS3;
import mic.app.gastosdiarios.server.volley.VolleyMultipartRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends mails through the server: the password of the app or a backup file. Each mail goes as a
 * multipart POST (request "mail", option "password" or "file") with the address, subject, text
 * and, for a file, the file itself.
 */
public class RequestMail extends Services {

    private final Context context;

    public RequestMail(Context context) {
        this.context = context;
    }

    public void sendPassword(String email, String password, OnFinished onFinished) {
        // The mail text is the localized mail_password string, a space, then the password.
        String message = context.getString(R.string.mail_password) + " " + password;
        send("password", email, message, null, new BackupErrorListener(onFinished, 1), onFinished);
    }

    public void sendMailWithFile(String email, File file, OnFinished onFinished) {
        // For a file mail the text is just the file's name.
        send("file", email, file.getName(), file, new BackupErrorListener(onFinished, 0), onFinished);
    }

    private void send(String option, String email, String message, File file, BackupErrorListener errorListener,
                      OnFinished onFinished) {
        Log.i(TAG, "sendMail(): " + option);
        Map<String, String> params = new HashMap<>();
        params.put("request", "mail");
        params.put("option", option);
        params.put("email", email);
        // The subject is always the app's name.
        params.put("subject", context.getString(R.string.app_name));
        params.put("message", message);
        // Posted to ServerDailyExpenses4.ROOT; the anonymous subclass supplies the form fields and
        // the file part when the request body is built.
        sendRequest(new VolleyMultipartRequest(Request.Method.POST, ServerDailyExpenses4.ROOT,
                new CallbackDispatcher(11, this, onFinished), errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // A null map adds no file part, so a password mail carries only text fields.
                return file == null ? null : RequestBackupsS3.getParamsFile(file);
            }
        });
    }

    public static void onMailResponse(RequestMail requestMail, OnFinished onFinished, NetworkResponse response) {
        try {
            // new String(byte[]) decodes the body with the platform's default charset.
            JSONObject json = new JSONObject(new String(response.data));
            onFinished.onFinish(requestMail.statusOK(json), json.optString("message"));
        } catch (JSONException e) {
            // A body that is not valid JSON counts as a failure, reported with the parser's
            // message.
            captureException("onMailResponse(): ", e);
            onFinished.onFinish(false, e.getMessage());
        }
    }

    public static void sendMailError(OnFinished onFinished, VolleyError error) {
        onFinished.onFinish(false, getErrorMessage(error));
    }

    /**
     * Password errors get the same handling as file errors.
     */
    public static void sendPasswordError(OnFinished onFinished, VolleyError error) {
        sendMailError(onFinished, error);
    }
}
