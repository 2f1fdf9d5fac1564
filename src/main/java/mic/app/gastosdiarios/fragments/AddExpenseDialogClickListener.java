/*
 * Passes a click on an add-expense dialog button to FragmentAddExpense, together with the dialog
 * the button belongs to, so the handler receives that dialog without looking it up.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

public final class AddExpenseDialogClickListener implements View.OnClickListener {
    /**
     * 0 is accept and 1 is cancel; any other value goes to the delete handler.
     */
    public final int kind;
    public final FragmentAddExpense fragment;
    public final Dialog dialog;

    public AddExpenseDialogClickListener(FragmentAddExpense fragment, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentAddExpense.onDialogAcceptClick(fragment, dialog, v);
                break;
            case 1:
                FragmentAddExpense.onDialogCancelClick(fragment, dialog, v);
                break;
            default:
                FragmentAddExpense.onDialogDeleteClick(fragment, dialog, v);
                break;
        }
    }
}
