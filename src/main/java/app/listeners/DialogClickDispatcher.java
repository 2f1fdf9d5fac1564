/*
 * Closes or cancels dialogs from many screens through one listener. Each instance holds a Dialog
 * and a kind, and onClick hands both, with the clicked view, to the static handler that the kind
 * selects. Every handler takes only the dialog and the view, so the kind decides which screen's
 * close logic runs, never which object it runs on. Several screens expose more than one variant
 * (dismiss, close, cancel, onCancelClick, onCloseClick), each with its own kind number, so callers
 * must use the exact number for the button they wire.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdiarios.activities.ActivityCardViews;
import mic.app.gastosdiarios.activities.ActivityDailyExpenses4;
import mic.app.gastosdiarios.activities.ActivityDailyExpenses4Login;
import mic.app.gastosdiarios.activities.ActivityEditCategories;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.activities.ActivityLicenseRegister;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.activities.ActivityStore;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.CapturePhotos;
import mic.app.gastosdiarios.files.SearchBackupsOnDevice;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentBudgets;

public final class DialogClickDispatcher implements View.OnClickListener {

    /**
     * Chosen once per listener and never changed.
     */
    public final int kind;
    /**
     * The Dialog that the handler acts on; the field is final, so one instance belongs to one
     * dialog.
     */
    public final Dialog dialog;

    /**
     * The parameter order is dialog then kind, the reverse of ClickDispatcher, which takes the
     * kind first.
     */
    public DialogClickDispatcher(final Dialog dialog, final int listenerKind) {
        kind = listenerKind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No case needs a cast because the field is already typed Dialog. Unlike the Object-based
        // dispatchers, a wrong kind calls another screen's handler instead of throwing.
        switch (kind) {
            case 0:
                DialogBackups.dismissDialog(dialog, v);
                break;
            case 1:
                DialogShare.dismissDialog(dialog, v);
                break;
            case 2:
                DropboxV2.dismissDialog(dialog, v);
                break;
            case 3:
                ActivityCardViews.dismissDialog(dialog, v);
                break;
            case 4:
                ActivityDailyExpenses4.dismissDialog(dialog, v);
                break;
            case 5:
                ActivityDailyExpenses4Login.dismissDialog(dialog, v);
                break;
            case 6:
                ActivityEditCategories.dismissDialog(dialog, v);
                break;
            // Kinds 6 to 10 all belong to ActivityEditCategories and differ only in which of its
            // five handlers runs.
            case 7:
                ActivityEditCategories.closeDialog(dialog, v);
                break;
            case 8:
                ActivityEditCategories.cancelDialog(dialog, v);
                break;
            case 9:
                ActivityEditCategories.onCancelClick(dialog, v);
                break;
            case 10:
                ActivityEditCategories.onCloseClick(dialog, v);
                break;
            case 11:
                ActivityLicensePurchase.dismissDialog(dialog, v);
                break;
            case 12:
                ActivityLicensePurchase.closeDialog(dialog, v);
                break;
            case 13:
                ActivityLicensePurchase.cancelDialog(dialog, v);
                break;
            case 14:
                ActivityLicenseRegister.dismissDialog(dialog, v);
                break;
            case 15:
                ActivityMain.dismissDialog(dialog, v);
                break;
            case 16:
                ActivityMain.closeDialog(dialog, v);
                break;
            case 17:
                ActivityPassword.dismissDialog(dialog, v);
                break;
            case 18:
                ActivityStore.dismissInformationDialog(dialog, v);
                break;
            case 19:
                ActivityStore.dismissThanksDialog(dialog, v);
                break;
            case 20:
                CapturePhotos.dismissLicenseDialog(dialog, v);
                break;
            case 21:
                CapturePhotos.dismissDialog(dialog, v);
                break;
            case 22:
                SearchBackupsOnDevice.dismissConfirmDialog(dialog, v);
                break;
            case 23:
                FragmentAccounts.dismissDialog(dialog, v);
                break;
            case 24:
                FragmentAccounts.closeDialog(dialog, v);
                break;
            case 25:
                FragmentAccounts.cancelDialog(dialog, v);
                break;
            case 26:
                FragmentAccounts.onCancelClick(dialog, v);
                break;
            case 27:
                FragmentAccounts.onCloseClick(dialog, v);
                break;
            case 28:
                FragmentBudgets.dismissDialog(dialog, v);
                break;
            // Kind 29 and any other value outside 0 to 28, negatives included, call
            // FragmentBudgets.closeDialog.
            default:
                FragmentBudgets.closeDialog(dialog, v);
                break;
        }
    }
}
