package mic.app.gastosdiarios.activities;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityUpdateDateIdx extends AppCompatActivity {

    public void updateTransfersOnBackground() {
        throw new UnsupportedOperationException();
    }

    public static void updateMovementsFromCursor(ActivityUpdateDateIdx activity, Cursor cursor, int size) {
        throw new UnsupportedOperationException();
    }

    public static void updateTransfersFromCursor(ActivityUpdateDateIdx activity, Cursor cursor, int size) {
        throw new UnsupportedOperationException();
    }

    // Entry point used by ProgressUpdateRunnable on the UI thread
    public static void publishProgress(ActivityUpdateDateIdx activity, int position, int size) {
        throw new UnsupportedOperationException();
    }

    public static void onUpdateFinished(ActivityUpdateDateIdx activity) {
        throw new UnsupportedOperationException();
    }

}
