package mic.app.gastosdiarios.activities;

import android.content.Intent;
import android.content.ContentValues;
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
 * Brings the date columns of the movements (day, week, fortnight, month, year) in line with their
 * date, then fills the date index of the movements that have none, showing progress; then closes
 * and may open the main activity.
 */
public class ActivityUpdateTables extends AppCompatActivity {

    private static final String TAG = "UPDATE_TABLES";
    private final ExecutorService backgroundService = Executors.newSingleThreadExecutor();
    private Functions functions;
    private Database database;
    private ProgressBar progressBar;
    private TextView textProgress;

    /**
     * True while some movement lacks one of its date columns.
     */
    public static boolean isNeeded(Database database) {
        try (Cursor cursor = database.getCursor("SELECT _id FROM table_movements WHERE "
                + "IFNULL(day, '') = '' OR IFNULL(week, '') = '' OR IFNULL(fortnight, '') = '' "
                + "OR IFNULL(month, '') = '' OR IFNULL(year, '') = '' LIMIT 1")) {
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

        runUpdateTask(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        backgroundService.shutdown();
        super.onDestroy();
    }

    /**
     * One row per distinct date: its columns are computed once and written to every movement of
     * that date.
     */
    public static void runUpdateTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Start date columns update...");
        activity.runOnBackground("SELECT DISTINCT IFNULL(date, '') FROM table_movements",
                activity::updateDateColumns, 1);
    }

    /**
     * Movements without a date index get the one of their date and time.
     */
    public static void runPendingTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Start pending date index update...");
        activity.runOnBackground("SELECT _id, date, time FROM table_movements "
                + "WHERE date_idx IS NULL OR date_idx = ''", activity::updateDateIdx, 2);
    }

    public static void runFinalTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Tables update finished");
        if (activity.getIntent().getBooleanExtra("start_activity_main", false)) {
            activity.startActivity(new Intent(activity, ActivityMain.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        activity.finish();
    }

    // Entry point used by ProgressUpdateRunnable on the UI thread
    public static void publishProgress(ActivityUpdateTables activity, int position, int size) {
        if (size <= 0) return;
        double value = (position * 100) / size;
        activity.textProgress.setText(activity.functions.roundDouble(value) + " %");
        activity.progressBar.setMax(size);
        activity.progressBar.setProgress(position);
    }

    private interface RowWriter {
        void write(SQLiteDatabase database, Cursor cursor);
    }

    /**
     * Off the UI thread: writes each row of the query inside one transaction with progress, then
     * posts the next task (ActivityUpdateTablesRunnable mode).
     */
    private void runOnBackground(String query, RowWriter writer, int nextMode) {
        textProgress.setText("0 %");
        progressBar.setProgress(0);
        backgroundService.execute(() -> {
            SQLiteDatabase database1 = database.getWritableDatabase();
            database1.beginTransaction();
            try (Cursor cursor = database.getCursor(query)) {
                int size = cursor.getCount();
                while (cursor.moveToNext()) {
                    writer.write(database1, cursor);
                    runOnUiThread(new ProgressUpdateRunnable(cursor.getPosition() + 1, size, 1, this));
                }
                database1.setTransactionSuccessful();
            } catch (RuntimeException e) {
                Log.e(TAG, "error: " + e.getMessage());
            } finally {
                database1.endTransaction();
            }
            runOnUiThread(new ActivityUpdateTablesRunnable(this, nextMode));
        });
    }

    /**
     * Every movement of the cursor's date gets the date columns Functions.putDateColumns gives.
     */
    private void updateDateColumns(SQLiteDatabase database1, Cursor cursor) {
        String date = cursor.getString(0);
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("time", "");
        functions.putDateColumns(values);
        values.remove("date");
        values.remove("time");
        values.remove("date_idx");
        database1.update("table_movements", values, "IFNULL(date, '') = ?", new String[]{date});
    }

    private void updateDateIdx(SQLiteDatabase database1, Cursor cursor) {
        SQLiteStatement statement = database1.compileStatement(
                "UPDATE table_movements SET date_idx = ? WHERE _id = ?");
        statement.bindString(1, functions.getDateIdx(cursor.getString(1), cursor.getString(2)));
        statement.bindLong(2, cursor.getLong(0));
        statement.executeUpdateDelete();
    }

}
