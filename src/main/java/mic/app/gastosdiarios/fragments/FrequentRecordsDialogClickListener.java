package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * A class used to implement the onClickListeners on the {@link android.app.Dialog}
 * of {@link FragmentFrequentRecords}.
 */
public final class FrequentRecordsDialogClickListener implements View.OnClickListener {

    public final FragmentFrequentRecords fragment;
    /**
     * The dialog the handler acts on; it is fixed at construction, so each dialog needs its own
     * listener instance.
     */
    public final Dialog dialog;
    /**
     * Only 0 is tested, so every nonzero value runs onEditClick.
     */
    public final int action;

    public FrequentRecordsDialogClickListener (FragmentFrequentRecords fragment, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A third dialog action needs a new case, since the default already takes every value but
        // 0.
        switch (action) {
            case 0:
                FragmentFrequentRecords.onUseClick(fragment, dialog, view);
                break;
            default:
                FragmentFrequentRecords.onEditClick(fragment, dialog, view);
                break;
        }
    }

}
