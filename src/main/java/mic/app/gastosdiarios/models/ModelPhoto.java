package mic.app.gastosdiarios.models;

import android.net.Uri;

/**
 * A photo of a record: its file name and the uri it came from.
 */
public class ModelPhoto {

    private final String name;
    private final Uri uri;

    public ModelPhoto(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Camera photos carry a file uri; a photo picked in the gallery carries the gallery's uri.
     */
    public boolean isFromGallery() {
        // A null uri counts as not from the gallery. Any scheme other than "file", including none,
        // counts as from the gallery.
        return uri != null && !"file".equals(uri.getScheme());
    }
}
