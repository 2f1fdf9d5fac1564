package mic.app.gastosdiarios.fragments;

/**
 * A class used to implement the runnables of {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryRunnable implements Runnable {

    public final FragmentReportByCategory fragment;
    /**
     * 0 runs loadInBackground, and any other value runs showLoaded.
     */
    public final int action;

    public ReportByCategoryRunnable(FragmentReportByCategory fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FragmentReportByCategory.loadInBackground(fragment);
                break;
            default:
                FragmentReportByCategory.showLoaded(fragment);
                break;
        }
    }

}
