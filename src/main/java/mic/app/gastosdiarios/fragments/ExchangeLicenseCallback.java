/*
 * Serves as the completion callback for both an exchange-rate request and a license check, and
 * sends each result to a static handler. finish always goes to PurchaseManager and ignores kind.
 * onFinish uses kind to pick FragmentAccounts for 0 or FragmentTransfer for any other value. The
 * untyped fields are cast differently on each path, so the caller must store objects of the types
 * that path expects.
 */
package mic.app.gastosdiarios.fragments;

import android.widget.EditText;
import android.widget.ImageView;

import mic.app.gastosdiarios.server.RequestExchangeRate;
import mic.app.gastosdiarios.server.RequestLicense;
import mic.app.gastosdiarios.utils.PurchaseManager;

public final class ExchangeLicenseCallback implements RequestExchangeRate.OnFinished,
        RequestLicense.OnFinishedListener {
    public final int kind;
    /**
     * Holds a PurchaseManager for a license check and a fragment otherwise; callback holds a
     * listener or an ImageView, and extra holds a String or an EditText, to match.
     */
    public final Object owner;
    public final Object callback;
    public final String text;
    public final Object extra;

    public ExchangeLicenseCallback(int kind, String text, Object owner, Object callback, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public void finish(boolean success, String key) {
        PurchaseManager.onLicenseChecked((PurchaseManager) owner, (PurchaseManager.OnFinishedListener) callback, text, (String) extra, success, key);
    }

    @Override
    public void onFinish(Boolean success, String message, double result) {
        if (kind == 0) {
            FragmentAccounts.onExchangeRateResult((FragmentAccounts) owner, (ImageView) callback, text, (EditText) extra, success, message, result);
        } else {
            FragmentTransfer.onExchangeRateResult((FragmentTransfer) owner, (ImageView) callback, text, (EditText) extra, success, message, result);
        }
    }
}
