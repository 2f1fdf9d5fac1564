package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentHome}.
 */
public final class HomeClickListener implements View.OnClickListener {

    public final FragmentHome fragment;
    /**
     * 0 to 6 select their own handlers, and any other value runs onSummaryClick.
     */
    public final int action;

    public HomeClickListener(FragmentHome fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // New actions must be added before the default, since every unlisted code already reaches
        // onSummaryClick.
        switch (action) {
            case 0:
                FragmentHome.onMenuClick(fragment, view);
                break;
            case 1:
                FragmentHome.onAccountsClick(fragment, view);
                break;
            case 2:
                FragmentHome.onPeriodClick(fragment, view);
                break;
            case 3:
                FragmentHome.onPreviousClick(fragment, view);
                break;
            case 4:
                FragmentHome.onNextClick(fragment, view);
                break;
            case 5:
                FragmentHome.onDateClick(fragment, view);
                break;
            case 6:
                FragmentHome.onAddClick(fragment, view);
                break;
            default:
                FragmentHome.onSummaryClick(fragment, view);
                break;
        }
    }

}
