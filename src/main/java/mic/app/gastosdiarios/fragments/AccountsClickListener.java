package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentAccounts}.
 */
public final class AccountsClickListener implements View.OnClickListener {

    public final FragmentAccounts fragment;
    /**
     * 0 to 10 select their own handlers, and any other value runs onCase11.
     */
    public final int action;

    public AccountsClickListener(FragmentAccounts fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A new handler needs an explicit case before the default, or its code will run onCase11.
        switch (action) {
            case 0:
                FragmentAccounts.onCase0(fragment, view);
                break;
            case 1:
                FragmentAccounts.onCase1(fragment, view);
                break;
            case 2:
                FragmentAccounts.onCase2(fragment, view);
                break;
            case 3:
                FragmentAccounts.onCase3(fragment, view);
                break;
            case 4:
                FragmentAccounts.onCase4(fragment, view);
                break;
            case 5:
                FragmentAccounts.onCase5(fragment, view);
                break;
            case 6:
                FragmentAccounts.onCase6(fragment, view);
                break;
            case 7:
                FragmentAccounts.onCase7(fragment, view);
                break;
            case 8:
                FragmentAccounts.onCase8(fragment, view);
                break;
            case 9:
                FragmentAccounts.onCase9(fragment, view);
                break;
            case 10:
                FragmentAccounts.onCase10(fragment, view);
                break;
            default:
                FragmentAccounts.onCase11(fragment, view);
                break;
        }
    }

}
