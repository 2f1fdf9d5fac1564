// No analytics service here: every call only writes to the log (android.util.Log).
package mic.app.gastosdiarios.google;

import android.content.Context;
import android.util.Log;

/**
 * Records the screen that was opened and the events the app reports.
 */
public class SetAnalytics {

    private static final String TAG = "ANALYTICS";

    public SetAnalytics(Context context) {
        // Logs the context's simple class name; an application context logs that class rather than
        // a screen.
        Log.i(TAG, "screen: " + context.getClass().getSimpleName());
    }

    public void setTracker(String value, String category) {
        // The log shows category before value, the reverse of the parameter order.
        Log.i(TAG, "event: " + category + " = " + value);
    }
}
