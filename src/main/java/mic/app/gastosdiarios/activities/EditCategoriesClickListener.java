package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Routes a dialog click to one of two static handlers on the activity, chosen by the action code
 * fixed at construction.
 */
public final class EditCategoriesClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityEditCategories activity;
    public final Dialog dialog;

    public EditCategoriesClickListener(ActivityEditCategories instance, Dialog dialog, int deleteId) {
        this.action = deleteId;
        this.activity = instance;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the primary handler; every other value, including negatives, falls to the
        // secondary one.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onDialogPrimaryClick(this.activity, this.dialog, view);
                break;
            default:
                ActivityEditCategories.onDialogSecondaryClick(this.activity, this.dialog, view);
                break;
        }
    }
}
