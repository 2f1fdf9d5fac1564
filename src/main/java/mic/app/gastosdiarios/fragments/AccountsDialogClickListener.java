package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * A class used to implement the onClickListeners on the {@link android.app.Dialog}
 * of {@link FragmentAccounts}.
 */
public final class AccountsDialogClickListener implements View.OnClickListener {

    public final FragmentAccounts fragment;
    public final Dialog dialog;
    /**
     * 0 runs onSaveClick, and any other value runs onDeleteConfirmClick.
     */
    public final int action;

    public AccountsDialogClickListener(FragmentAccounts fragment, Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FragmentAccounts.onSaveClick(fragment, dialog, view);
                break;
            default:
                FragmentAccounts.onDeleteConfirmClick(fragment, dialog, view);
                break;
        }
    }

}
