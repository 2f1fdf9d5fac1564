/*
 * Binds a trends dialog's buttons to FragmentTrends handlers, carrying both the fragment and the
 * dialog so the handler can act on either; the mode code picks accept, cancel or close.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

public final class TrendsDialogClickListener implements View.OnClickListener {

    public final FragmentTrends trends;
    public final Dialog dialog;
    public final int mode;

    public TrendsDialogClickListener(FragmentTrends trends, Dialog dialog, int mode) {
        this.mode = mode;
        this.trends = trends;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 are matched; 2 and every other code go to onDialogCloseClick.
        switch (mode) {
            case 0:
                FragmentTrends.onDialogAcceptClick(trends, dialog, view);
                break;
            case 1:
                FragmentTrends.onDialogCancelClick(trends, dialog, view);
                break;
            default:
                FragmentTrends.onDialogCloseClick(trends, dialog, view);
        }
    }
}
