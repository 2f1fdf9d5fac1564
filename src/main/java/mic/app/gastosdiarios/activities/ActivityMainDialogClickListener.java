/*
 * Dispatches a dialog button click to ActivityMain, passing both the activity and its dialog, and
 * picks positive, neutral or negative handling from the mode.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;

public final class ActivityMainDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityMain activity;
    public final Dialog dialog;

    public ActivityMainDialogClickListener(ActivityMain activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityMain.onDialogPositiveClick(activity, dialog, view);
            case 1 -> ActivityMain.onDialogNeutralClick(activity, dialog, view);
            // Any mode other than 0 or 1 is handled as the negative button.
            default -> ActivityMain.onDialogNegativeClick(activity, dialog, view);
        }
    }
}
