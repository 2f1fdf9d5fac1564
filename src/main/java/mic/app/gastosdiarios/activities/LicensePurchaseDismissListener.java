package mic.app.gastosdiarios.activities;

import android.content.DialogInterface;

/**
 * Forwards dialog dismissal to one of two handlers on the license purchase activity.
 */
public final class LicensePurchaseDismissListener implements DialogInterface.OnDismissListener {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseDismissListener(ActivityLicensePurchase activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Only 0 is the already-owner dialog; all other codes are the thanks dialog.
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.onAlreadyOwnerDialogDismissed(this.activity, dialog);
                break;
            default:
                ActivityLicensePurchase.onThanksDialogDismissed(this.activity, dialog);
                break;
        }
    }
}
