package mic.app.gastosdiarios.files;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes photos through the MediaStore.
 */
public class MediaStoreManager {

    /**
     * Log tag, also passed to BackupManager.copyFile so its messages appear under the same tag.
     */
    private static final String TAG = "MEDIA_STORE_MANAGER";
    private static final String MIME_JPEG = "image/jpeg";
    /**
     * Photos are read at most this wide or high (halved as often as needed).
     */
    private static final int MAX_SIZE = 2048;

    private final Context context;

    public MediaStoreManager(Context context) {
        this.context = context;
    }

    public boolean copyFile(File source, File destination) {
        return BackupManager.copyFile(source, destination, TAG);
    }

    /**
     * The photo behind a file or content uri, null when it cannot be read.
     */
    public Bitmap getBitmap(Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height and allocates no pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream input = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, options);
            }
            options.inSampleSize = 1;
            // Example: a 5000x3000 photo gives 5000, then 2500, then 1250 ≤ 2048, so inSampleSize
            // is 4 and the result is about 1250x750. Unreadable bounds leave -1, and the loop
            // never runs.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // A fresh stream is needed because the first decode has consumed the previous one.
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getBitmap(): " + e.getMessage());
            return null;
        }
    }

    /**
     * The file path of a gallery photo; a photo without one (e.g. from the photo picker) is first
     * copied into the temporary folder. "" when it cannot be read.
     */
    public String getPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            // The DATA path is returned only when it is present and the app can read it; otherwise
            // the content is copied below.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0) && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getPath(): " + e.getMessage());
        }
        // The millisecond in the name keeps successive copies from overwriting each other.
        File copy = new File(new FileManager(context).getFolderTemporary(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream input = resolver.openInputStream(uri);
             OutputStream output = new FileOutputStream(copy)) {
            BackupManager.copy(input, output);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getPath(): " + e.getMessage());
            return "";
        }
    }

    /**
     * Makes a photo already in place known to the gallery (before Android 10).
     */
    public boolean insert(File file) {
        // The scan runs asynchronously. The answer only reports that the file exists, not that the
        // gallery already lists it.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{MIME_JPEG}, null);
        return file.exists();
    }

    /**
     * Android 10 or higher: keeps the photo in the app's pictures folder, where the records read
     * it, and adds it to the gallery under path (e.g. "Pictures/Expenses/").
     */
    public boolean insert(File source, String path, String fileName) {
        File destination = new File(new FileManager(context).getFolderPictures(), fileName);
        // The app's own copy is made on every Android version, and its failure is the only case
        // that answers false.
        if (!copyFile(source, destination)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, MIME_JPEG);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
            ContentResolver resolver = context.getContentResolver();
            try {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (InputStream input = new FileInputStream(destination);
                         OutputStream output = resolver.openOutputStream(uri)) {
                        if (output != null) BackupManager.copy(input, output);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A failed gallery insert is only logged; the method still answers true because
                // the app's copy exists.
                Log.e(TAG, "insert(): " + e.getMessage());
            }
        }
        return true;
    }
}
