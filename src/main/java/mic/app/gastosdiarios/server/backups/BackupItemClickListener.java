/*
 * Forwards a tap on a backup list row to the service that showed the list, together with that
 * list, the backups dialog and the row position. Mode 0 sends it to ServerBackupsS3, and any other
 * mode to the static ServerBackups handler.
 */
package mic.app.gastosdiarios.server.backups;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import mic.app.gastosdiarios.server.Services;

public final class BackupItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Dialog dialog;
    public final Services services;
    public final List list;

    public BackupItemClickListener(Services services, List list, Dialog dialog, int mode) {
        this.mode = mode;
        this.services = services;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException unless mode 0 is paired with a
                // ServerBackupsS3 instance, so mode and service must be chosen together.
                ServerBackupsS3 servicesS3 = (ServerBackupsS3) services;
                servicesS3.handleBackupItemClick(list, dialog, adapterView, view, position, id);
                return;
            default:
                ServerBackups serverServices = (ServerBackups) services;
                ServerBackups.onBackupItemClicked(serverServices, list, dialog, adapterView, view, position, id);
        }
    }
}
