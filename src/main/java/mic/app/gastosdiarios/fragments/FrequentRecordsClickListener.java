package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentFrequentRecords}.
 */
public final class FrequentRecordsClickListener implements View.OnClickListener {

    public final FragmentFrequentRecords fragment;
    /**
     * 0 to 7 select their own handlers, and any other value, including 8 and anything out of
     * range, runs onCase8.
     */
    public final int action;

    public FrequentRecordsClickListener(FragmentFrequentRecords fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each code must stay in step with the value passed where the listener is built;
        // renumbering a case silently reroutes every click that uses it.
        switch (action) {
            case 0:
                FragmentFrequentRecords.onCase0(fragment, view);
                break;
            case 1:
                FragmentFrequentRecords.onCase1(fragment, view);
                break;
            case 2:
                FragmentFrequentRecords.onCase2(fragment, view);
                break;
            case 3:
                FragmentFrequentRecords.onCase3(fragment, view);
                break;
            case 4:
                FragmentFrequentRecords.onCase4(fragment, view);
                break;
            case 5:
                FragmentFrequentRecords.onCase5(fragment, view);
                break;
            case 6:
                FragmentFrequentRecords.onCase6(fragment, view);
                break;
            case 7:
                FragmentFrequentRecords.onCase7(fragment, view);
                break;
            default:
                FragmentFrequentRecords.onCase8(fragment, view);
                break;
        }
    }

}
