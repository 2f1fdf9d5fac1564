/*
 * Checks that a request added to AppController's shared queue reaches a local HTTP server and that
 * the server's JSON answer arrives at the response listener.
 */
package mic.app.gastosdiarios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.JsonObjectRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void requestQueueDeliversTheServerAnswer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<JSONObject> answer = new AtomicReference<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // A null body makes this a GET. The error listener does nothing, so a failed request
            // leaves answer null and the assertion then throws.
            AppController.getInstance().addToRequestQueue(
                    new JsonObjectRequest(url, null, answer::set, error -> { }));

            // Volley posts results to the main looper, which Robolectric runs only when idled; 100
            // rounds of 50 ms allow about 5 s before giving up.
            for (int i = 0; i < 100 && answer.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("ok", answer.get().getString("status"));
        } finally {
            // Stops at once, with no wait for open exchanges.
            server.stop(0);
        }
    }
}
