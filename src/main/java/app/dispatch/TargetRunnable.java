package app.dispatch;

import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.taptargetview.TapTarget;
import mic.app.gastosdiarios.taptargetview.TapTargetView;

/**
 * Runnable that calls one of several three-argument methods, selected by {@code kind}.
 */
public final class TargetRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * Arguments are stored in the order given. Which of them must be the String depends on the
     * kind.
     */
    public TargetRunnable(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Java picks this overload over the Object one whenever the second argument's static type is
     * String. The String then goes to extra, not payload, so a caller cannot use the first
     * constructor to put a String-typed value in payload.
     */
    public TargetRunnable(Object owner, String extra, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any value other than 0 and 6, negatives included, runs the default branch. Each branch
        // casts its three fields, so a wrong combination throws ClassCastException here, not at
        // construction.
        switch (kind) {
            case 0:
                DropboxV2.showEmail((DropboxV2) owner, (TextView) payload, (String) extra);
                return;
            case 6:
                // extra is the String and payload the ProgressDialog, which matches the
                // String-taking constructor's order.
                FragmentAccounts.finishWithMessage((FragmentAccounts) owner, (String) extra, (ProgressDialog) payload);
                return;
            default:
                TapTargetView.showTarget((TapTargetView) owner, (TapTarget) payload, (ViewGroup) extra);
        }
    }
}
