package mic.app.gastosdiarios.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import mic.app.gastosdiarios.ads.RewardedManager;

/**
 * Share dialog: sends the records shown as text, image, PDF, Excel or CSV.
 */
public class DialogShare {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCloseClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onConfirmShareClick(DialogShare dialogShare, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onRewardedFinished(DialogShare dialogShare, boolean finished) {
        throw new UnsupportedOperationException();
    }

    public static void onSendMailResult(DialogShare dialogShare, DialogLoading dialogLoading, Boolean isSent, String filename) {
        throw new UnsupportedOperationException();
    }

    public static void onShareCsvClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShareExcelClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShareImageClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShareItemClick(DialogShare dialogShare, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onShareOptionClick(DialogShare dialogShare, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onSharePdfClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShareTextClick(DialogShare dialogShare, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onWatchVideoClick(Dialog dialog, RewardedManager rewardedManager, View view) {
        throw new UnsupportedOperationException();
    }
}
