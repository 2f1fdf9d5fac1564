/*
 * Forwards item clicks from FragmentReportByCategory lists to the sign, chart or colours handler,
 * passing the stored text view, list and dialog. Each handler takes its arguments in reverse of
 * the usual order, with position and id first and the fragment last.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * A class used to implement the onItemClickListeners on {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentReportByCategory fragment;
    public final List list;
    public final TextView textView;
    public final Dialog dialog;
    /**
     * 0 and 1 come from the first constructor; the second constructor always sets 2, and 2 and
     * above reach onColorsItemClick.
     */
    public final int action;

    /**
     * Takes the text view before the list, the reverse of the second constructor. Because TextView
     * and List are different types, a swapped call fails to compile rather than mixing them.
     */
    public ReportByCategoryItemClickListener(FragmentReportByCategory fragment, TextView textView,
                                             List list, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.textView = textView;
        this.list = list;
        this.dialog = dialog;
    }

    /**
     * Reserved for the colours list: the fixed code 2 sends every click to onColorsItemClick.
     */
    public ReportByCategoryItemClickListener(FragmentReportByCategory fragment, List list,
                                             TextView textView, Dialog dialog) {
        this.action = 2;
        this.fragment = fragment;
        this.list = list;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position, id, view and parent come from the click, while textView, list and dialog come
        // from construction.
        switch (action) {
            case 0:
                FragmentReportByCategory.onSignItemClick(position, id, dialog, view, parent, textView, list, fragment);
                break;
            case 1:
                FragmentReportByCategory.onChartItemClick(position, id, dialog, view, parent, textView, list, fragment);
                break;
            default:
                FragmentReportByCategory.onColorsItemClick(position, id, dialog, view, parent, textView, list, fragment);
                break;

        }
    }

}
