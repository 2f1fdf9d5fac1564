package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * A class used to implement the onClickListeners on the {@link android.app.Dialog}
 * of {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryDialogClickListener implements View.OnClickListener {

    public final FragmentReportByCategory fragment;
    public final Dialog dialog;
    /**
     * 0 runs onDialogAcceptClick, and any other value runs onDialogCancelClick.
     */
    public final int action;

    public ReportByCategoryDialogClickListener(FragmentReportByCategory fragment, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FragmentReportByCategory.onDialogAcceptClick(fragment, dialog, view);
                break;
            default:
                FragmentReportByCategory.onDialogCancelClick(fragment, dialog, view);
                break;
        }
    }

}
