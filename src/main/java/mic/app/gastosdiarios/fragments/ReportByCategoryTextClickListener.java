package mic.app.gastosdiarios.fragments;

import android.view.View;
import android.widget.TextView;

/**
 * A class used to implement the onClickListeners on the {@link TextView}
 * of {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryTextClickListener implements View.OnClickListener {

    public final FragmentReportByCategory fragment;
    /**
     * The text view stored at construction, which is separate from the clicked view passed to
     * onClick.
     */
    public final TextView view;
    public final int action;

    public ReportByCategoryTextClickListener(FragmentReportByCategory fragment, TextView view, int action) {
        this.action = action;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // this.view is the stored TextView, and view is the one that was clicked; the two
                // can differ.
                FragmentReportByCategory.onStartDateClick(fragment, this.view,view);
                break;
            default:
                FragmentReportByCategory.onEndDateClick(fragment, this.view,view);
                break;
        }
    }

}
