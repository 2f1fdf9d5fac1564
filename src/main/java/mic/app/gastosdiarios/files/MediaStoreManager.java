package mic.app.gastosdiarios.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Reads and writes photos through the MediaStore.
 */
public class MediaStoreManager {

    private final Context context;

    public MediaStoreManager(Context context) {
        this.context = context;
    }

    public boolean copyFile(File source, File destination) {
        throw new UnsupportedOperationException();
    }

    public Bitmap getBitmap(Uri uri) {
        throw new UnsupportedOperationException();
    }

    public String getPath(Uri uri) {
        throw new UnsupportedOperationException();
    }

    public boolean insert(File file) {
        throw new UnsupportedOperationException();
    }

    public boolean insert(File source, String path, String fileName) {
        throw new UnsupportedOperationException();
    }
}
