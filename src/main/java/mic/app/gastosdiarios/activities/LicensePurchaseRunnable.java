package mic.app.gastosdiarios.activities;

/**
 * Runnable that runs one of three tasks on the license purchase activity, chosen by action code.
 */
public final class LicensePurchaseRunnable implements Runnable {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseRunnable(ActivityLicensePurchase activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Code 2 and any value other than 0 or 1 build the already-owner dialog.
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.runQueryProductsTask(this.activity);
                break;
            case 1:
                ActivityLicensePurchase.runProductQueryTask(this.activity);
                break;
            default:
                ActivityLicensePurchase.runAlreadyOwnerDialogTask(this.activity);
                break;
        }
    }
}
