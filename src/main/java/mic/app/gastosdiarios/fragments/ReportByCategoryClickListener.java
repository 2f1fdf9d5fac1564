/*
 * Dispatches clicks on FragmentReportByCategory controls to static handlers by a fixed integer
 * code given at construction, passing the fragment and the clicked view. Each control is wired
 * with its own instance, so the code decides once which handler that control runs.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryClickListener implements View.OnClickListener {

    /**
     * Handed unchanged to every handler as its first argument.
     */
    public final FragmentReportByCategory fragment;
    /**
     * 0 to 14 select their own handlers, and any other value runs onSearchClick.
     */
    public final int action;

    /**
     * Example: building with 10 routes each click to onDatesClick, 14 routes it to onNoneClick,
     * and 15 or any negative code routes it to onSearchClick.
     */
    public ReportByCategoryClickListener(FragmentReportByCategory fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Sixteen handlers share one numbering; each code must stay in step with the value used
        // where the listener is built, because any unlisted code runs onSearchClick.
        switch (action) {
            // The codes run from 0 to 14 without gaps. Renumbering any case changes which handler
            // runs for every control built with that number.
            case 0:
                FragmentReportByCategory.onPeriodClick(fragment, view);
                break;
            case 1:
                FragmentReportByCategory.onPreviousClick(fragment, view);
                break;
            case 2:
                FragmentReportByCategory.onNextClick(fragment, view);
                break;
            case 3:
                FragmentReportByCategory.onAccountClick(fragment, view);
                break;
            case 4:
                FragmentReportByCategory.onSignClick(fragment, view);
                break;
            case 5:
                FragmentReportByCategory.onSortClick(fragment, view);
                break;
            case 6:
                FragmentReportByCategory.onChartClick(fragment, view);
                break;
            case 7:
                FragmentReportByCategory.onColorsClick(fragment, view);
                break;
            case 8:
                FragmentReportByCategory.onShareClick(fragment, view);
                break;
            case 9:
                FragmentReportByCategory.onExportClick(fragment, view);
                break;
            case 10:
                FragmentReportByCategory.onDatesClick(fragment, view);
                break;
            case 11:
                FragmentReportByCategory.onTodayClick(fragment, view);
                break;
            case 12:
                FragmentReportByCategory.onTransfersClick(fragment, view);
                break;
            case 13:
                FragmentReportByCategory.onAllClick(fragment, view);
                break;
            case 14:
                FragmentReportByCategory.onNoneClick(fragment, view);
                break;
            // onSearchClick has no numbered case, so a search control can be built with any code
            // outside 0 to 14.
            default:
                FragmentReportByCategory.onSearchClick(fragment, view);
                break;
        }
    }

}
