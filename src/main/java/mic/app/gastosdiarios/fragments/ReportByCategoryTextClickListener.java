/*
 * Sends a click to onStartDateClick for code 0 or to onEndDateClick for any other code, passing
 * the fragment, the text view stored at construction and the clicked view.
 */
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
     * Kept apart from the clicked view, so the handler receives both this stored text view and the
     * view the click came from.
     */
    public final TextView textView;
    public final int action;

    public ReportByCategoryTextClickListener(FragmentReportByCategory fragment, TextView textView, int action) {
        this.action = action;
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FragmentReportByCategory.onStartDateClick(fragment, textView,view);
                break;
            default:
                FragmentReportByCategory.onEndDateClick(fragment, textView,view);
                break;
        }
    }

}
