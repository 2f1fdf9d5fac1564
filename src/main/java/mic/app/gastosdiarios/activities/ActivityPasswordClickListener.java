/*
 * Forwards a click to ActivityPassword: mode 0 calls handleCounterClick, and every other mode
 * calls handleRecoverClick, each with the held activity and the view.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityPasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityPassword activity;

    public ActivityPasswordClickListener(ActivityPassword activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityPassword.handleCounterClick(activity, view);
            default -> ActivityPassword.handleRecoverClick(activity, view);
        }
    }
}
