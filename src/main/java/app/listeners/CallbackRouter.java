package app.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.tasks.TasksKt;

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

import org.json.JSONException;

/**
 * Shared listener implementation for several callback interfaces that take one captured value.
 * <p>
 * Each callback forwards to a static handler, passing {@code target}.
 * Where one interface is used by more than one caller, {@code kind} selects the handler.
 */
public final class CallbackRouter implements
        RewardedManager.OnFinishedListener,
        DialogBackups.OnSelectedListener,
        Interpolator,
        InputConnectionCompat.OnCommitContentListener,
        FragmentResultListener,
        SupportSQLiteOpenHelper.Factory,
        SynchronizationGuard.CriticalSection,
        AccessibilityViewCommand,
        CanvasCompat.CanvasOperation,
        Deferred.DeferredHandler,
        Continuation,
        Transformer,
        OnCompleteListener,
        RequestLocationV2.OnFinished,
        SplashScreen.KeepOnScreenCondition,
        ProductDetailsResponseListener,
        ActivityCurrencyFormat.OnAddCurrencyListener,
        DialogCalendar.OnUpdateDateListener,
        ActivityResultCallback,
        ItemClickSupport.OnItemClickListener,
        Response.ErrorListener {

    /**
     * Kinds are per interface. For example, 11 selects a canvas handler in run(), and 15 to 17
     * select task handlers in then(). Numbers not listed in a switch take that method's default.
     */
    public final int kind;
    /**
     * The only captured value. Each method casts it to a different type, so one instance is only
     * usable through the interface its creator meant.
     */
    public final Object target;

    /**
     * Argument order is (target, kind), the reverse of CallbackDispatcher's (kind, target,
     * argument).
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
    public Object apply(Object sessionEvent) {
        return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) sessionEvent);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // The configuration is passed through as given. target must be a Context.
        return ((WorkDatabase.Companion) null).a((Context) this.target, configuration);
    }

    @Override
    public Object execute() {
        // Kinds 6 to 8 use their own handlers. Every other kind, including unknown ones, is
        // treated as a WorkInitializer, so a wrong kind shows up as a ClassCastException here.
        switch (kind) {
            case 6:
                return ((EventStore) this.target).cleanUp();
            case 7:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 8:
                return Uploader.c((Uploader) this.target);
        }
        return WorkInitializer.a((WorkInitializer) this.target);
    }

    @Override
    public float getInterpolation(float fraction) {
        // target is a String that, together with the fraction, selects the curve. The input
        // fraction is passed through unchanged.
        return Transition.d((String) this.target, fraction);
    }

    @Override
    public void handle(com.google.firebase.inject.Provider provider) {
        // Kind 13 expects the native-component proxy. Every other kind expects a
        // CrashlyticsRemoteConfigListener as target.
        switch (kind) {
            case 13:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        FragmentIntro01.handleSignInResult((FragmentIntro01) this.target, (ActivityResult) result);
    }

    @Override
    public void onBackupSelected(ModelFileBackup backup) {
        // Kind 1 sends the chosen backup to the Dropbox handler. Any other kind sends it to the
        // on-device search, so the target type must match the kind.
        switch (kind) {
            case 1:
                DropboxV2.onBackupSelected((DropboxV2) this.target, backup);
                return;
            default:
                SearchBackupsOnDevice.onBackupSelected((SearchBackupsOnDevice) this.target, backup);
        }
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // target must be the View that owns the input connection. The boolean result tells the
        // caller whether the content was consumed.
        return InputConnectionCompat.a((android.view.View) this.target, inputContentInfo, flags, opts);
    }

    @Override
    public void onComplete(Task task) {
        // Completes the captured CompletableDeferred from the task's outcome. target must be that
        // deferred, not the task.
        TasksKt.a((CompletableDeferred<?>)(CompletableDeferred<?>) this.target, (Task<?>) task);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the exchange-rate callback is captured here. The request itself is not needed for
        // error handling.
        RequestExchangeRate.onExchangeRateError((RequestExchangeRate.OnFinished) this.target, error);
    }

    @Override
    public void onFinish(boolean isGoogleServices, String formatToSDCard, String formatToDrive) {
        ActivityMain.onLocationFinished((ActivityMain) this.target, isGoogleServices, formatToSDCard, formatToDrive);
    }

    @Override
    public void onFragmentResult(String key, Bundle bundle) {
        // target must be a Function2 taking the result key and bundle. The key is passed through
        // so one function can serve several keys.
        FragmentKt.a((Function2) this.target, key, (Bundle) bundle);
    }

    @Override
    public void onItemClicked(androidx.recyclerview.widget.RecyclerView recyclerView, int position, android.view.View v) {
        FragmentSettings.onSettingSelected((FragmentSettings) this.target, recyclerView, position, v);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List products) {
        ActivityStore.onProductsQueried((ActivityStore) this.target, result, products);
    }

    @Override
    public void onUpdateDate(String selectedDate) {
        FragmentFrequentRecords.onDateUpdated((FragmentFrequentRecords) this.target, selectedDate);
    }

    @Override
    public boolean perform(android.view.View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, arguments);
    }

    @Override
    public void run(Canvas canvas) {
        // Kind 11 clips through the maskable layout. Any other kind draws through NavigationView.
        switch (kind) {
            case 11:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                return;
            default:
                NavigationView.b((NavigationView)  this.target, canvas);
        }
    }

    @Override
    public void setFinished(boolean finished) {
        DialogShare.onRewardedFinished((DialogShare) this.target, finished);
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // Read by the splash screen API while it decides whether to keep the splash showing.
        // Returning true keeps it visible.
        return ActivitySplash.isKeepSplashScreen((ActivitySplash) this.target);
    }

    @Override
    public Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        // Kinds 15 to 17 take a SessionReportingCoordinator, a CountDownLatch and a Runnable as
        // target. Any other kind must hold a SuccessContinuation. Exceptions from the handlers
        // propagate to the task framework.
        switch (kind) {
            case 15:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 16:
                return Utils.a((CountDownLatch) this.target, task);
            case 17:
                return CrashlyticsWorker.d((Runnable) this.target, task);
        }
        return CrashlyticsWorker.e((SuccessContinuation) this.target, task);
    }
}
