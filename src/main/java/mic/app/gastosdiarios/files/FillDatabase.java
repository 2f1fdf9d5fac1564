package mic.app.gastosdiarios.files;

import android.content.Context;

/**
 * Fills the database with sample records, off the main thread.
 */
public class FillDatabase {

    private final Context context;

    public FillDatabase(Context context) {
        this.context = context;
    }

    public void executeOnBackground() {
        throw new UnsupportedOperationException();
    }
}
