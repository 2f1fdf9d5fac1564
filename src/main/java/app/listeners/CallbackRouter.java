/*
 * Gathers ten single-callback interfaces into one class that forwards each call to a static
 * handler on the stored target. They cover rewarded ads, backup selection, location, the splash
 * screen, product details, currency, calendar, activity results, list clicks and Volley errors.
 * Callers create an instance with the object to notify and, where needed, a kind, then register it
 * as the listener. Only onBackupSelected reads kind. shouldKeepOnScreen is the one method that
 * returns a value, passing the splash activity's answer back to the splash screen.
 */
package app.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import mic.app.gastosdiarios.activities.ActivityCurrencyFormat;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivitySplash;
import mic.app.gastosdiarios.activities.ActivityStore;
import mic.app.gastosdiarios.adapters.recyclerview.ItemClickSupport;
import mic.app.gastosdiarios.ads.RewardedManager;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.SearchBackupsOnDevice;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentIntro01;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.server.RequestExchangeRate;
import mic.app.gastosdiarios.server.RequestLocationV2;

/**
 * Shared listener implementation for several callback interfaces that take one captured value.
 * <p>
 * Each callback forwards to a static handler, passing {@code target}.
 * Where one interface is used by more than one caller, {@code kind} selects the handler.
 */
public final class CallbackRouter implements
        RewardedManager.OnFinishedListener,
        DialogBackups.OnSelectedListener,
        RequestLocationV2.OnFinished,
        SplashScreen.KeepOnScreenCondition,
        ProductDetailsResponseListener,
        ActivityCurrencyFormat.OnAddCurrencyListener,
        DialogCalendar.OnUpdateDateListener,
        ActivityResultCallback,
        ItemClickSupport.OnItemClickListener,
        Response.ErrorListener {

    /**
     * Kinds are per interface. For example, 1 selects the Dropbox handler in onBackupSelected().
     * Numbers not listed in a switch take that method's default.
     */
    public final int kind;
    /**
     * Receives every forwarded call and must be an instance of the class each invoked handler
     * casts to, or the callback throws ClassCastException when it fires.
     */
    public final Object target;

    /**
     * Target comes before kind, the reverse of CallbackDispatcher's constructor; instances never
     * asked for onBackupSelected can pass any kind.
     */
    public CallbackRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void add() {
        FragmentCurrencyFormat.onCurrencyAdded((FragmentCurrencyFormat) this.target);
    }

    @Override
    public void onActivityResult(Object result) {
        // ActivityResultCallback is implemented raw, so result arrives as Object and is cast to
        // ActivityResult before FragmentIntro01 receives it.
        FragmentIntro01.handleSignInResult((FragmentIntro01) this.target, (ActivityResult) result);
    }

    @Override
    public void onBackupSelected(ModelFileBackup backup) {
        // Anything but 1 casts target to SearchBackupsOnDevice, so an instance built for device
        // search can use any other kind, such as 0.
        switch (kind) {
            case 1:
                DropboxV2.onBackupSelected((DropboxV2) this.target, backup);
                return;
            default:
                SearchBackupsOnDevice.onBackupSelected((SearchBackupsOnDevice) this.target, backup);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Here target is the RequestExchangeRate.OnFinished listener itself, not a request object,
        // and it goes to the handler with the error.
        RequestExchangeRate.onExchangeRateError((RequestExchangeRate.OnFinished) this.target, error);
    }

    @Override
    public void onFinish(boolean isGoogleServices, String formatToSDCard, String formatToDrive) {
        // The three location results are passed through unchanged to ActivityMain.
        ActivityMain.onLocationFinished((ActivityMain) this.target, isGoogleServices, formatToSDCard, formatToDrive);
    }

    @Override
    public void onItemClicked(androidx.recyclerview.widget.RecyclerView recyclerView, int position, android.view.View v) {
        FragmentSettings.onSettingSelected((FragmentSettings) this.target, recyclerView, position, v);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List products) {
        // The raw List arrives unchecked and is handed to ActivityStore with the billing result.
        ActivityStore.onProductsQueried((ActivityStore) this.target, result, products);
    }

    @Override
    public void onUpdateDate(String selectedDate) {
        FragmentFrequentRecords.onDateUpdated((FragmentFrequentRecords) this.target, selectedDate);
    }

    @Override
    public void setFinished(boolean finished) {
        // The finished flag from the rewarded-ad manager is forwarded to DialogShare as is.
        DialogShare.onRewardedFinished((DialogShare) this.target, finished);
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // The splash screen keeps showing while this returns true, and the value is whatever
        // ActivitySplash reports, so that handler must eventually return false for the splash to
        // close.
        return ActivitySplash.isKeepSplashScreen((ActivitySplash) this.target);
    }
}
