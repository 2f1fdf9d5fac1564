package mic.app.gastosdiarios.server;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.File;

/**
 * Sends mails through the server: the password of the app or a backup file.
 */
public class RequestMail extends Services {

    private final Context context;

    public RequestMail(Context context) {
        this.context = context;
    }

    public void sendPassword(String email, String password, OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public void sendMailWithFile(String email, File file, OnFinished onFinished) {
        throw new UnsupportedOperationException();
    }

    public static void onMailResponse(RequestMail requestMail, OnFinished onFinished, NetworkResponse response) {
        throw new UnsupportedOperationException();
    }

    public static void sendMailError(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }

    public static void messageForEmail(OnFinished onFinished, VolleyError error) {
        throw new UnsupportedOperationException();
    }
}
