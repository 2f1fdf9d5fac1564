/*
 * Maps a click to one of five ActivityDailyExpenses4 handlers by a mode set once at construction.
 * Modes 0 to 3 each pick their own handler, and every other value sends.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityDailyExpenses4ClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDailyExpenses4 expenses;

    public ActivityDailyExpenses4ClickListener(ActivityDailyExpenses4 expenses, int mode) {
        this.mode = mode;
        this.expenses = expenses;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityDailyExpenses4.onBackClick(expenses, view);
            case 1 -> ActivityDailyExpenses4.onGooglePlayClick(expenses, view);
            case 2 -> ActivityDailyExpenses4.onOpenDailyExpenses4Click(expenses, view);
            case 3 -> ActivityDailyExpenses4.onSignOutClick(expenses, view);
            // Values of 4 and above, and negative values, all reach onSendClick.
            default -> ActivityDailyExpenses4.onSendClick(expenses, view);
        }
    }
}
