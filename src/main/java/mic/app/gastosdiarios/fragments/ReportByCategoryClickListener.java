package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentReportByCategory}.
 */
public final class ReportByCategoryClickListener implements View.OnClickListener {

    public final FragmentReportByCategory fragment;
    /**
     * 0 to 14 select their own handlers, and any other value runs onCase15.
     */
    public final int action;

    public ReportByCategoryClickListener(FragmentReportByCategory fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Sixteen handlers share one numbering; each code must stay in step with the value used
        // where the listener is built, because any unlisted code runs onCase15.
        switch (action) {
            case 0:
                FragmentReportByCategory.onCase0(fragment, view);
                break;
            case 1:
                FragmentReportByCategory.onCase1(fragment, view);
                break;
            case 2:
                FragmentReportByCategory.onCase2(fragment, view);
                break;
            case 3:
                FragmentReportByCategory.onCase3(fragment, view);
                break;
            case 4:
                FragmentReportByCategory.onCase4(fragment, view);
                break;
            case 5:
                FragmentReportByCategory.onCase5(fragment, view);
                break;
            case 6:
                FragmentReportByCategory.onCase6(fragment, view);
                break;
            case 7:
                FragmentReportByCategory.onCase7(fragment, view);
                break;
            case 8:
                FragmentReportByCategory.onCase8(fragment, view);
                break;
            case 9:
                FragmentReportByCategory.onCase9(fragment, view);
                break;
            case 10:
                FragmentReportByCategory.onCase10(fragment, view);
                break;
            case 11:
                FragmentReportByCategory.onCase11(fragment, view);
                break;
            case 12:
                FragmentReportByCategory.onCase12(fragment, view);
                break;
            case 13:
                FragmentReportByCategory.onCase13(fragment, view);
                break;
            case 14:
                FragmentReportByCategory.onCase14(fragment, view);
                break;
            default:
                FragmentReportByCategory.onCase15(fragment, view);
                break;
        }
    }

}
