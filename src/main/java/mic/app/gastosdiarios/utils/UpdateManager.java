package mic.app.gastosdiarios.utils;

import android.app.Dialog;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

/**
 * Checks Google Play for a newer version of the app and offers the update.
 */
public class UpdateManager {

    public static void onAppUpdateInfo(UpdateManager updateManager, AppUpdateInfo appUpdateInfo) {
        throw new UnsupportedOperationException();
    }

    public static void onUpdateDialogClick(AppUpdateManager appUpdateManager, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }
}
