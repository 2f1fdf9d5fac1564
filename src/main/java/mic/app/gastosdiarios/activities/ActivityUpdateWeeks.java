/*
 * Recomputes the week column of table_movements for every distinct date while showing progress.
 * onCreate sets up the views and starts the work. A single-thread executor walks a cursor of dates
 * and runs one UPDATE per date, and each row posts progress to the UI through
 * ProgressUpdateRunnable with mode 2. When the loop ends, the cursor is closed and the main thread
 * either opens ActivityMain or just finishes, as the launching intent asks.
 */
package mic.app.gastosdiarios.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class ActivityUpdateWeeks extends AppCompatActivity {

    private static final String TAG = "UPDATE_WEEKS";
    private Functions functions;
    private Database database;
    private ProgressBar progressBar;
    private TextView textProgress;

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
        // progressBar and textProgress must be assigned before the update starts, because it
        // writes to both at once.
        progressBar = theme.setProgressDrawable(R.id.progressBar, R.drawable.progressbar_dark_blue);
        textProgress = theme.setTextView(R.id.textProgress);

        updateWeekNumberOnBackground();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, but the event still goes to super, and the background task
        // is not cancelled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    public void updateWeekNumberOnBackground() {
        boolean forceWeeks = getIntent().getBooleanExtra("force_week_update", false);
        if (forceWeeks) {
            // With force_week_update, the stored week_is_updated preference is reset to 0 before
            // the recount.
            database.update("table_preferences",
                    "value", "0",
                    "key='week_is_updated'");
        }
        Log.i(TAG, "Start week number update...");
        // The query runs on the calling thread; only the loop over its rows moves to the
        // background.
        Cursor cursor = database.getCursor("SELECT DISTINCT date FROM table_movements ORDER BY date_idx");
        int size = cursor.getCount();

        // Update progress bar
        progressBar.setMax(size);
        textProgress.setText("0%");

        // Execute background thread
        ExecutorService backgroundService = Executors.newSingleThreadExecutor();
        backgroundService.execute(
                () -> this.updateWeeksAndNotify(cursor, size)
        );
        // shutdown lets the queued task run to the end but accepts no more, so the thread ends
        // after this one update.
        backgroundService.shutdown();
    }

    private void updateWeeksAndNotify(Cursor cursor, int size) {
        // Update table on background
        updateWeeks(cursor, size);
        // The cursor is closed only after the loop, on the background thread that now uses it.
        cursor.close();

        // Notify the result on the main thread
        new Handler(Looper.getMainLooper()).post(
                this::finishAfterUpdate
        );
    }

    /**
     * A RuntimeException stops the loop and is logged. Dates already updated keep their new week,
     * and the finish step is still posted.
     */
    private void updateWeeks(Cursor cursor, int size) {
        SQLiteDatabase db = database.getWritableDatabase();
        String updateQuery, currentDate;
        int position;

        Log.i(TAG, "Updating...");

        try {
            if (cursor.moveToFirst()) {
                do {
                    currentDate = cursor.getString(0);
                    updateQuery = "UPDATE table_movements SET week = ? WHERE date = ?";

                    SQLiteStatement statement = db.compileStatement(updateQuery);
                    // The week is bound as text from getWeekInteger, and one statement updates
                    // every movement row with that date.
                    statement.bindString(1, String.valueOf(functions.getWeekInteger(currentDate)));
                    statement.bindString(2, String.valueOf(currentDate));
                    statement.executeUpdateDelete();
                    statement.close();

                    // position is zero-based, so the last report is (size-1)*100/size; with size 4
                    // the shown values are 0, 25, 50 and 75.
                    position = cursor.getPosition();
                    updateProgress(position, size);
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    private void updateProgress(int position, int size) {
        runOnUiThread(
                new ProgressUpdateRunnable(position, size, 2, this)
        );
    }

    // Entry point used by ProgressUpdateRunnable on the UI thread
    public static void publishProgress(ActivityUpdateWeeks weeks, int position, int size) {
        weeks.showProgress(position, size);
    }

    private void showProgress(int position, int size) {
        // The division is done on ints before widening to double, so position 1 of size 3 gives
        // 33, not 33.33. With size 0 this is never reached, because moveToFirst fails and no
        // progress is posted.
        double value = (position * 100) / size;
        textProgress.setText(functions.roundDouble(value) + " %");
        progressBar.setProgress(position);
    }

    private void finishAfterUpdate() {
        boolean startActivityMain = getIntent().getBooleanExtra("start_activity_main", false);

        // Start the main activity if necessary
        if (startActivityMain) {
            // startActivityMain finishes the activity itself, and finish is then called again
            // below.
            startActivityMain();
        }

        // End the activity
        finish();
    }

    private void startActivityMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

}
