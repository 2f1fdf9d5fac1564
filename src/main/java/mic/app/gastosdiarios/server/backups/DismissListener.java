/*
 * On dismissal, hands the stored dialog and the dismissed interface to the dialog-dismissed
 * handler of ServerBackups for mode 0, or of ServerBackupsS3 for any other mode. ServerBackupsS3
 * registers it with mode 1.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Dialog dialog;

    public DismissListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                ServerBackups.onBackupsDialogDismissed(dialog, dialogInterface);
                return;
            default:
                ServerBackupsS3.onBackupsDialogDismissed(dialog, dialogInterface);
        }
    }
}
