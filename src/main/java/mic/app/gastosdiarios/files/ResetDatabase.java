package mic.app.gastosdiarios.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Deletes the records of the database and restores its defaults, off the main thread.
 */
public class ResetDatabase {

    final Context context;

    public ResetDatabase(Context context) {
        this.context = context;
    }

    /**
     * The work runs on a worker thread; its message is shown on the main thread.
     */
    public void executeOnBackground() {
        // Bound to the main looper because the toast must be shown from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            int message = run(new Database(context));
            handler.post(() -> new Functions(context).toast(message));
        });
    }

    /**
     * Empties every table, cards and preferences included, and puts back the first account and
     * the categories of a new database; answers the message to show.
     */
    int run(Database database) {
        // The defaults are written after the reset, since the reset would otherwise empty them as
        // well.
        database.reset(true);
        database.createDefaultRecords(database.getWritableDatabase());
        return R.string.message_reset_done;
    }
}
