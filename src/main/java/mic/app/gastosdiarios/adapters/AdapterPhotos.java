package mic.app.gastosdiarios.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityShowPhotos;
import mic.app.gastosdiarios.files.FileManager;

/**
 * The photos of a record, one below the other, read by name from the pictures folder (or from the
 * temporary folder while the record is not saved).
 */
public class AdapterPhotos extends ArrayAdapter<String> {

    private final ActivityShowPhotos activity;
    private final File folderPictures;
    private final File folderTemporary;

    public AdapterPhotos(ActivityShowPhotos activity, List<String> list) {
        super(activity, 0, list);
        this.activity = activity;
        FileManager fileManager = new FileManager(activity);
        this.folderPictures = fileManager.getFolderPictures();
        this.folderTemporary = fileManager.getFolderTemporary();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    activity.getResources().getDisplayMetrics());
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            imageView = (ImageView) convertView;
        }

        File file = new File(folderPictures, getItem(position));
        if (!file.exists()) file = new File(folderTemporary, getItem(position));
        Bitmap bitmap = file.exists() ? decode(file) : null;
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.image_not_found);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    /**
     * Reads the photo halved as often as needed to fit the screen width.
     */
    private Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (screenWidth > 0 && options.outWidth / (sampleSize * 2) >= screenWidth) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
