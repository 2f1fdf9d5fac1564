/*
 * Forwards a button click to one of two static handlers on ActivityEditCategories, handing over
 * the activity and dialog held since construction plus the clicked view. The action code chosen
 * when the listener is built fixes which handler every later click reaches.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;

public final class EditCategoriesClickListener implements View.OnClickListener {

    /**
     * Never changes after construction, so each button needs its own instance.
     */
    public final int action;
    public final ActivityEditCategories activity;
    public final Dialog dialog;

    public EditCategoriesClickListener(ActivityEditCategories activity, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 confirms the delete; every other value, including negatives, cancels it.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onDeleteConfirmClick(this.activity, this.dialog, view);
                break;
            default:
                ActivityEditCategories.onDeleteCancelClick(this.activity, this.dialog, view);
                break;
        }
    }
}
