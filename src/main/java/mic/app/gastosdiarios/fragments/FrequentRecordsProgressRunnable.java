package mic.app.gastosdiarios.fragments;

import android.app.ProgressDialog;

/**
 * A class used to implement the runnables of {@link FragmentFrequentRecords} that take a
 * {@link ProgressDialog}.
 */
public final class FrequentRecordsProgressRunnable implements Runnable {

    public final FragmentFrequentRecords fragment;
    /**
     * The progress dialog is passed to the handler, which can close or update it when its work
     * ends.
     */
    public final ProgressDialog dialog;
    /**
     * 0 runs loadInBackground, and any other value runs showLoaded.
     */
    public final int action;

    public FrequentRecordsProgressRunnable(FragmentFrequentRecords fragment, ProgressDialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Whatever thread executes this Runnable is the one the handler runs on; this class adds
        // no thread switch.
        switch (action) {
            case 0:
                FragmentFrequentRecords.loadInBackground(fragment, dialog);
                break;
            default:
                FragmentFrequentRecords.showLoaded(fragment, dialog);
                break;
        }
    }

}
