package mic.app.gastosdiarios.files;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import mic.app.gastosdiarios.R;

/**
 * The app's own folders: pictures of the records, backups of the database and temporary files
 * (downloads, shares). They live in the app's external files folder, or in its internal one when
 * there is no external storage, and are created when missing.
 */
public class FileManager {

    private static final String TAG = "FILE_MANAGER";
    private static final String FOLDER_BACKUPS = "backups";
    private static final String FOLDER_TEMPORARY = "temporary";
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * Newest first, for lists of backups and photos.
     */
    public static int compareFiles(File file1, File file2) {
        // Arguments are swapped so the newer file comes first. Long.compare avoids the overflow a
        // subtraction of times could cause.
        return Long.compare(file2.lastModified(), file1.lastModified());
    }

    public File getFolderBackups() {
        return getFolder(FOLDER_BACKUPS);
    }

    public File getFolderPictures() {
        return getFolder(Environment.DIRECTORY_PICTURES);
    }

    public File getFolderTemporary() {
        return getFolder(FOLDER_TEMPORARY);
    }

    /**
     * Relative path of the public pictures folder where MediaStore saves the photos.
     */
    public String getPathFolderPictures() {
        return Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name);
    }

    private File getFolder(String name) {
        // getExternalFilesDir gives null when shared storage is not available; the internal files
        // folder is used then.
        File external = context.getExternalFilesDir(null);
        File folder = new File(external != null ? external : context.getFilesDir(), name);
        // A folder that cannot be made is only logged; the File is returned anyway.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "cannot create folder: " + folder.getAbsolutePath());
        }
        return folder;
    }
}
