/*
 * Downloads a URL with Volley and hands the body bytes, unchanged, to a listener, with the cache
 * headers parsed from the response.
 */
package mic.app.gastosdiarios.server.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET request whose response is delivered as the raw bytes of the body, used to download files.
 */
public class BinaryRequest extends Request<byte[]> {

    private final Object lock = new Object();
    private Response.Listener<byte[]> listener;

    public BinaryRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Together with deliverResponse, the lock makes sure that once cancel clears the listener,
        // a response delivered afterwards is dropped instead of reaching the caller.
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        Response.Listener<byte[]> current;
        synchronized (lock) {
            // The listener is read under the lock and called outside it.
            current = listener;
        }
        if (current != null) {
            current.onResponse(response);
        }
    }
}
