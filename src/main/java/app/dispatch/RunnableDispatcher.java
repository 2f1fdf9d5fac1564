/*
 * Bundles an action code with two untyped arguments as a Runnable, so a call into a fragment, the
 * Dropbox helper, the time picker or a tap-target view can be scheduled and run later. run() casts
 * both stored arguments to the types the chosen method expects and passes them through. Nothing is
 * checked when the object is built, so a mismatched pair fails with ClassCastException only when
 * run() executes.
 */
package app.dispatch;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;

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
     * Picks the call in run(). Any value without its own case, negatives included, runs the default
     * branch.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Arguments are stored as given; a null passes the casts in run() and reaches the target
     * method unchanged.
     */
    public RunnableDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void run() {
        // Codes 1 through 16 have no case here and go to the default branch, so they need a
        // ViewTapTarget and a Runnable like any other unlisted code.
        switch (kind) {
            case 0:
                DropboxV2.loadEmail((DropboxV2) firstArg, (TextView) secondArg);
                return;
            case 17:
                // The second argument must be a Boolean array, not a single Boolean; anything else
                // fails the cast.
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
                // Default branch: every kind without its own case expects a ViewTapTarget and a
                // Runnable.
                ViewTapTarget.runWhenReady((ViewTapTarget) firstArg, (Runnable) secondArg);
        }
    }
}
