package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdiarios.server.backups.ServerBackupsS3;

/**
 * Closes a dialog of ServerBackupsS3: kind 7 the backups list, 8 the download confirmation and
 * any other kind the delete confirmation.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 7 and 8, 0 included, ends in onDeleteCancelled, so a new dialog kind
        // needs its own case here.
        switch (kind) {
            case 7:
                ServerBackupsS3.onCloseClicked(dialog, v);
                break;
            case 8:
                ServerBackupsS3.onDownloadCancelled(dialog, v);
                break;
            default:
                ServerBackupsS3.onDeleteCancelled(dialog, v);
                break;
        }
    }
}
