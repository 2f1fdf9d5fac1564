package mic.app.gastosdiarios.activities;

import android.view.View;

/**
 * Maps four click targets on the license purchase screen to static handlers.
 */
public final class LicensePurchaseClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityLicensePurchase activity;

    public LicensePurchaseClickListener(ActivityLicensePurchase activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 2 are explicit; anything else opens the article.
        switch (this.action) {
            case 0:
                ActivityLicensePurchase.handlePurchaseClick(this.activity, view);
                break;
            case 1:
                ActivityLicensePurchase.handleSealClick(this.activity, view);
                break;
            case 2:
                ActivityLicensePurchase.handleRestoreClick(this.activity, view);
                break;
            default:
                ActivityLicensePurchase.handleArticleClick(this.activity, view);
                break;
        }
    }
}
