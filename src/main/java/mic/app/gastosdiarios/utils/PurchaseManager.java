package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence state of the app, kept in the app preferences: whether it is licensed, how the
 * licence was obtained, the order and the email of the buyer.
 */
public class PurchaseManager {

    /**
     * Keys in the shared "store_values" preferences file.
     */
    private static final String KEY_LICENSE = "license";
    private static final String KEY_APK_LICENSE = "license_apk";
    private static final String KEY_IN_APP_LICENSE = "license_in_app";
    private static final String KEY_BUY_LICENSE_ONCE = "license_buy_once";
    private static final String KEY_SAVED_ON_SERVER = "license_saved_on_server";
    private static final String KEY_ORDER_ID = "license_order_id";
    private static final String KEY_STORE = "license_store";
    private static final String KEY_USER_EMAIL = "license_user_email";

    private final SharedPreferences preferences;

    public PurchaseManager(Context context) {
        this.preferences = new Functions(context).getSharedPreferences();
    }

    /**
     * Called when the licence server answers a verify request (RequestLicense.verify) for email and
     * orderId: only a licence the server finds turns the licence on; a refusal leaves it as it was.
     */
    public static void onLicenseChecked(PurchaseManager purchaseManager, OnFinishedListener listener,
                                        String email, String orderId, boolean success, String key) {
        // The email, order and server flag are written before the licence is switched on.
        if (success) {
            purchaseManager.setUserEmail(email);
            purchaseManager.setOrderId(orderId);
            purchaseManager.setSavedOnServer(true);
            purchaseManager.setLicense(true);
        }
        // The listener always gets the stored state, so a licence already on stays reported on
        // after a refusal.
        listener.onFinished(purchaseManager.isLicensed());
    }

    /**
     * The licence is on only once it has been set on through setLicense.
     */
    public boolean isLicensed() {
        return preferences.getBoolean(KEY_LICENSE, false);
    }

    public void setLicense(boolean license) {
        // apply() writes to disk in the background; later reads in this process see the new value
        // at once.
        preferences.edit().putBoolean(KEY_LICENSE, license).apply();
    }

    public void setApkLicense(boolean apkLicense) {
        preferences.edit().putBoolean(KEY_APK_LICENSE, apkLicense).apply();
    }

    public void setInAppLicense(boolean inAppLicense) {
        preferences.edit().putBoolean(KEY_IN_APP_LICENSE, inAppLicense).apply();
    }

    public void setBuyLicenseOnce(boolean buyLicenseOnce) {
        preferences.edit().putBoolean(KEY_BUY_LICENSE_ONCE, buyLicenseOnce).apply();
    }

    public void setSavedOnServer(boolean savedOnServer) {
        preferences.edit().putBoolean(KEY_SAVED_ON_SERVER, savedOnServer).apply();
    }

    public String getOrderId() {
        // "" when no order has been saved.
        return preferences.getString(KEY_ORDER_ID, "");
    }

    public void setOrderId(String orderId) {
        preferences.edit().putString(KEY_ORDER_ID, orderId).apply();
    }

    public void setStore(String store) {
        preferences.edit().putString(KEY_STORE, store).apply();
    }

    public String getUserEmail() {
        return preferences.getString(KEY_USER_EMAIL, "");
    }

    public void setUserEmail(String userEmail) {
        preferences.edit().putString(KEY_USER_EMAIL, userEmail).apply();
    }

    public interface OnFinishedListener {

        void onFinished(boolean isLicensed);
    }
}
