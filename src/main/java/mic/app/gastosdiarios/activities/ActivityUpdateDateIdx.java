/*
 * Work runs in steps on one background thread: a query there opens a cursor and posts it, with its
 * row count, to a runnable on the UI thread. The from-cursor methods reset the progress on the UI
 * thread, then write the rows on the background thread, posting progress for each row and another
 * runnable when done. Movement rows get an index computed from their date and time; transfer rows
 * carry one code with its smallest index. The executor, database, helpers and progress views are
 * shared with ActivityUpdateTables.
 */
package mic.app.gastosdiarios.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Rewrites the date index of every movement from its date and time, gives both movements of each
 * transfer the same index, showing progress, then closes and may open the main activity. Its screen,
 * progress and row writing also serve ActivityUpdateTables.
 */
public class ActivityUpdateDateIdx extends AppCompatActivity {

    private static final String TAG = "UPDATE_DATE_IDX";
    /**
     * Single thread, so the queued queries and writes run one at a time, in the order they are
     * submitted, and never on the UI thread.
     */
    final ExecutorService backgroundService = Executors.newSingleThreadExecutor();
    Functions functions;
    Database database;
    private ProgressBar progressBar;
    private TextView textProgress;

    /**
     * True while some movement has no date index.
     */
    public static boolean isNeeded(Database database) {
        try (Cursor cursor = database.getCursor(
                "SELECT _id FROM table_movements WHERE date_idx IS NULL OR date_idx = '' LIMIT 1")) {
            return cursor.getCount() > 0;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_tables);

        database = new Database(this);
        functions = new Functions(this);

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setLayoutMain(R.id.layoutMain);
        theme.setTextView(R.id.textAppName);
        theme.setTextView(R.id.textMessage1);
        theme.setTextView(R.id.textMessage2);
        progressBar = theme.setProgressDrawable(R.id.progressBar, R.drawable.progressbar_dark_blue);
        textProgress = theme.setTextView(R.id.textProgress);

        // ActivityUpdateTables overrides startUpdate to run its own first pass on this same
        // screen.
        startUpdate();
    }

    /**
     * The first pass, run once the screen is shown.
     */
    void startUpdate() {
        updateMovementsOnBackground();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks but lets the running and queued ones finish, so a pass
        // under way still completes after the screen closes.
        backgroundService.shutdown();
        super.onDestroy();
    }

    private void updateMovementsOnBackground() {
        Log.i(TAG, "Start date index update...");
        backgroundService.execute(() -> {
            // The cursor stays open here; writeFromCursor closes it after the rows are written.
            // The last runnable argument is 0 here and 1 for the transfers pass.
            Cursor cursor = database.getCursor("SELECT _id, date, time FROM table_movements");
            runOnUiThread(new ActivityUpdateDateIdxCursorRunnable(this, cursor, cursor.getCount(), 0));
        });
    }

    /**
     * Transfers are the movements with transfer = 1 sharing a code; one row per code, with the
     * earliest index of its movements.
     */
    public void updateTransfersOnBackground() {
        backgroundService.execute(() -> {
            // The MIN is taken over the indexes the movements pass wrote, so it only gives the
            // intended index once that pass has committed; HAVING leaves out a code with a single
            // transfer movement.
            Cursor cursor = database.getCursor("SELECT code, MIN(date_idx) FROM table_movements "
                    + "WHERE transfer = 1 AND code IS NOT NULL AND code <> '' GROUP BY code HAVING COUNT(*) > 1");
            runOnUiThread(new ActivityUpdateDateIdxCursorRunnable(this, cursor, cursor.getCount(), 1));
        });
    }

    public static void updateMovementsFromCursor(ActivityUpdateDateIdx activity, Cursor cursor, int size) {
        // startProgress touches views, so this must be called on the UI thread; only the writing
        // moves to the background thread.
        activity.startProgress(size);
        activity.backgroundService.execute(() -> {
            activity.writeFromCursor(cursor, size,
                    "UPDATE table_movements SET date_idx = ? WHERE _id = ?", true);
            activity.runOnUiThread(new ActivityUpdateDateIdxRunnable(activity, 0));
        });
    }

    public static void updateTransfersFromCursor(ActivityUpdateDateIdx activity, Cursor cursor, int size) {
        activity.startProgress(size);
        activity.backgroundService.execute(() -> {
            activity.writeFromCursor(cursor, size,
                    "UPDATE table_movements SET date_idx = ? WHERE transfer = 1 AND code = ?", false);
            activity.runOnUiThread(new ActivityUpdateDateIdxRunnable(activity, 1));
        });
    }

    /**
     * Runs off the UI thread. Rows of movements (_id, date, time) get the index of their date and
     * time; rows of transfers (code, index) give their index to every movement of the code.
     */
    void writeFromCursor(Cursor cursor, int size, String updateQuery, boolean movements) {
        SQLiteDatabase db = database.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(updateQuery);
        // All rows of a pass share one transaction; if any update throws, the error is logged,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole pass back.
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                String dateIdx = movements
                        ? functions.getDateIdx(cursor.getString(1), cursor.getString(2))
                        : cursor.getString(1);
                statement.clearBindings();
                // bindString does not accept null, so a missing index is stored as an empty
                // string, which isNeeded still counts as missing.
                statement.bindString(1, dateIdx == null ? "" : dateIdx);
                statement.bindString(2, cursor.getString(0));
                statement.executeUpdateDelete();
                // Position is zero-based, so the third of three rows reports 3 of 3, that is 100
                // %; one runnable is posted per row.
                runOnUiThread(new ProgressUpdateRunnable(cursor.getPosition() + 1, size, 0, this));
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e(TAG, "error: " + e.getMessage());
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }

    void startProgress(int size) {
        progressBar.setMax(size);
        progressBar.setProgress(0);
        textProgress.setText("0 %");
    }

    // Entry point used by ProgressUpdateRunnable on the UI thread
    public static void publishProgress(ActivityUpdateDateIdx activity, int position, int size) {
        // An empty pass would divide by zero, so nothing is shown and the text stays at 0 %.
        if (size <= 0) return;
        // The division is done on ints before the conversion: row 1 of 3 gives 100 / 3 = 33, so
        // 33.0.
        double value = (position * 100) / size;
        activity.textProgress.setText(activity.functions.roundDouble(value) + " %");
        activity.progressBar.setMax(size);
        activity.progressBar.setProgress(position);
    }

    public static void onUpdateFinished(ActivityUpdateDateIdx activity) {
        Log.i(TAG, "Date index update finished");
        // When the extra is absent it defaults to false and this screen only closes; when it is
        // set, the main activity opens with a fade before this one finishes.
        if (activity.getIntent().getBooleanExtra("start_activity_main", false)) {
            activity.startActivity(new Intent(activity, ActivityMain.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        activity.finish();
    }

}
