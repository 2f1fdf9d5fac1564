/*
 * Packages one of three task methods of ActivityLicensePurchase as a Runnable, picked by a code
 * given at construction: 0 and 1 pick the first two, anything else the third. run() only makes the
 * call, so the task runs on whichever thread invokes it.
 */
package mic.app.gastosdiarios.activities;

public final class LicensePurchaseRunnable implements Runnable {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseRunnable(ActivityLicensePurchase instance, int id) {
        this.action = id;
        this.activity = instance;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.runFirstTask(this.activity);
                break;
            case 1:
                ActivityLicensePurchase.runSecondTask(this.activity);
                break;
            default:
                ActivityLicensePurchase.runThirdTask(this.activity);
                break;
        }
    }
}
