/*
 * Chooses which of two dismiss handlers on ActivityLicensePurchase runs when a dialog closes,
 * passing the activity and the dismissed dialog.
 */
package mic.app.gastosdiarios.activities;

import android.content.DialogInterface;

public final class LicensePurchaseDismissListener implements DialogInterface.OnDismissListener {

    public final int action;
    public final ActivityLicensePurchase activity;

    /**
     * The constructor argument is stored as the action code: 0 selects onDialogDismissed, and any
     * other value selects onSecondDialogDismissed.
     */
    public LicensePurchaseDismissListener(ActivityLicensePurchase instance, int closeDialog) {
        this.action = closeDialog;
        this.activity = instance;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.onDialogDismissed(this.activity, dialog);
                break;
            default:
                ActivityLicensePurchase.onSecondDialogDismissed(this.activity, dialog);
                break;
        }
    }
}
