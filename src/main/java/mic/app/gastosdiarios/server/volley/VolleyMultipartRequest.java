/*
 * Builds a multipart/form-data body for a Volley request and delivers the raw network response.
 * getBody writes one part for each text field from getParams, then one part for each file from
 * getByteData, and ends with the closing boundary. A subclass supplies the fields and files by
 * overriding those two methods. The boundary is fixed when the object is built, so the content
 * type and the body always use the same value.
 */
package mic.app.gastosdiarios.server.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Request sent as multipart/form-data: the text fields come from getParams() and the files from
 * getByteData(). The raw NetworkResponse is delivered to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";

    /**
     * getBodyContentType and every part of the body use this same value.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Object lock = new Object();
    private Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Files of the request, by field name; none unless a subclass overrides it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null by default; in that case no text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeText(outputStream, entry.getKey(), entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writeData(outputStream, entry.getKey(), entry.getValue());
                }
            }
            // Closing delimiter: for the boundary volley-123 this writes "--volley-123--" followed
            // by a line end.
            write(outputStream, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return outputStream.toByteArray();
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException, but getBody may only throw
            // AuthFailureError, so the error is wrapped.
            throw new AuthFailureError("getBody(): " + e.getMessage(), e);
        }
    }

    /**
     * Example: field a with value 1 becomes a "--" boundary line, a Content-Disposition line
     * naming a, a text/plain UTF-8 line, an empty line, then "1" and a line end. A null value
     * gives an empty body.
     */
    private void writeText(ByteArrayOutputStream outputStream, String name, String value) throws IOException {
        write(outputStream, TWO_HYPHENS + boundary + LINE_END);
        write(outputStream, "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write(outputStream, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
        write(outputStream, LINE_END);
        write(outputStream, (value == null ? "" : value) + LINE_END);
    }

    private void writeData(ByteArrayOutputStream outputStream, String name, DataPart dataPart) throws IOException {
        write(outputStream, TWO_HYPHENS + boundary + LINE_END);
        // Field names and file names go between quotes exactly as they are.
        write(outputStream, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + dataPart.getFileName() + "\"" + LINE_END);
        // A part without a type carries no Content-Type header.
        if (dataPart.getType() != null && !dataPart.getType().isEmpty()) {
            write(outputStream, "Content-Type: " + dataPart.getType() + LINE_END);
        }
        write(outputStream, LINE_END);
        byte[] content = dataPart.getContent();
        // Null content writes an empty part.
        if (content != null) {
            outputStream.write(content);
        }
        // This line end separates the content from the next boundary line or from the closing one.
        write(outputStream, LINE_END);
    }

    private void write(ByteArrayOutputStream outputStream, String text) throws IOException {
        outputStream.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void cancel() {
        super.cancel();
        // Together with deliverResponse, the lock makes sure a response that arrives after cancel
        // is not passed to the listener.
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        Response.Listener<NetworkResponse> current;
        synchronized (lock) {
            current = listener;
        }
        if (current != null) {
            current.onResponse(response);
        }
    }

    /**
     * One file of a multipart body: its name, its bytes and its MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
