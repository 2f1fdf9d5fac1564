/*
 * Passes a row tap in a period or account list dialog to FragmentReportByDate, together with the
 * dialog and the usual item-click arguments.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ReportDateItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 goes to the period handler; every other value goes to the account handler.
     */
    public final int kind;
    public final FragmentReportByDate fragment;
    public final Dialog dialog;

    public ReportDateItemClickListener(FragmentReportByDate fragment, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (kind == 0) {
            FragmentReportByDate.onPeriodItemClick(fragment, dialog, parent, view, position, id);
        } else {
            FragmentReportByDate.onAccountItemClick(fragment, dialog, parent, view, position, id);
        }
    }
}
