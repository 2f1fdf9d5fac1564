/*
 * Checks the photo buttons of the record editor on a device whose app has no licence. The video
 * option in the request dialog starts disabled, and the test expects it enabled only when
 * RewardedAd is made available for the test. cameraDevice sets up a camera feature, permissions
 * and an activity that resolves ACTION_IMAGE_CAPTURE, then inserts one movement and clears the
 * file provider roots. noAds resets RewardedAd's availability, which is set through a static call
 * and so outlives a single test. The full test follows one photo from the camera intent through
 * the temporary folder, the rotate dialog and the photo list to the save. After saving, the file
 * is expected only in the pictures folder and its name in the movement.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.ShareTest;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.fragments.MovementListTest;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A device with a camera app; the app is not licensed.
     */
    @Before
    public void cameraDevice() throws ReflectiveOperationException {
        // Makes the shadow package manager report a camera and the app hold CAMERA and
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "example.camera";
        camera.activityInfo.name = "example.camera.Capture";
        // Registers a made-up activity as the handler of ACTION_IMAGE_CAPTURE, so queries for that
        // intent resolve. Nothing runs behind it; the full test plays its part by writing the file
        // and delivering RESULT_OK.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // One movement of 12.5 so that EditRecordsTest.openFirstRecord has a record to open.
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch");
        ShareTest.clearFileProviderRoots();
    }

    @After
    public void noAds() {
        // Without this reset, a test that set availability to true would leave it true for the
        // next one.
        RewardedAd.setAvailableForTest(false);
    }

    /**
     * Asserts the video option is disabled right after the dialog appears and before the looper
     * runs. It then idles and returns the view, so callers can see whether the queued work enabled
     * it.
     */
    private static TextView requestPhoto(Activity activity, int button) {
        activity.findViewById(button).performClick();
        TextView textWatchVideo = ShadowDialog.getLatestDialog().findViewById(R.id.textWatchVideo);
        assertFalse(textWatchVideo.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        return textWatchVideo;
    }

    @Test
    public void withoutLicenceNorVideoNoPhotoIsTaken() {
        ActivityEditRecords activity = EditRecordsTest.openFirstRecord();

        TextView textWatchVideo = requestPhoto(activity, R.id.buttonCamera);

        // With no ad available the option is still disabled after the looper ran. textLine1
        // explains why, and nothing was started for a result.
        assertFalse(textWatchVideo.isEnabled());
        assertEquals("The video was not watched to the end, so the option stays locked.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * From Android 14 the gallery goes through the photo picker, which asks for the licence itself.
     */
    @Test
    public void aVideoDoesNotOpenTheGalleryWithoutLicence() {
        RewardedAd.setAvailableForTest(true);
        ActivityEditRecords activity = EditRecordsTest.openFirstRecord();

        TextView textWatchVideo = requestPhoto(activity, R.id.buttonGallery);
        textWatchVideo.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A different textWatchVideo view means another dialog is now the latest one. No activity
        // was started for a result, so the gallery did not open.
        assertNotSame(textWatchVideo, ShadowDialog.getLatestDialog().findViewById(R.id.textWatchVideo));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aWatchedVideoTakesAPhotoThatIsShownRotatedAndSaved() throws Exception {
        RewardedAd.setAvailableForTest(true);
        ActivityEditRecords activity = EditRecordsTest.openFirstRecord();

        TextView textWatchVideo = requestPhoto(activity, R.id.buttonCamera);
        assertEquals("Watch a video to use this once", textWatchVideo.getText().toString());
        textWatchVideo.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera app writes the photo where the intent says and answers OK.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo is written under FileManager's temporary folder, named after the last path
        // segment of EXTRA_OUTPUT. That is where the later assertions expect it before the save.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File temporary = new File(new FileManager(app).getFolderTemporary(), output.getLastPathSegment());
        try (OutputStream stream = new FileOutputStream(temporary)) {
            // A 40 × 30 bitmap compressed to JPEG at quality 90 gives a real image file to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // RESULT_OK with a null data intent, which is how a camera answers when it was given
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        View imageView01 = activity.findViewById(R.id.imageView01);
        assertEquals(View.VISIBLE, imageView01.getVisibility());
        // With one photo, only the first thumbnail is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.imageView02).getVisibility());
        imageView01.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imageRotate).performClick();
        dialog.findViewById(R.id.imageRotate).performClick();
        // Two clicks on rotate give 180 degrees, so each click turns the view by 90.
        assertEquals(180f, dialog.findViewById(R.id.photoView).getRotation(), 0);
        dialog.findViewById(R.id.buttonClose).performClick();

        activity.findViewById(R.id.buttonPhotos).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        ActivityShowPhotos photos = Robolectric.buildActivity(ActivityShowPhotos.class, show).setup().get();
        // The photo list built from buttonPhotos' intent holds exactly one entry.
        assertEquals(1, ((ListView) photos.findViewById(R.id.listPhotos)).getAdapter().getCount());

        activity.findViewById(R.id.buttonSave).performClick();
        String name = new Database(app).getList("SELECT picture FROM table_movements").get(0);
        // The "photos" extra of that intent equals the picture name stored in the movement.
        assertEquals(show.getStringExtra("photos"), name);
        assertTrue(new File(new FileManager(app).getFolderPictures(), name).exists());
        // After saving, the file exists in the pictures folder and no longer in the temporary one.
        assertFalse(new File(new FileManager(app).getFolderTemporary(), name).exists());
    }
}
