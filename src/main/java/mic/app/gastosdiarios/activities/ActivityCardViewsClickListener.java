/*
 * Turns a click into one of three ActivityCardViews handlers, chosen by the mode fixed when the
 * listener is built, so one class can serve several buttons.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityCardViewsClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityCardViews activity;

    public ActivityCardViewsClickListener(ActivityCardViews activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityCardViews.handleSaveClick(activity, view);
            case 1 -> ActivityCardViews.handleCloseClick(activity, view);
            // Any mode other than 0 or 1, including a negative one, calls handleResetClick.
            default -> ActivityCardViews.handleResetClick(activity, view);
        }
    }
}
