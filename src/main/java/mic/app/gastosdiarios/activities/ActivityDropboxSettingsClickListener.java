/*
 * Dispatches a click to an ActivityDropboxSettings handler picked by the constructor's mode: 0
 * closes and 1 disables.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityDropboxSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDropboxSettings settings;

    public ActivityDropboxSettingsClickListener(ActivityDropboxSettings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityDropboxSettings.handleCloseClick(settings, view);
            case 1 -> ActivityDropboxSettings.handleDisableClick(settings, view);
            // Enabling is the fallback, so an unexpected mode calls handleEnableClick rather than
            // doing nothing.
            default -> ActivityDropboxSettings.handleEnableClick(settings, view);
        }
    }
}
