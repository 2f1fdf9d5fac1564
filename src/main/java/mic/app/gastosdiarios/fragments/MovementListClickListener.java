package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentMovementList}.
 */
public final class MovementListClickListener implements View.OnClickListener {

    public final FragmentMovementList fragment;
    /**
     * 0 to 11 select their own handlers, and any other value runs onBalanceClick.
     */
    public final int action;

    public MovementListClickListener(FragmentMovementList fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Thirteen handlers rely on fixed numbering; a code passed by the fragment that is not
        // listed here reaches onBalanceClick rather than failing.
        switch (action) {
            case 0:
                FragmentMovementList.onPeriodClick(fragment, view);
                break;
            case 1:
                FragmentMovementList.onPreviousClick(fragment, view);
                break;
            case 2:
                FragmentMovementList.onNextClick(fragment, view);
                break;
            case 3:
                FragmentMovementList.onAccountsClick(fragment, view);
                break;
            case 4:
                FragmentMovementList.onTypeClick(fragment, view);
                break;
            case 5:
                FragmentMovementList.onCategoryClick(fragment, view);
                break;
            case 6:
                FragmentMovementList.onSearchClick(fragment, view);
                break;
            case 7:
                FragmentMovementList.onClearSearchClick(fragment, view);
                break;
            case 8:
                FragmentMovementList.onMenuClick(fragment, view);
                break;
            case 9:
                FragmentMovementList.onSortClick(fragment, view);
                break;
            case 10:
                FragmentMovementList.onExpenseClick(fragment, view);
                break;
            case 11:
                FragmentMovementList.onIncomeClick(fragment, view);
                break;
            default:
                FragmentMovementList.onBalanceClick(fragment, view);
                break;
        }
    }

}
