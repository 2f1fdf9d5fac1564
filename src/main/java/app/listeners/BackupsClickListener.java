/*
 * Routes a click on a backups dialog view to one of two static DialogBackups handlers, picked by
 * the integer kind fixed at construction, and passes them the stored dialog and the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdiarios.dialogs.DialogBackups;

public final class BackupsClickListener implements View.OnClickListener {

    public final int kind;
    public final DialogBackups backups;

    public BackupsClickListener(final DialogBackups dialog, final int listenerKind) {
        kind = listenerKind;
        backups = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogBackups.showDeleteConfirmation(backups, v);
                break;
            default:
                DialogBackups.selectNoneAndDismiss(backups, v);
                break;
        }
    }
}
