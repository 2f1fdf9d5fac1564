/*
 * Maps a click on a FragmentFrequentRecords control to one of nine static handlers by the fixed
 * code given at construction, and passes the fragment and the clicked view.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentFrequentRecords}.
 */
public final class FrequentRecordsClickListener implements View.OnClickListener {

    /**
     * Passed unchanged as the first argument of whichever handler runs.
     */
    public final FragmentFrequentRecords fragment;
    /**
     * 0 to 7 select their own handlers, and any other value, including 8 and anything out of
     * range, runs onTimeClick.
     */
    public final int action;

    /**
     * Example: code 6 sends each click to onCalculatorClick and code 3 to onSignClick; the field
     * is final, so the choice cannot change later.
     */
    public FrequentRecordsClickListener(FragmentFrequentRecords fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // No case names onTimeClick, so the default branch is its only route.
        switch (action) {
            case 0:
                FragmentFrequentRecords.onAddClick(fragment, view);
                break;
            case 1:
                FragmentFrequentRecords.onDateClick(fragment, view);
                break;
            case 2:
                FragmentFrequentRecords.onFilterClick(fragment, view);
                break;
            case 3:
                FragmentFrequentRecords.onSignClick(fragment, view);
                break;
            case 4:
                FragmentFrequentRecords.onAccountClick(fragment, view);
                break;
            case 5:
                FragmentFrequentRecords.onCategoryClick(fragment, view);
                break;
            case 6:
                FragmentFrequentRecords.onCalculatorClick(fragment, view);
                break;
            case 7:
                FragmentFrequentRecords.onSaveClick(fragment, view);
                break;
            default:
                FragmentFrequentRecords.onTimeClick(fragment, view);
                break;
        }
    }

}
