package app.dispatch;

import android.app.ProgressDialog;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.room.TransactionExecutor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.List;

import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAddExpense;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.fragments.FragmentTransfer;
import mic.app.gastosdiarios.taptargetview.ViewTapTarget;

/**
 * Runnable that calls one of several two-argument methods, selected by {@code kind}.
 */
public final class RunnableDispatcher implements Runnable {
    /**
     * Picks the call in run(). Any value other than 0 to 23, negatives included, runs the default
     * branch.
     */
    public final int kind;
    /**
     * Untyped, so a wrong pairing of kind and arguments only shows up as a ClassCastException when
     * run() is called, not when the task is built.
     */
    public final Object firstArg;
    public final Object secondArg;

    public RunnableDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Each branch casts both stored arguments to the types its target expects and returns right
     * after the call. Nothing is caught, so an exception from a target reaches whichever thread
     * runs this task.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DropboxV2.loadEmail((DropboxV2) firstArg, (TextView) secondArg);
                return;
            case 1:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) firstArg, (Uri) secondArg);
                return;
            case 2:
                ViewTransition.a((ViewTransition) firstArg, (View[])  secondArg);
                return;
            case 3:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) firstArg, (Typeface) secondArg);
                return;
            case 4:
                DispatchQueue.a((DispatchQueue) firstArg, (Runnable) secondArg);
                return;
            case 5:
                MultiInstanceInvalidationClient$callback$1.a((MultiInstanceInvalidationClient) firstArg, (String[]) secondArg);
                return;
            case 6:
                // The argument order is reversed here: firstArg must be the Runnable and secondArg
                // the TransactionExecutor.
                TransactionExecutor.a((Runnable) firstArg, (TransactionExecutor) secondArg);
                return;
            case 7:
                // secondArg is passed first. firstArg must be the WorkerWrapper and secondArg the
                // ListenableFuture.
                WorkerWrapper.a((ListenableFuture) secondArg, (WorkerWrapper) firstArg);
                return;
            case 8:
                TimeLimiter.a((TimeLimiter) firstArg, (StartStopToken) secondArg);
                return;
            case 9:
                // firstArg must be the List and secondArg the ConstraintTracker, the reverse of
                // most branches.
                ConstraintTracker.a((List) firstArg, (ConstraintTracker) secondArg);
                return;
            case 10:
                WorkForegroundRunnable.a((WorkForegroundRunnable) firstArg,  (SettableFuture) secondArg);
                return;
            case 11:
                JobInfoSchedulerService.a((JobInfoSchedulerService) firstArg, (JobParameters) secondArg);
                return;
            case 12:
                RemovalListeners.a((RemovalListener) firstArg, (RemovalNotification) secondArg);
                return;
            case 13:
                UserMetadata.b((UserMetadata) firstArg, (List) secondArg);
                return;
            case 14:
                // Kinds 14 and 15 both take a Violation second but differ in the first argument: a
                // Policy for 14, a String for 15.
                FragmentStrictMode.a((FragmentStrictMode.Policy) firstArg, (Violation) secondArg);
                return;
            case 15:
                FragmentStrictMode.b((String) firstArg, (Violation) secondArg);
                return;
            case 16:
                ConstraintTrackingWorker.c((ConstraintTrackingWorker) firstArg, (ListenableFuture) secondArg);
                return;
            case 17:
                // The array is cast as Boolean[]. A boolean[] does not match and throws
                // ClassCastException.
                RadialPickerLayout.applyDelayedSelection((RadialPickerLayout) firstArg, (Boolean[]) secondArg);
                return;
            case 18:
                FragmentAccounts.refreshAccountsList((FragmentAccounts) firstArg, (ListView) secondArg);
                return;
            case 19:
                FragmentAccounts.dismissProgress((FragmentAccounts) firstArg, (ProgressDialog) secondArg);
                return;
            case 20:
                FragmentAddExpense.playAnimation((FragmentAddExpense) firstArg, (Techniques) secondArg);
                return;
            case 21:
                FragmentAddIncome.playAnimation((FragmentAddIncome) firstArg, (Techniques) secondArg);
                return;
            case 22:
                FragmentCurrencyFormat.refreshList((FragmentCurrencyFormat) firstArg, (ListView) secondArg);
                return;
            case 23:
                FragmentTransfer.playAnimation((FragmentTransfer) firstArg, (Techniques) secondArg);
                return;
            default:
                // Default branch: every kind outside 0 to 23 expects a ViewTapTarget and a
                // Runnable.
                ViewTapTarget.runWhenReady((ViewTapTarget) firstArg, (Runnable) secondArg);
        }
    }
}
