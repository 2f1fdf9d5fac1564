package mic.app.gastosdiarios.fragments;

/**
 * A class used to implement the runnables of {@link FragmentReportByDate}.
 */
public final class ReportByDateRunnable implements Runnable {

    public final FragmentReportByDate fragment;
    /**
     * 0 runs loadInBackground, and any other value runs showLoaded.
     */
    public final int action;

    public ReportByDateRunnable(FragmentReportByDate fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The handler runs on whatever thread executes this Runnable; this class does no thread
        // switching.
        switch (action) {
            case 0:
                FragmentReportByDate.loadInBackground(fragment);
                break;
            default:
                FragmentReportByDate.showLoaded(fragment);
                break;
        }
    }

}
