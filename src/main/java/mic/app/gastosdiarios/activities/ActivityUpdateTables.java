package mic.app.gastosdiarios.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mic.app.gastosdiarios.files.Database;

/**
 * Brings the date columns of the movements (day, week, fortnight, month, year) in line with their
 * date, then fills the date index of the movements that have none, on the screen of
 * ActivityUpdateDateIdx; then closes and may open the main activity.
 */
public class ActivityUpdateTables extends ActivityUpdateDateIdx {

    private static final String TAG = "UPDATE_TABLES";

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
    void startUpdate() {
        // Runs the date columns pass instead of the full index pass.
        runUpdateTask(this);
    }

    /**
     * One row per distinct date: its columns are computed once and written to every movement of
     * that date.
     */
    public static void runUpdateTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Start date columns update...");
        // The size is unknown until the query runs; publishProgress sets the max later.
        activity.startProgress(0);
        activity.backgroundService.execute(() -> {
            SQLiteDatabase db = activity.database.getWritableDatabase();
            // All dates share one transaction, so an exception rolls back every date updated so
            // far.
            db.beginTransaction();
            // IFNULL folds NULL and empty dates into one row, and updateDateColumns matches them
            // the same way.
            try (Cursor cursor = activity.database.getCursor("SELECT DISTINCT IFNULL(date, '') FROM table_movements")) {
                int size = cursor.getCount();
                while (cursor.moveToNext()) {
                    activity.updateDateColumns(db, cursor.getString(0));
                    activity.runOnUiThread(new ProgressUpdateRunnable(cursor.getPosition() + 1, size, 1, activity));
                }
                db.setTransactionSuccessful();
            } catch (RuntimeException e) {
                Log.e(TAG, "error: " + e.getMessage());
            } finally {
                db.endTransaction();
            }
            // Posted even when the pass failed.
            activity.runOnUiThread(new ActivityUpdateTablesRunnable(activity, 1));
        });
    }

    /**
     * Movements without a date index get the one of their date and time.
     */
    public static void runPendingTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Start pending date index update...");
        activity.startProgress(0);
        activity.backgroundService.execute(() -> {
            Cursor cursor = activity.database.getCursor("SELECT _id, date, time FROM table_movements "
                    + "WHERE date_idx IS NULL OR date_idx = ''");
            activity.writeFromCursor(cursor, cursor.getCount(), "UPDATE table_movements SET date_idx = ? WHERE _id = ?", true);
            activity.runOnUiThread(new ActivityUpdateTablesRunnable(activity, 2));
        });
    }

    public static void runFinalTask(ActivityUpdateTables activity) {
        Log.i(TAG, "Tables update finished");
        onUpdateFinished(activity);
    }

    /**
     * Every movement of the date gets the date columns Functions.putDateColumns gives.
     */
    private void updateDateColumns(SQLiteDatabase db, String date) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        // date and time only feed putDateColumns. Removing them keeps each movement's stored date
        // and time.
        values.put("time", "");
        functions.putDateColumns(values);
        values.remove("date");
        values.remove("time");
        // The index depends on each movement's own time, so it is left to runPendingTask.
        values.remove("date_idx");
        db.update("table_movements", values, "IFNULL(date, '') = ?", new String[]{date});
    }
}
