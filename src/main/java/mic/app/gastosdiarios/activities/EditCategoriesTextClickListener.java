package mic.app.gastosdiarios.activities;

import android.view.View;
import android.widget.TextView;

/**
 * Routes a click on a text view to one of two static handlers on the edit categories activity.
 */
public final class EditCategoriesTextClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityEditCategories activity;
    public final TextView textView;

    public EditCategoriesTextClickListener(ActivityEditCategories instance, TextView current, int id) {
        this.action = id;
        this.activity = instance;
        this.textView = current;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 picks the primary handler; any other code, even a mistyped one, runs the
        // secondary handler.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onTextPrimaryClick(this.activity, this.textView, view);
                break;
            default:
                ActivityEditCategories.onTextSecondaryClick(this.activity, this.textView, view);
                break;
        }
    }
}
