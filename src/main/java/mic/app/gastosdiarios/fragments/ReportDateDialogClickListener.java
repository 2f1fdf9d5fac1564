/*
 * Passes the accept or cancel button of a date-report dialog to FragmentReportByDate, together
 * with the dialog the button belongs to.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

public final class ReportDateDialogClickListener implements View.OnClickListener {
    /**
     * 0 goes to accept; every other value goes to cancel.
     */
    public final int kind;
    public final FragmentReportByDate fragment;
    public final Dialog dialog;

    public ReportDateDialogClickListener(FragmentReportByDate fragment, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            FragmentReportByDate.onDialogAcceptClick(fragment, dialog, v);
        } else {
            FragmentReportByDate.onDialogCancelClick(fragment, dialog, v);
        }
    }
}
