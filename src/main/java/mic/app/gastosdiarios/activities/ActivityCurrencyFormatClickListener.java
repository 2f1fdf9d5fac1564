/*
 * Forwards a click to a static ActivityCurrencyFormat handler chosen by the constructor's mode,
 * passing along the held activity so the handler acts on that instance.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

/**
 * Mode 0 adds the currency; any other value closes.
 */
public final class ActivityCurrencyFormatClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityCurrencyFormat format;

    public ActivityCurrencyFormatClickListener(ActivityCurrencyFormat format, int mode) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public final void onClick(View view) {
        // The mode is final, so a listener always calls the same handler.
        switch (mode) {
            case 0 -> ActivityCurrencyFormat.handleAddClick(format, view);
            default -> ActivityCurrencyFormat.handleCloseClick(format, view);
        }
    }
}
