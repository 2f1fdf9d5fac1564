/*
 * Forwards item clicks in a FragmentReportByCategory dialog to onCurrentPeriodItemClick for code 0
 * and to onPreviousPeriodItemClick otherwise. It passes the stored dialog ahead of the click's
 * parent, view, position and id.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A class used to implement the onItemClickListeners on the {@link android.app.Dialog}
 * of {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryDialogItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentReportByCategory fragment;
    /**
     * Handed to the handler alongside the click; no list is kept here, so the handler has only
     * parent, position and id to identify the chosen item.
     */
    public final Dialog dialog;
    /**
     * 0 runs onCurrentPeriodItemClick, and any other value runs onPreviousPeriodItemClick.
     */
    public final int action;

    public ReportByCategoryDialogItemClickListener(FragmentReportByCategory fragment, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0:
                FragmentReportByCategory.onCurrentPeriodItemClick(fragment, dialog,parent, view, position, id);
                break;
            default:
                FragmentReportByCategory.onPreviousPeriodItemClick(fragment, dialog,parent, view, position, id);
                break;
        }
    }

}
