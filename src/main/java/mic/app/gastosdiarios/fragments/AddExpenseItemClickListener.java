/*
 * Passes a row tap in a category or account list to FragmentAddExpense, together with the stored
 * item list and the dialog that shows the list.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class AddExpenseItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 picks the category handler; every other value, including negatives, picks the account
     * handler.
     */
    public final int kind;
    public final FragmentAddExpense fragment;
    public final ArrayList items;
    public final Dialog dialog;

    public AddExpenseItemClickListener(FragmentAddExpense fragment, ArrayList items, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (kind == 0) {
            FragmentAddExpense.onCategoryItemClick(fragment, items, dialog, parent, view, position, id);
        } else {
            FragmentAddExpense.onAccountItemClick(fragment, items, dialog, parent, view, position, id);
        }
    }
}
