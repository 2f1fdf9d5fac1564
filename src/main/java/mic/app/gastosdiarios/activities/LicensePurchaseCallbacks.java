/*
 * Serves an ActivityLicensePurchase as an activity-result callback, a RequestLicense finish
 * listener and a billing product details listener at once. Every callback forwards its arguments
 * to a static method on the activity. Only the license finish callback consults the action code,
 * so that code matters just for instances registered with RequestLicense.
 */
package mic.app.gastosdiarios.activities;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import mic.app.gastosdiarios.server.RequestLicense;

public final class LicensePurchaseCallbacks implements ActivityResultCallback, RequestLicense.OnFinishedListener, ProductDetailsResponseListener {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseCallbacks(ActivityLicensePurchase instance, int id) {
        this.action = id;
        this.activity = instance;
    }

    @Override
    public final void onActivityResult(Object activityResult) {
        // The raw callback type delivers an Object, which is cast here to ActivityResult; any
        // other type would throw ClassCastException.
        ActivityLicensePurchase.onActivityResultReceived(this.activity, (ActivityResult)activityResult);
    }

    @Override
    public void finish(boolean result, String msg) {
        // Code 0 has no case of its own and falls to the default, as does any code other than 1 or
        // 2; for example, 0 and 7 both run onLicenseRequestFinished.
        switch (this.action) {
            case 1:
                ActivityLicensePurchase.onSecondLicenseRequestFinished(this.activity, result, msg);
                break;
            case 2:
                ActivityLicensePurchase.onThirdLicenseRequestFinished(this.activity, result, msg);
                break;
            default:
                ActivityLicensePurchase.onLicenseRequestFinished(this.activity, result, msg);
                break;
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult results, List productDetailsList) {
        ActivityLicensePurchase.onProductDetailsReceived(this.activity, results, productDetailsList);
    }
}
