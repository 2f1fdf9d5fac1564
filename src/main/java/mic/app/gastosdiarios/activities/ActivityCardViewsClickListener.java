package mic.app.gastosdiarios.activities;

import android.view.View;

/**
 * Mode 0 saves, 1 closes; any other value resets the card views.
 */
public final class ActivityCardViewsClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityCardViews activities;

    public ActivityCardViewsClickListener(ActivityCardViews activities, int mode) {
        this.mode = mode;
        this.activities = activities;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityCardViews.handleSaveClick(activities, view);
            case 1 -> ActivityCardViews.handleCloseClick(activities, view);
            default -> ActivityCardViews.handleResetClick(activities, view);
        }
    }
}
