/*
 * Starts the watch-video path from either the share dialog or the photo capture flow. Each
 * instance pairs a Dialog with a RewardedManager, and onClick passes both, plus the clicked view,
 * to the handler its kind selects.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdiarios.ads.RewardedManager;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.files.CapturePhotos;

public final class RewardedShareClickListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;
    public final RewardedManager rewardedManager;

    public RewardedShareClickListener(final Dialog sourceDialog,
                                      final RewardedManager manager,
                                      final int listenerKind) {
        kind = listenerKind;
        dialog = sourceDialog;
        rewardedManager = manager;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogShare.onWatchVideoClick(dialog, rewardedManager, v);
                break;
            // Any kind other than 0 goes to CapturePhotos.
            default:
                CapturePhotos.onWatchVideoClicked(dialog, rewardedManager, v);
                break;
        }
    }
}
