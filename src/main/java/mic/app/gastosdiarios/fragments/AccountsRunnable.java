package mic.app.gastosdiarios.fragments;

/**
 * A class used to implement the runnables of {@link FragmentAccounts}.
 */
public final class AccountsRunnable implements Runnable {

    public final FragmentAccounts fragment;
    /**
     * 0 calls the instance method updateOnBackground, 1 calls showKeyboard, and any other
     * value calls loadAccounts.
     */
    public final int action;

    public AccountsRunnable(FragmentAccounts fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Unlike the other cases, this calls a method on the fragment instance rather than
                // a static handler.
                fragment.updateOnBackground();
                break;
            case 1:
                FragmentAccounts.showKeyboard(fragment);
                break;
            default:
                FragmentAccounts.loadAccounts(fragment);
                break;
        }
    }

}
