/*
 * Maps clicks on the trends screen's controls to ten static FragmentTrends handlers through one
 * listener class whose mode code, set at construction, picks the handler; the stored fragment and
 * the clicked view are passed on.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class TrendsClickListener implements View.OnClickListener {

    public final FragmentTrends trends;
    public final int mode;

    public TrendsClickListener(FragmentTrends trends, int mode) {
        this.mode = mode;
        this.trends = trends;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 8 select one handler each; 9 and any other value, such as 12 or -3, reach
        // onHelpClick, so the help handler is also the fallback.
        switch (mode) {
            case 0:
                FragmentTrends.onAccountsClick(trends, view);
                break;
            case 1:
                FragmentTrends.onCategoriesClick(trends, view);
                break;
            case 2:
                FragmentTrends.onPeriodClick(trends, view);
                break;
            case 3:
                FragmentTrends.onStartDateClick(trends, view);
                break;
            case 4:
                FragmentTrends.onEndDateClick(trends, view);
                break;
            case 5:
                FragmentTrends.onChartTypeClick(trends, view);
                break;
            case 6:
                FragmentTrends.onPreviousClick(trends, view);
                break;
            case 7:
                FragmentTrends.onNextClick(trends, view);
                break;
            case 8:
                FragmentTrends.onShareClick(trends, view);
                break;
            default:
                FragmentTrends.onHelpClick(trends, view);
        }
    }
}
