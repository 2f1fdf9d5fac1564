package mic.app.gastosdiarios.fragments;

/**
 * A class used to implement the runnables of {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryRunnable implements Runnable {

    public final FragmentReportByCategory fragment;
    /**
     * 0 runs run0, and any other value runs run1.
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
                FragmentReportByCategory.run0(fragment);
                break;
            default:
                FragmentReportByCategory.run1(fragment);
                break;
        }
    }

}
