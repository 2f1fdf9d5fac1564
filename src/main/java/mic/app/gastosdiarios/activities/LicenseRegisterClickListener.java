/*
 * Dispatches clicks on ActivityLicenseRegister to its main, app license or email handler by a code
 * fixed at construction. Code 0 selects the main handler, 1 the app license handler, and every
 * other value, not only 2, the email handler.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class LicenseRegisterClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityLicenseRegister activity;

    public LicenseRegisterClickListener(ActivityLicenseRegister instance, int id) {
        this.action = id;
        this.activity = instance;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ActivityLicenseRegister.handleMainClick(this.activity, view);
                break;
            case 1:
                ActivityLicenseRegister.handleAppLicenseClick(this.activity, view);
                break;
            default:
                ActivityLicenseRegister.handleEmailClick(this.activity, view);
                break;
        }
    }
}
