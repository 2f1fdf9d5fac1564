/*
 * Manages up to three photos attached to a screen. Photos come from the camera, the gallery or the
 * system photo picker, are shown as thumbnails, can be opened in a rotate-and-delete dialog, and
 * are finally saved to the pictures folder. takePhotoFromCamera and takePhotoFromGallery check for
 * a camera, a license and the three-photo limit. They then check permissions and launch an intent,
 * either through the launchers registered at construction (fragment mode) or through
 * startActivityForResult (activity mode). Results arrive in the handle methods, which add a
 * ModelPhoto to the shared photos list and call loadPhotos, so setPhotoViews must run first.
 * Unlicensed users get a dialog whose rewarded video, once watched, resumes the same flow through
 * handleRequest.
 */
package mic.app.gastosdiarios.files;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.ads.RewardedManager;
import mic.app.gastosdiarios.models.ModelPhoto;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;
import mic.app.gastosdiarios.utils.Theme;

public class CapturePhotos {

    private static final String TAG = "CAPTURE_PHOTOS";

    /**
     * REQUEST_CAMERA, REQUEST_GALLERY and REQUEST_PHOTO_PICKER also tell handleRequest which flow
     * to resume after a rewarded video. The two permission codes tag requests made with
     * activity.requestPermissions.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;
    public static final int REQUEST_PERMISSION_CAMERA = 1003;
    public static final int REQUEST_PERMISSION_GALLERY = 1004;
    public static final int REQUEST_PHOTO_PICKER = 1005;

    private final CustomDialog customDialog;
    private final Context context;
    private final Activity activity;
    private final FileManager fileManager;
    private final Functions functions;
    private final MediaStoreManager mediaStoreManager;
    private final PurchaseManager purchaseManager;
    /**
     * All five launchers are registered by setActivityResultHandlers inside the constructors.
     * AndroidX requires registration before the owner is started, so an instance must be built
     * while its fragment or activity is being created.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> requestPhotoPicker;
    private ActivityResultLauncher<String> requestPermissionCamera;
    private ActivityResultLauncher<Intent> requestPhotoFromCamera;
    private ActivityResultLauncher<String> requestPermissionGallery;
    private ActivityResultLauncher<Intent> requestPhotoFromGallery;
    /**
     * Non-null only when the Fragment constructor was used. A non-null value selects the launcher
     * paths over startActivityForResult and requestPermissions.
     */
    private Fragment fragment;
    private ImageView imageView01, imageView02, imageView03;
    private LinearLayout layoutPhotos;
    /**
     * The file the camera app is asked to write into. dispatchIntentCamera sets it, and
     * savePhotoFromCamera reads it and sets it back to null.
     */
    private File fileFromCamera;
    /**
     * Order is display order: index 0 to 2 maps to imageView01 to imageView03 and to the positions
     * given to showDialogPhoto.
     */
    private List<ModelPhoto> photos = new ArrayList<>();
    /**
     * Index into the degrees list of showDialogPhoto, in the range 0 to 3. It is reset to 0 each
     * time a photo dialog opens.
     */
    private int rotate = 0;

    /**
     * The context is cast to Activity, so it must be one, or a ClassCastException is thrown. The
     * launchers are registered on the fragment.
     */
    public CapturePhotos(Context context, Fragment fragment) {
        this.activity = (Activity) context;
        this.fragment = fragment;
        this.context = context;

        customDialog = new CustomDialog(context);
        fileManager = new FileManager(context);
        functions = new Functions(context);
        mediaStoreManager = new MediaStoreManager(context);
        purchaseManager = new PurchaseManager(context);
        setActivityResultHandlers(fragment);
    }

    /**
     * fragment stays null here, so the dispatch and permission methods use the activity's own
     * startActivityForResult and requestPermissions. Their results go to the host activity, not to
     * this class's handlers.
     */
    public CapturePhotos(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
        customDialog = new CustomDialog(context);
        fileManager = new FileManager(context);
        functions = new Functions(context);
        mediaStoreManager = new MediaStoreManager(context);
        purchaseManager = new PurchaseManager(context);
        setActivityResultHandlers(activity);
    }

    private void clear(List<ImageView> imageViews) {
        for (ImageView imageView : imageViews) {
            // Resource id 0 removes any previous image, so a slot left without a photo shows
            // nothing from an earlier load.
            imageView.setImageResource(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * A granted result resumes the flow named by requestType, straight at the permission check.
     * This skips the license test in takePhotoFromCamera and takePhotoFromGallery, and for the
     * camera also skips hasCamera and the three-photo limit. Any other requestType with granted
     * true does nothing.
     */
    private void handleRequest(int requestType, boolean granted) {
        if (granted) {
            if (requestType == REQUEST_CAMERA) {
                verifyCameraPermissions();
            } else if (requestType == REQUEST_GALLERY) {
                verifyGalleryPermissions();
            } else if (requestType == REQUEST_PHOTO_PICKER) {
                showPhotoPicker();
            }
        } else {
            customDialog.showDialog(R.string.rewarded_not_seen_2, "", R.layout.dialog_information);
        }
    }

    /**
     * Receives the single-permission result from requestPermissionCamera. A denial shows the
     * permission dialog tagged with REQUEST_CAMERA.
     */
    private void handleCameraPermission(Boolean success) {
        if (success) {
            dispatchIntentCamera();   // Start Camera App
        } else {
            customDialog.showDialogPermission(CapturePhotos.REQUEST_CAMERA);
        }
    }

    private void handleCameraResult(ActivityResult result) {
        // The data intent is not read, because the camera wrote the image to the EXTRA_OUTPUT file
        // that fileFromCamera points to.
        if (result.getResultCode() == Activity.RESULT_OK) {
            savePhotoFromCamera();
        } else {
            showToast("result.getResultCode(): " + result.getResultCode());
        }
    }

    private void handleGalleryPermission(Boolean success) {
        if (success) {
            dispatchIntentGallery();  // Start Gallery App
        } else {
            customDialog.showDialogPermission(CapturePhotos.REQUEST_GALLERY);
        }
    }

    private void handleGalleryResult(ActivityResult result) {
        // A cancelled result or a null data intent is dropped without any message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                savePhotoFromGallery(data.getData());
            }
        }
    }

    private void handlePhotoPicked(Uri uri) {
        // The picker returns null when the user backs out without choosing.
        if (uri != null) {
            Log.i(TAG, "Selected URI: " + uri);
            savePhotoFromGallery(uri);
        } else {
            Log.i(TAG, "User not selected any file.");
        }
    }

    /**
     * Handle photo 1 click
     *
     * @param v The photo view
     */
    private void handlePhoto1Clicked(View v) {
        // showDialogPhoto ignores a position the photos list does not reach, so a click on an
        // empty slot does nothing.
        showDialogPhoto(0);
    }

    /**
     * Handle photo 2 click
     *
     * @param v The photo view
     */
    private void handlePhoto2Clicked(View v) {
        showDialogPhoto(1);
    }

    /**
     * Handle photo 3 click
     *
     * @param v The photo view
     */
    private void handlePhoto3Clicked(View v) {
        showDialogPhoto(2);
    }

    /**
     * Handle rewarded video ad result
     *
     * @param requestType Request type
     * @param success True if user completed the video, false otherwise.
     */
    private void handleRewardedResult(int requestType, boolean success) {
        handleRequest(requestType, success);
    }

    private void handleBuyLicense(Dialog dialog, View v) {
        // The dialog is dismissed first so it does not stay on top of, or leak behind, the
        // purchase screen. overridePendingTransition must follow startActivity directly to apply
        // to that transition.
        dialog.dismiss();
        activity.startActivity(new Intent(context, ActivityLicensePurchase.class));
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * Forwards to handleBuyLicense on the given instance.
     */
    public static void onPhotoOptionClick(CapturePhotos photos, Dialog dialog, View v) {
        photos.handleBuyLicense(dialog, v);
    }

    public static void onWatchVideoClicked(Dialog dialog, RewardedManager rewardedManager, View v) {
        dialog.dismiss();
        rewardedManager.showRewardedAd();
    }

    public static void dismissLicenseDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void handleRotate(PhotoView photoView, List<Integer> degrees, View v) {
        // Cycles 0→1→2→3→0 over the four entries of degrees, so rotations go 0, 90, 180, -90 and
        // then back to 0.
        rotate = (rotate >= 3) ? 0 : (rotate + 1);
        Log.i(TAG, "rotate: " + rotate);
        // degrees holds absolute angles, so each click sets the angle rather than adding to it.
        // From rotate 3 (-90), the next click sets index 0, which is 0 degrees.
        photoView.setRotationTo(degrees.get(rotate));
    }

    public static void onRotateClicked(CapturePhotos photos, PhotoView photoView, List<Integer> degrees, View v) {
        photos.handleRotate(photoView, degrees, v);
    }

    private void handleDeletePhoto(int position, Dialog dialog, View v) {
        // The file is deleted and the entry removed before the reload, so later photos shift left.
        // Deleting position 0 of three puts the old second photo in imageView01 and hides
        // imageView03.
        deleteTempImage(position);
        loadPhotos();
        dialog.dismiss();
    }

    /**
     * Open activity to take photo
     */
    public void dispatchIntentCamera() {
        Log.i(TAG, "dispatchIntentCamera()");

        if (activity != null) {

            // A builder with nothing enabled replaces the process VM policy with one that detects
            // nothing, so any VM checks set earlier are off from here on.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no installed app handles image capture; a toast is
            // shown instead.
            if (intentTakePhoto.resolveActivity(context.getPackageManager()) != null) {

                // The name has one-second resolution, so two photos created in the same second get
                // the same file name.
                String timeStamp = createTimeStamp();
                File folderTemporary = fileManager.getFolderTemporary();
                fileFromCamera = new File(folderTemporary, timeStamp);

                // The content URI lets the camera app write into the app's temporary folder. The
                // authority must match a FileProvider declared for the app.
                Uri uri = FileProvider.getUriForFile(context, "mic.app.gastosdiarios.provider", fileFromCamera);
                Log.i(TAG, "Uri: " + uri);
                intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                if (fragment != null) {
                    requestPhotoFromCamera.launch(intentTakePhoto);
                } else {
                    activity.startActivityForResult(intentTakePhoto, REQUEST_CAMERA);
                }
            } else {
                showToast("intentTakePhoto.resolveActivity(context.getPackageManager()) == null");
            }
        } else {
            showToast("activity is null");
        }
    }

    /**
     * Open activity to choose one photo from gallery
     */
    public void dispatchIntentGallery() {
        Log.i(TAG, "dispatchIntentGallery()");

        if (activity != null) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // ACTION_PICK on the external images collection returns the chosen image's URI in the
            // result's data.
            Intent intentPickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The title is used only in activity mode, where the intent is wrapped in a chooser.
            // Fragment mode launches the pick intent directly.
            String title = context.getString(R.string.choose_option);
            if (fragment != null) {
                requestPhotoFromGallery.launch(intentPickPhoto);
            } else {
                activity.startActivityForResult(Intent.createChooser(intentPickPhoto, title), REQUEST_GALLERY);
            }
        }
    }

    /**
     * Get names of photos joined into one string
     */
    public String getPhotoNames() {
        Log.i(TAG, "getPhotoNames()");

        // Names follow the order of photos; how they are joined is decided by
        // functions.listToString.
        List<String> fileNames = new ArrayList<>();
        for (ModelPhoto photo : photos) {
            fileNames.add(photo.getName());
        }

        return functions.listToString(fileNames);
    }

    /**
     * Load photos in ImageViews
     */
    public void loadPhotos() {
        Log.i(TAG, "loadPhotos()");
        // setPhotoViews must have run, since these views and layoutPhotos are used without null
        // checks.
        List<ImageView> imageViews = Arrays.asList(imageView01, imageView02, imageView03);

        // Clear all images
        clear(imageViews);

        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.GONE);
            // With two photos, slots 0 and 1 load and become visible, while slot 2 stays GONE.
            if (photos.size() >= i + 1) {     // If there's a photo to show
                load(photos.get(i), imageViews.get(i));
                imageViews.get(i).setVisibility(View.VISIBLE);
            }
        }

        if (photos.isEmpty()) {
            layoutPhotos.setVisibility(View.GONE);      // hide my photos
        } else {
            layoutPhotos.setVisibility(View.VISIBLE);   // show my photos
        }
    }

    /**
     * Add the photo taken from camera (stored in the temporary folder) to the list
     */
    public void savePhotoFromCamera() {
        Log.i(TAG, "attendImageFromCamera()");
        try {
            // The name is the timestamp file in the temporary folder, which load later finds
            // through getTempJPG.
            Uri uri = Uri.fromFile(fileFromCamera);
            photos.add(new ModelPhoto(fileFromCamera.getName(), uri));
            // Cleared so a later camera result cannot add the same file a second time.
            fileFromCamera = null;
            this.loadPhotos();
        } catch (RuntimeException error) {
            showToast("attendImageFromCamera() " + error.getMessage());
        }
    }

    /**
     * Retrieve picture from Gallery and put into ImageView
     * Copy photo in local temporary folder
     *
     * @param uri Uri of file returned from Gallery
     */
    public void savePhotoFromGallery(Uri uri) {
        Log.i(TAG, "savePhotoFromGallery()");
        try {
            // The gallery image is copied into the temporary folder under a fresh timestamp name,
            // so saveTempPhotos can later save it like a camera photo.
            String pathUri = mediaStoreManager.getPath(uri);
            String newName = createTimeStamp();
            File newFile = getTempJPG(newName);

            // A null path makes this constructor throw NullPointerException. The catch below then
            // handles it, and no photo is added.
            File fileFromGallery = new File(pathUri);

            if (fileFromGallery.exists()) {
                Log.i(TAG, "file found: " + fileFromGallery.getName());

                if (mediaStoreManager.copyFile(fileFromGallery, newFile)) {
                    Log.i(TAG, "file copied successfully: " + newFile.getName());
                } else {
                    showToast(context.getString(R.string.message_attention_21) + "\n" + newFile);
                }
            } else {
                showToast(context.getString(R.string.message_attention_13) + "\n" + fileFromGallery.getName());
            }

            // The entry is added whether or not the copy succeeded, as long as nothing threw.
            // loadPhotos runs after the catch in every case.
            photos.add(new ModelPhoto(newName, uri));
        } catch (RuntimeException error) {
            showToast("savePhotoFromGallery() " + error.getMessage());
        }
        loadPhotos();
    }

    /**
     * Save temporary photos into my pictures folder
     */
    public void saveTempPhotos() {
        Log.i(TAG, "saveTempPhotos()");
        File myFolder = fileManager.getFolderPictures();

        for (ModelPhoto photo : photos) {
            String fileName = photo.getName();
            File fileInAppFolder = new File(myFolder, fileName);

            // If file not exist in folder pictures -> copy from temporary folder
            if (!fileInAppFolder.exists()) {
                File tempFile = getTempJPG(fileName);

                boolean success;
                // Below Android 10 the file is copied directly into the folder and then
                // registered. From Android 10 it is written through the media store. Either helper
                // deletes the temporary file only on its success path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    success = copyToPicturesFolder(tempFile, fileInAppFolder);
                } else {
                    success = saveOnPicturesFolder(tempFile, fileName);
                }

                if (success) {
                    Log.i(TAG, "file saved successfully: " + fileName + "!");
                } else {
                    Log.i(TAG, "file could not be saved: " + fileName + "!");
                }
            } else {
                Log.i(TAG, "file: " + fileName + " already exist in app folder, is not necessary to copy!");
            }
        }
    }

    /**
     * Save "Photos" LinearLayout
     * Save 3 ImageViews
     */
    public void setPhotoViews(View view) {
        // The view must contain these four ids. The click listeners open the photo dialog for
        // slots 0, 1 and 2.
        imageView01 = view.findViewById(R.id.imageView01);
        imageView02 = view.findViewById(R.id.imageView02);
        imageView03 = view.findViewById(R.id.imageView03);
        layoutPhotos = view.findViewById(R.id.layoutPhotos);
        imageView01.setOnClickListener(this::handlePhoto1Clicked);
        imageView02.setOnClickListener(this::handlePhoto2Clicked);
        imageView03.setOnClickListener(this::handlePhoto3Clicked);
    }

    public void setPhotos(List<ModelPhoto> photos) {
        // The reference is stored, not copied, so later add and remove calls change the caller's
        // list as well.
        this.photos = photos;
    }

    /**
     * Build Dialog to show Photo (o delete it)
     * @param position 0, 1 or 2 for photo01 - photo03
     */
    public void showDialogPhoto(int position) {
        // An out-of-range position opens no dialog.
        if (position >= 0 && position < photos.size()) {
            String fileName = photos.get(position).getName();

            Dialog dialog = customDialog.buildDialog(R.layout.dialog_view_photo, true);
            TextView textFileName = customDialog.setTextDialog(R.id.textFileName);
            textFileName.setText(fileName);

            Window window = dialog.getWindow();
            // requireNonNull throws if the dialog has no window, rather than failing later at
            // findViewById.
            View decorView = Objects.requireNonNull(window).getDecorView();
            View mainView = decorView.findViewById(android.R.id.content);
            // Theme is built on the dialog's content view, so the rotate icon takes the dialog's
            // text color.
            Theme theme = new Theme(context, mainView);

            ImageButton imageRotate = dialog.findViewById(R.id.imageRotate);
            theme.changeDrawableColor(imageRotate, theme.getTextColor());
            List<Integer> degrees = new ArrayList<>(Arrays.asList(0, 90, 180, -90));

            PhotoView photoView = dialog.findViewById(R.id.photoView);

            View buttonDelete = customDialog.setButtonDialog(R.id.buttonDelete);
            View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);

            // rotate is one field shared by every dialog, so it is reset here; each dialog opens
            // unrotated.
            rotate = 0;   // Start in position 0 degrees

            imageRotate.setOnClickListener(v -> handleRotate(photoView, degrees, v));

            ViewTreeObserver viewTreeObserver = photoView.getViewTreeObserver();
            // The bitmap is loaded once the PhotoView has been laid out. The listener removes
            // itself so it runs only once, after re-fetching the observer, because the first one
            // may no longer be alive.
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver viewTreeObserver = photoView.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnPreDrawListener(this);
                    }
                    load(photos.get(position), photoView);
                    // Returning false cancels this one draw pass; the next frame draws with the
                    // loaded bitmap.
                    return false;
                }
            });

            // position was checked above, and handleDeletePhoto removes that index, then reloads
            // the thumbnails and dismisses the dialog.
            buttonDelete.setOnClickListener(v -> handleDeletePhoto(position, dialog, v));
            buttonClose.setOnClickListener(v -> dialog.dismiss());   // Cancel Button -> dismiss dialog
        }
    }

    /**
     * Add 1 photo from Camera
     */
    public void takePhotoFromCamera() {
        Log.i(TAG, "takePhotoFromCamera()");
        // Checks run in order: camera, then license, then limit. An unlicensed user with three
        // photos sees the license dialog, not the limit message.
        if (!hasCamera()) {
            customDialog.showDialog(R.string.message_information_15, "", R.layout.dialog_information);
        } else if (!purchaseManager.isLicensed()) {
            showDialogLicenseRequired(REQUEST_CAMERA);
        } else if (photos.size() >= 3) {
            customDialog.showDialog(R.string.message_information_16, "", R.layout.dialog_information);
        } else {
            verifyCameraPermissions();
        }
    }

    /**
     * Add 1 photo from Gallery
     */
    public void takePhotoFromGallery() {
        Log.i(TAG, "takePhotoFromGallery()");

        // The gallery path has no camera check, but otherwise keeps the same order of license,
        // then limit.
        if (!purchaseManager.isLicensed()) {
            showDialogLicenseRequired(REQUEST_GALLERY);
        } else if (photos.size() >= 3) {
            customDialog.showDialog(R.string.message_information_16, "", R.layout.dialog_information);
        } else {
            verifyGalleryPermissions();
        }
    }

    /**
     * Delete temp image from the temporary folder and remove it from the list
     */
    private void deleteTempImage(int index) {
        // index must be valid or get and remove throw. Only the copy in the temporary folder is
        // deleted; a copy already in the pictures folder stays.
        ModelPhoto photo = photos.get(index);
        String fileName = photo.getName();
        if (fileName != null) {
            File file = getTempJPG(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        photos.remove(index);
    }

    /**
     * Copy photo into the pictures folder and register it in the media store.
     * Shows a message if photo could not be copied.
     * @param src The file to be copied
     * @param dst Where file should be copied
     * @return True if was successful, false otherwise
     */
    private boolean copyToPicturesFolder(File src, File dst) {
        if (mediaStoreManager.copyFile(src, dst)) {
            // The source is deleted before registration, so a false return can mean the file was
            // copied but not registered, with the temporary copy already gone.
            src.delete();
            return mediaStoreManager.insert(dst);
        } else {
            String message = context.getString(R.string.message_drive_09) + "\n" + src.getAbsolutePath();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            Log.e(TAG, "Can't copy file: " + src.getAbsolutePath());
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String createTimeStamp() {
        // The result is 15 characters in the form yyyyMMdd_HHmmss followed by .jpg, using the
        // default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return timeStamp + ".jpg";
    }

    /**
     * Get photo path in the temporary folder
     *
     * @param fileName Name of photo
     */
    private File getTempJPG(String fileName) {
        File folder = fileManager.getFolderTemporary();
        // Camera photos and gallery copies both live here under their timestamp names until
        // saveTempPhotos moves them.
        return new File(folder, fileName);
    }

    /**
     * Check if device has camera.
     */
    @SuppressLint("InlinedApi")
    private boolean hasCamera() {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Check if a permission is granted
     *
     * @param permission Camera, Gallery ...
     */
    private boolean hasPermission(String permission) {
        // The check runs against the activity, so both constructor modes read the same grants.
        int grantResult = ContextCompat.checkSelfPermission(activity, permission);
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ask for permission to use Camera and save image into internal storage
     */
    private void requestCameraPermissions() {
        if (activity != null) {
            // The array is used only in activity mode. In fragment mode the launcher asks for
            // CAMERA alone, while verifyCameraPermissions requires both to be granted before
            // dispatching.
            final String[] permissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (fragment != null) {
                requestPermissionCamera.launch(Manifest.permission.CAMERA);
            } else {
                activity.requestPermissions(permissions, REQUEST_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * Ask for permission to read images and choose photo from Gallery app
     */
    private void requestGalleryPermission(String permission) {
        // Unlike requestCameraPermissions, this method has no null check on activity.
        if (fragment != null) {
            requestPermissionGallery.launch(permission);
        } else {
            activity.requestPermissions(new String[] {permission}, REQUEST_PERMISSION_GALLERY);
        }
    }

    /**
     * Save file in folder Pictures
     * Android 10 or higher
     *
     * @param source File to be stored
     * @param fileName Name file
     * @return True if was successful, false otherwise
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveOnPicturesFolder(File source, String fileName) {
        Log.i(TAG, "saveOnPicturesFolder()");

        if (source.exists()) {
            // A trailing slash is added to the folder path, which is passed together with the file
            // name to mediaStoreManager.insert.
            String path = fileManager.getPathFolderPictures() + "/";
            Log.i(TAG, "try to insert: " + path + fileName);

            if (mediaStoreManager.insert(source, path, fileName)) {
                // The temporary file is deleted only after a successful insert, so a failed save
                // leaves it for a later attempt.
                source.delete();
                return true;
            } else {
                showToast(context.getString(R.string.message_attention_21) + "\n" + path + fileName);
            }
        } else {
            showToast(context.getString(R.string.message_attention_13) + "\n" + source.getAbsolutePath());
        }
        return false;
    }

    private void setActivityResultHandlers(Object caller) {
        // caller must implement ActivityResultCaller, as Fragment and ComponentActivity do, or
        // each cast throws ClassCastException.
        requestPermissionCamera = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::handleCameraPermission
        );

        requestPhotoFromCamera = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleCameraResult
        );

        requestPermissionGallery = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::handleGalleryPermission
        );

        requestPhotoFromGallery = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleGalleryResult
        );

        requestPhotoPicker = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                this::handlePhotoPicked
        );
    }

    private void showDialogLicenseRequired(int request) {
        // false is passed for this dialog, unlike the photo dialog, which passes true.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_license_require, false);
        customDialog.setTextDialog(R.id.textMessage1);
        customDialog.setTextDialog(R.id.textMessage2);

        TextView textBenefits = customDialog.setTextAccent(R.id.textBenefits);

        TextView textWatchVideo = customDialog.setTextDialog(R.id.textWatchVideo);
        // The watch-video text starts disabled with a progress message. requestRewardedAd receives
        // this view and the accent text color.
        textWatchVideo.setText(R.string.message_progress_07);
        textWatchVideo.setEnabled(false);

        // request is captured here, so a finished video resumes the same camera, gallery or picker
        // flow through handleRequest.
        RewardedManager rewardedManager = new RewardedManager(context, success -> handleRewardedResult(request, success));
        rewardedManager.requestRewardedAd(R.string.id_admob_rewarded_take_photo, textWatchVideo, textBenefits.getCurrentTextColor());

        // Set dialog listeners
        textBenefits.setOnClickListener(v -> handleBuyLicense(dialog, v));

        // - Watch a video
        textWatchVideo.setOnClickListener(v -> {
            // The dialog is dismissed before the ad shows, so it is not left behind the
            // full-screen ad.
            dialog.dismiss();
            rewardedManager.showRewardedAd();
        });

        // - Cancel Button:  Dismiss the dialog.
        View closeButton = customDialog.setButtonDialog(R.id.buttonClose);
        closeButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Open system photo picker activity to choose one photo from internal storage
     */
    private void showPhotoPicker() {
        // The license is checked again, because this method is also reached from handleRequest
        // after a rewarded video and from verifyGalleryPermissions.
        if (purchaseManager.isLicensed()) {
            // Launch the photo picker and let the user choose only images.
            requestPhotoPicker.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            showDialogLicenseRequired(REQUEST_PHOTO_PICKER);
        }
    }

    private void showToast(String message) {
        // Every toast message is also logged at error level.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Log.e(TAG, "error: " + message);
    }

    /**
     * Verify if can use camera and external storage permission
     */
    private void verifyCameraPermissions() {
        // Both permissions must be granted; if either is missing, both are requested in activity
        // mode.
        if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dispatchIntentCamera();
        } else {
            requestCameraPermissions();
        }
    }

    /**
     * Verify if can use permission to read images
     */
    private void verifyGalleryPermissions() {
        // Use photo picker in Android 14 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            showPhotoPicker();
        } else {
            String permission;
            // Only API 33 uses READ_MEDIA_IMAGES. API 34 and above returned above, and anything
            // below 33 uses READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {   // SDK_INT is 33
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }

            if (hasPermission(permission)) {
                dispatchIntentGallery();
            } else {
                requestGalleryPermission(permission);
            }
        }
    }

    private void load(ModelPhoto photo, ImageView imageView) {
        // Load bitmap into ImageView
        Bitmap bitmap = null;
        // Gallery photos load from their URI. Other photos are looked up by name, first in the
        // temporary folder and then in the pictures folder.
        if (photo.isFromGallery()) {          // if photo comes from Gallery app
            if (photo.getUri() != null) {     // check if exists (DO NOT REMOVE THIS LINE)
                Log.i(TAG, "uri: " + photo.getUri());
                bitmap = mediaStoreManager.getBitmap(photo.getUri());
            }
        } else {
            String fileName = photo.getName();  // photo name has format: yyyyMMdd_HHmmss.jpg
            if (fileName != null) {  // check if exists (DO NOT REMOVE THIS LINE)
                File tempFile = getTempJPG(fileName);
                File fileInAppFolder = new File(fileManager.getFolderPictures(), fileName);

                if (tempFile.exists()) {   // search in the temporary folder
                    bitmap = mediaStoreManager.getBitmap(Uri.fromFile(tempFile));
                    Log.i(TAG, "path: " + tempFile.getPath());
                } else if (fileInAppFolder.exists()) {
                    bitmap = mediaStoreManager.getBitmap(Uri.fromFile(fileInAppFolder));
                    Log.i(TAG, "path: " + fileInAppFolder.getPath());
                } else {
                    Log.i(TAG, "Not found: " + tempFile.getPath());
                    Log.i(TAG, "Not found: " + fileInAppFolder.getPath());
                }
            }
        }

        // A null bitmap covers three cases: no URI or name, a file found in neither folder, and a
        // failed decode from getBitmap.
        if (bitmap == null) {
            // Show "Image not found" instead of ImageView
            imageView.setImageResource(R.drawable.image_not_found);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
