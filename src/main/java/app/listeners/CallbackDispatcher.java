/*
 * Adapts billing, Google task, Volley and app-specific callbacks to static handlers by holding a
 * kind, a target and an argument that are fixed at construction. A caller builds one instance per
 * request and registers it as the listener. When a callback fires, the instance casts its two
 * stored values to the types that handler expects and forwards them along with the callback's own
 * parameters. Only onAcknowledgePurchaseResponse, onFinish and the single-argument onResponse read
 * kind. Because every field is final, repeated callbacks on one instance always take the same
 * route.
 */
package app.listeners;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import mic.app.gastosdiarios.activities.ActivityDailyExpenses4Login;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.activities.ActivityStore;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.fragments.FragmentDatabase;
import mic.app.gastosdiarios.fragments.FragmentIntro01;
import mic.app.gastosdiarios.server.RequestExchangeRate;
import mic.app.gastosdiarios.server.RequestLicense;
import mic.app.gastosdiarios.server.RequestMail;
import mic.app.gastosdiarios.server.ServerDailyExpenses4;
import mic.app.gastosdiarios.server.Services;
import mic.app.gastosdiarios.server.backups.RequestBackups;
import mic.app.gastosdiarios.server.backups.RequestBackupsS3;

import org.json.JSONObject;

/**
 * Shared listener implementation for several callback interfaces that take two captured values.
 * <p>
 * Each callback forwards to a static handler, passing {@code target} and {@code argument}.
 * Where one interface is used by more than one caller, {@code kind} selects the handler.
 */
public final class CallbackDispatcher implements
        Services.OnFinished,
        ServerDailyExpenses4.OnResponseUser,
        AcknowledgePurchaseResponseListener,
        OnCompleteListener,
        RequestLicense.OnFinishedListener,
        Response.Listener,
        Response.ErrorListener {

    /**
     * Routing selector whose meaning differs per method; a value not matched in a switch falls to
     * that method's default branch, so an unrecognized kind is routed rather than rejected.
     */
    public final int kind;
    /**
     * Must be an instance of whatever type the reached handler casts it to, otherwise a
     * ClassCastException is thrown when the callback fires, not when the instance is built; a null
     * passes the cast and reaches the handler as null.
     */
    public final Object target;
    public final Object argument;

    /**
     * Kind comes first here, the reverse of CallbackRouter's constructor, which takes target
     * before kind.
     */
    public CallbackDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void finish(boolean isUser, String message) {
        // Kind is not consulted, so every instance receiving this callback goes to
        // FragmentIntro01, with argument cast to String.
        FragmentIntro01.onLicenseSearched((FragmentIntro01) this.target, (String) this.argument, isUser, message);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // Kind 5 routes to the license purchase screen; every other value, such as 0, reaches
        // ActivityStore. Both routes expect argument to be the Purchase being acknowledged.
        switch (kind) {
            case 5:
                ActivityLicensePurchase.onPurchaseAcknowledged((ActivityLicensePurchase) this.target, (Purchase) this.argument, result);
                return;
            default:
                ActivityStore.onPurchaseAcknowledged((ActivityStore) this.target, (Purchase) this.argument, result);
        }
    }

    @Override
    public void onComplete(Task task) {
        // The raw Task is passed on unchanged; argument must be the GoogleSignInClient, which the
        // handler receives alongside the completed task.
        FragmentDatabase.onSignOutComplete((FragmentDatabase) this.target, (GoogleSignInClient) this.argument, task);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Target here is a JSONObject rather than a request object, and argument is an
        // OnResponseUser; the handler receives both together with the Volley error.
        ServerDailyExpenses4.searchUserError((JSONObject) this.target, (ServerDailyExpenses4.OnResponseUser) this.argument, error);
    }

    @Override
    public void onFinish(Boolean isSent, String filename) {
        // Kind 0 routes to DialogShare, and any other kind routes to FragmentDatabase. Both routes
        // receive the DialogLoading argument, and isSent is a boxed Boolean, so a null is
        // forwarded as is.
        switch (kind) {
            case 0:
                DialogShare.onSendMailResult((DialogShare) this.target, (DialogLoading) this.argument, isSent, filename);
                return;
            default:
                FragmentDatabase.onSendMailResult((FragmentDatabase) this.target, (DialogLoading) this.argument, isSent, filename);
        }
    }

    @Override
    public void onResponse(boolean listExpense, boolean listIncome, String exchangeRate, int listExpenseSize, int listIncomeSize) {
        // Five-parameter user-search result, an overload distinct from the single-Object Volley
        // onResponse below; it ignores kind.
        ActivityDailyExpenses4Login.onSearchUserResult((ActivityDailyExpenses4Login)  this.target, (String) this.argument, listExpense, listIncome, exchangeRate, listExpenseSize, listIncomeSize);
    }

    @Override
    public void onResponse(Object response) {
        // Kinds 10 to 17, except 13, each select a request class and the expected response type.
        // Kind 11 casts the response to NetworkResponse and kind 10 expects a String target, while
        // the others expect JSONObject responses, so pairing a kind with the wrong request fails
        // at a cast.
        switch (kind) {
            case 10:
                RequestExchangeRate.onExchangeRateResponse((String) this.target, (RequestExchangeRate.OnFinished) this.argument, (JSONObject) response);
                return;
            case 11:
                RequestMail.onMailResponse((RequestMail) this.target, (Services.OnFinished) this.argument, (NetworkResponse) response);
                return;
            case 12:
                ServerDailyExpenses4.searchUserResponse((ServerDailyExpenses4) this.target, (ServerDailyExpenses4.OnResponseUser) this.argument, (JSONObject) response);
                return;
            case 14:
                RequestBackups.onDownloadResponse((RequestBackups) this.target, (Services.OnDownloadFinished) this.argument, (JSONObject) response);
                return;
            case 15:
                RequestBackups.onBackupResponse((RequestBackups) this.target, (Services.OnBackupFinished) this.argument, (JSONObject) response);
                return;
            case 16:
                RequestBackups.onSearchResponse((RequestBackups) this.target, (Services.OnSearchFinished) this.argument, (JSONObject) response);
                return;
            case 17:
                RequestBackupsS3.searchUserResponse((RequestBackupsS3) this.target, (Services.OnSearchFinished) this.argument, (JSONObject) response);
                return;
            default:
                // Reached for kind 13 and for every number outside the listed cases, such as 0,
                // treating the response as a backup-list result.
                RequestBackupsS3.getListResponse((RequestBackupsS3) this.target, (Services.OnBackupFinished) this.argument, (JSONObject) response);
        }
    }
}
