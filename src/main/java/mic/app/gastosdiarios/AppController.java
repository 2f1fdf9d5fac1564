package mic.app.gastosdiarios;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import mic.app.gastosdiarios.utils.Functions;

/**
 * Application class: holds the one Volley request queue every server request goes through.
 */
public class AppController extends Application {

    /**
     * Every request carries this tag, so Volley's cancelAll(TAG) can cancel all of them together.
     */
    private static final String TAG = "APP_CONTROLLER";
    /**
     * Roots of the app's servers and of the Dropbox and Drive file services; the "server_address"
     * setting, when set, replaces them.
     */
    private static final String[] SERVER_ROOTS = {"https://backend.example", "https://backups-s3.example",
            "https://api.dropboxapi.com", "https://content.dropboxapi.com", "https://www.googleapis.com"};
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until the system has run this onCreate.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * The queue is created on the first request.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Every URL goes through rewriteUrl before HurlStack opens it, so the setting reaches
            // all requests sent through this queue.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(this::rewriteUrl));
        }
        return requestQueue;
    }

    /**
     * Sends the requests for the app's servers to the address kept in the "server_address" setting
     * (e.g. "http://127.0.0.1:8080"); with no setting every address stays as it is.
     */
    public String rewriteUrl(String url) {
        // The setting is read on every request, so a change applies to the next request without a
        // restart.
        String address = new Functions(this).getSharedPreferences().getString("server_address", "");
        for (String root : SERVER_ROOTS) {
            if (!address.isEmpty() && url.startsWith(root)) {
                return address + url.substring(root.length());
            }
        }
        return url;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }
}
