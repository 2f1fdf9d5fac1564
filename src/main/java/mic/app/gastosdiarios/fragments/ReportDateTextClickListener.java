/*
 * Passes a click on the start-date or end-date control to FragmentReportByDate, together with a
 * stored TextView.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;
import android.widget.TextView;

public final class ReportDateTextClickListener implements View.OnClickListener {
    /**
     * 0 goes to the start-date handler; every other value goes to the end-date handler.
     */
    public final int kind;
    public final FragmentReportByDate fragment;
    /**
     * Passed to the handler in addition to the clicked view v, which can be a different widget.
     */
    public final TextView textView;

    public ReportDateTextClickListener(FragmentReportByDate fragment, TextView textView, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            FragmentReportByDate.onStartDateClick(fragment, textView, v);
        } else {
            FragmentReportByDate.onEndDateClick(fragment, textView, v);
        }
    }
}
