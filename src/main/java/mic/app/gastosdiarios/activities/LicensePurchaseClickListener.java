/*
 * Routes clicks on ActivityLicensePurchase to four static handlers, chosen by a code fixed at
 * construction and given the activity and the clicked view.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class LicensePurchaseClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseClickListener(ActivityLicensePurchase instance, int id) {
        this.action = id;
        this.activity = instance;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.onFirstViewClick(this.activity, view);
                break;
            case 1:
                ActivityLicensePurchase.onSecondViewClick(this.activity, view);
                break;
            case 2:
                ActivityLicensePurchase.onThirdViewClick(this.activity, view);
                break;
            // Reached by code 3 and also by any code outside 0 to 2, such as -1.
            default:
                ActivityLicensePurchase.onFourthViewClick(this.activity, view);
                break;
        }
    }
}
