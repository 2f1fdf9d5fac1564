/*
 * Reports whether the active network has internet capability, asking the system connectivity
 * service.
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Tells whether the device has a network connection with internet access.
 */
public class NetworkState {

    private final ConnectivityManager connectivityManager;

    public NetworkState(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isOnline() {
        // Having no connectivity service, or no capabilities for the active network, counts as
        // offline.
        if (connectivityManager == null) return false;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
