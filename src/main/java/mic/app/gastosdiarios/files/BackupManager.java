package mic.app.gastosdiarios.files;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.google.DriveV3;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.NetworkState;

/**
 * Creates, copies and locates the backup files of the database on the device. A backup made by
 * hand keeps the name it is given; an automatic one is named "database_yyyy-MM-dd.sqlite".
 */
public class BackupManager {

    private static final String TAG = "BACKUP_MANAGER";
    /**
     * Names of the services in the order of the "backup_send_to" choices.
     */
    private static final int[] SERVICES = {R.string.device, R.string.server, R.string.drive, R.string.dropbox};

    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;

    public BackupManager(Context context) {
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
    }

    public boolean copyFile(File source, File destination) {
        return copyFile(source, destination, TAG);
    }

    /**
     * Copies source into destination, true when it succeeded; a failure is logged under tag.
     */
    static boolean copyFile(File source, File destination, String tag) {
        // FileOutputStream creates or overwrites destination. try-with-resources closes both
        // streams on success and on failure.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(tag, "copyFile(): " + e.getMessage());
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int length; (length = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Once per period ("backup_period": 0 never, 1 daily, 2 weekly, 3 monthly), when there are
     * movements, a backup goes to the chosen place: the device, or Dropbox or Google Drive when the
     * connection allowed in "backup_connection" (0 Wi-Fi only) is there.
     */
    public void createAutomaticBackup() {
        // With no stored choice the backup is daily. A period of 0 or any other value makes
        // nothing due.
        int period = preferences.getInt("backup_period", 1);
        String today = functions.getDate();
        // Each period compares today with the marker saveBackupDate left. substring(3) drops the
        // day and its slash from a dd/MM/yyyy date, so the monthly check compares month and year
        // only.
        boolean due = period == 1 && !today.equals(preferences.getString("automatic_backup_daily", ""))
                || period == 2 && functions.getWeekInteger(today) != preferences.getInt("automatic_backup_weekly", 0)
                || period == 3 && !today.substring(3).equals(preferences.getString("automatic_backup_monthly", ""));
        // With no movements there is nothing worth keeping, and the period stays due.
        if (!due || new Database(context).isTableEmpty("table_movements")) {
            return;
        }
        // The first ten characters of the date index form the date part of the name, so every
        // backup of one day gets the same name.
        String fileName = "database_" + functions.getDateIdx(today, "").substring(0, 10) + ".sqlite";
        // 0 device, 2 Google Drive, 3 Dropbox. Any other value uploads nothing.
        int sendTo = preferences.getInt("backup_send_to", 0);
        if (sendTo == 0) {
            createBackupOnDevice(fileName);
        } else if (new NetworkState(context).isOnline()
                && (preferences.getInt("backup_connection", 0) == 1 || !((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered())) {
            if (sendTo == 3) {
                new DropboxV2(context).startUploadBackup(createBackupTemp(fileName), true);
            } else if (sendTo == 2) {
                // A copy that could not be made gives the path "null", which DriveV3 reports
                context.startActivity(new Intent(context, DriveV3.class).putExtra("drive_action", 0)
                        .putExtra("file_drive", fileName).putExtra("file_path", String.valueOf(createBackupTemp(fileName))));
            }
        }
    }

    /**
     * Element 0 is "success" when the backup was created; element 2 holds the message to show.
     */
    public String[] createBackupOnDevice(String fileName) {
        File backup = new File(getBackupFolder(), fileName);
        boolean success = copyFile(getFileDatabase(), backup);
        if (success) {
            // The date is saved only on success, so a failed copy leaves the period due and the
            // next call tries again.
            saveBackupDate(0);
        }
        // Element 1 holds the file name.
        return new String[]{success ? "success" : "error", fileName, backup.getAbsolutePath()};
    }

    /**
     * A copy of the database in the cache folder, or null when it cannot be made.
     */
    public File createBackupTemp(String fileName) {
        // A file with the same name in the cache folder is overwritten.
        File file = new File(context.getCacheDir(), fileName);
        return copyFile(getFileDatabase(), file) ? file : null;
    }

    public void deleteBackups() {
        for (File file : getBackupFolder().listFiles()) {
            file.delete();
        }
    }

    public String getBackupDate() {
        String date = preferences.getString("backup_date", "");
        // backup_service indexes SERVICES, so it must stay within 0..3.
        return context.getString(R.string.last_backup, date.isEmpty() ? context.getString(R.string.never)
                : date + " (" + context.getString(SERVICES[preferences.getInt("backup_service", 0)]) + ")");
    }

    /**
     * An empty file of the cache folder where a downloaded backup is written.
     */
    public File getFileContainer(String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try {
            // createNewFile leaves an existing file as it is. The File is returned even when it
            // could not be created.
            file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "getFileContainer(): " + e.getMessage());
        }
        return file;
    }

    /**
     * The database file, its pending changes written into it first.
     */
    public File getFileDatabase() {
        Database database = new Database(context);
        try (Cursor cursor = database.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null)) {
            cursor.moveToFirst();
        }
        return context.getDatabasePath(database.getDatabaseName());
    }

    /**
     * Keeps when and where (0 device, 1 server, 2 Drive, 3 Dropbox) the last backup was made; it
     * also counts as this period's automatic backup.
     */
    public void saveBackupDate(int service) {
        String today = functions.getDate();
        // All three markers are written, so any backup also satisfies the current daily, weekly
        // and monthly period.
        preferences.edit().putString("backup_date", today + " " + functions.getTime()).putInt("backup_service", service)
                .putString("automatic_backup_daily", today)
                .putInt("automatic_backup_weekly", functions.getWeekInteger(today))
                .putString("automatic_backup_monthly", today.substring(3)).apply();
    }

    /**
     * The folder of the backups on the device.
     */
    public File getBackupFolder() {
        return new FileManager(context).getFolderBackups();
    }
}
