/*
 * Routes a click on a FragmentAccounts control to one of twelve static handlers, chosen by the
 * integer code given at construction, and passes the fragment and the clicked view. Each control
 * is given its own instance, and the code is final, so an instance always calls the same handler.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentAccounts}.
 */
public final class AccountsClickListener implements View.OnClickListener {

    /**
     * Passed unchanged as the first argument of whichever handler runs.
     */
    public final FragmentAccounts fragment;
    /**
     * 0 to 10 select their own handlers, and any other value runs onAccountIconClick.
     */
    public final int action;

    /**
     * Example: new AccountsClickListener(fragment, 7) sends each click to onInitialBalanceClick,
     * while codes 11 and -1 both reach onAccountIconClick through the default.
     */
    public AccountsClickListener(FragmentAccounts fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A new handler needs an explicit case before the default, or its code will run
        // onAccountIconClick.
        switch (action) {
            case 0:
                FragmentAccounts.onAddClick(fragment, view);
                break;
            case 1:
                FragmentAccounts.onMenuClick(fragment, view);
                break;
            case 2:
                FragmentAccounts.onAccountClick(fragment, view);
                break;
            case 3:
                FragmentAccounts.onDateClick(fragment, view);
                break;
            case 4:
                FragmentAccounts.onTimeClick(fragment, view);
                break;
            case 5:
                FragmentAccounts.onIconClick(fragment, view);
                break;
            case 6:
                FragmentAccounts.onCurrencyClick(fragment, view);
                break;
            case 7:
                FragmentAccounts.onInitialBalanceClick(fragment, view);
                break;
            case 8:
                FragmentAccounts.onSignClick(fragment, view);
                break;
            case 9:
                FragmentAccounts.onIncludeTotalClick(fragment, view);
                break;
            case 10:
                FragmentAccounts.onDeleteClick(fragment, view);
                break;
            default:
                FragmentAccounts.onAccountIconClick(fragment, view);
                break;
        }
    }

}
