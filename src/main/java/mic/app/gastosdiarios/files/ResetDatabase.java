package mic.app.gastosdiarios.files;

import android.content.Context;

/**
 * Deletes the records of the database and restores its defaults, off the main thread.
 */
public class ResetDatabase {

    private final Context context;

    public ResetDatabase(Context context) {
        this.context = context;
    }

    public void executeOnBackground() {
        throw new UnsupportedOperationException();
    }
}
