/*
 * Sends clicks on the controls of the date report screen to the matching static handler of
 * FragmentReportByDate. kind is fixed when the listener is created, and onClick switches on it and
 * passes the clicked view through.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class ReportDateClickRouter implements View.OnClickListener {
    /**
     * 0 period, 1 previous period, 2 next period, 3 account, 4 category, 5 expenses, 6 incomes, 7
     * balance, 8 chart, 9 export, 10 share; 11 goes to onSearchClick.
     */
    public final int kind;
    public final FragmentReportByDate fragment;

    public ReportDateClickRouter(FragmentReportByDate fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentReportByDate.onPeriodClick(fragment, v);
                break;
            case 1:
                FragmentReportByDate.onPreviousPeriodClick(fragment, v);
                break;
            case 2:
                FragmentReportByDate.onNextPeriodClick(fragment, v);
                break;
            case 3:
                FragmentReportByDate.onAccountClick(fragment, v);
                break;
            case 4:
                FragmentReportByDate.onCategoryClick(fragment, v);
                break;
            case 5:
                FragmentReportByDate.onExpensesClick(fragment, v);
                break;
            case 6:
                FragmentReportByDate.onIncomesClick(fragment, v);
                break;
            case 7:
                FragmentReportByDate.onBalanceClick(fragment, v);
                break;
            case 8:
                FragmentReportByDate.onChartClick(fragment, v);
                break;
            case 9:
                FragmentReportByDate.onExportClick(fragment, v);
                break;
            case 10:
                FragmentReportByDate.onShareClick(fragment, v);
                break;
            // There is no bounds check, so negatives and any value above 11 also reach
            // onSearchClick.
            default:
                FragmentReportByDate.onSearchClick(fragment, v);
                break;
        }
    }
}
