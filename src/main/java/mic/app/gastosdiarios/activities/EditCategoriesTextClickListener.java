/*
 * Forwards a click to either the account or the store handler on ActivityEditCategories, passing
 * the activity, a captured TextView and the clicked view. The handler is chosen from an action
 * code fixed at construction, so serving both handlers takes two instances.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;
import android.widget.TextView;

public final class EditCategoriesTextClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityEditCategories activity;
    /**
     * Passed through untouched alongside the clicked view; this class never reads or changes it.
     */
    public final TextView textView;

    public EditCategoriesTextClickListener(ActivityEditCategories activity, TextView textView, int action) {
        this.action = action;
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 picks the account handler; any other code, even a mistyped one, opens the store.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onAccountClick(this.activity, this.textView, view);
                break;
            default:
                ActivityEditCategories.onStoreClick(this.activity, this.textView, view);
                break;
        }
    }
}
