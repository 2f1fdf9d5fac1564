package mic.app.gastosdiarios.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityUpdateTables extends AppCompatActivity {

    public static void runUpdateTask(ActivityUpdateTables activity) {
        throw new UnsupportedOperationException();
    }

    public static void runPendingTask(ActivityUpdateTables activity) {
        throw new UnsupportedOperationException();
    }

    public static void runFinalTask(ActivityUpdateTables activity) {
        throw new UnsupportedOperationException();
    }

    // Entry point used by ProgressUpdateRunnable on the UI thread
    public static void publishProgress(ActivityUpdateTables activity, int position, int size) {
        throw new UnsupportedOperationException();
    }

}
