/*
 * JUnit calls before() ahead of each test and after() once the test ends, so each test gets its
 * own server with its own temporary directory. A test can point the app elsewhere mid-test with
 * setAddress. waitFor lets a test block until an asynchronous answer has been delivered.
 */
package mic.app.gastosdiarios.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mic.app.gastosdiarios.utils.Functions;
import standin.StandInServer;

/**
 * Starts the stand-in servers for a test, points the app's "server_address" setting at them and
 * gives the device a network with internet access.
 */
public class StandInRule extends ExternalResource {

    /**
     * Public so tests can read its address or stop it early; after() then stops it a second time.
     */
    public StandInServer server;

    @Override
    protected void before() throws IOException {
        server = new StandInServer(Files.createTempDirectory("mails").toFile());
        setAddress(server.getAddress());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is attached to whatever network is currently active, so code that checks
        // that network for internet access finds it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void setAddress(String address) {
        // commit() writes synchronously, so the new address is stored before the next request
        // reads it.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putString("server_address", address).commit();
    }

    /** Server answers come on Volley's threads and are delivered on the main looper. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each sleeping 50 ms of real time and advancing the looper clock by
        // 50 ms, so about 20 s in total. If the condition is still false after that, the method
        // simply returns and the test's own assertions fail.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last idle runs anything posted after the condition turned true, so that work is done
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
