package mic.app.gastosdiarios.files;

import android.content.Context;

import java.io.File;

/**
 * Creates, copies and locates the backup files of the database on the device.
 */
public class BackupManager {

    private final Context context;

    public BackupManager(Context context) {
        this.context = context;
    }

    public boolean copyFile(File source, File destination) {
        throw new UnsupportedOperationException();
    }

    public void createAutomaticBackup() {
        throw new UnsupportedOperationException();
    }

    /**
     * Element 0 is "success" when the backup was created; element 2 holds the message to show.
     */
    public String[] createBackupOnDevice(String fileName) {
        throw new UnsupportedOperationException();
    }

    public File createBackupTemp(String fileName) {
        throw new UnsupportedOperationException();
    }

    public void deleteBackups() {
        throw new UnsupportedOperationException();
    }

    public String getBackupDate() {
        throw new UnsupportedOperationException();
    }

    public File getFileContainer(String fileName) {
        throw new UnsupportedOperationException();
    }

    public File getFileDatabase() {
        throw new UnsupportedOperationException();
    }

    public void saveBackupDate(int service) {
        throw new UnsupportedOperationException();
    }
}
