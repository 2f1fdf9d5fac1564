/*
 * Drives a flexible in-app update through the Play Core AppUpdateManager. checkUpdate asks for the
 * update info asynchronously and registers a ResultListener for the success result.
 * onAppUpdateInfo either shows the install dialog, when a download has already finished, or starts
 * the flexible update flow when one is available and allowed. The flow reports back to the
 * activity under REQUEST_UPDATE. In this class, only onUpdateDialogClick calls completeUpdate.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.ResultListener;

/**
 * Checks Google Play for a newer version of the app and offers the update: Play downloads it in
 * the background, and once downloaded a dialog offers to restart the app to install it. Without
 * Google Play no update is found.
 */
public class UpdateManager {

    private static final String TAG = "UPDATE_MANAGER";
    /**
     * Request code for startUpdateFlowForResult; the activity's onActivityResult receives it with
     * the user's answer.
     */
    private static final int REQUEST_UPDATE = 530;

    private final Activity activity;
    private final AppUpdateManager appUpdateManager;

    public UpdateManager(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    /**
     * Only success is listened for; a failed query triggers nothing.
     */
    public void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new ResultListener(this, 1));
    }

    public static void onAppUpdateInfo(UpdateManager updateManager, AppUpdateInfo appUpdateInfo) {
        // Checked first, so a finished download is offered for install instead of starting another
        // download.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.showDialogInstall();
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // Only the FLEXIBLE type is ever started, which lets the user keep using the app while
            // the update downloads.
            try {
                updateManager.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateManager.activity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                // The failure is only logged; a later checkUpdate tries again.
                Log.e(TAG, "startUpdateFlowForResult(): " + e.getMessage());
            }
        }
    }

    private void showDialogInstall() {
        CustomDialog customDialog = new CustomDialog(activity);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView textBody = customDialog.setTextDialog(R.id.textBody);
        textBody.setText(R.string.update_downloaded);
        // Cancel only closes the dialog, leaving the downloaded update uninstalled.
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(view -> dialog.dismiss());
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new ClickDispatcher(29, appUpdateManager, dialog));
    }

    /**
     * Restarts the app to install the downloaded update.
     */
    public static void onUpdateDialogClick(AppUpdateManager appUpdateManager, Dialog dialog, View view) {
        // The dialog is closed before completeUpdate hands over to Play, which installs the update
        // and restarts the app.
        dialog.dismiss();
        appUpdateManager.completeUpdate();
    }
}
