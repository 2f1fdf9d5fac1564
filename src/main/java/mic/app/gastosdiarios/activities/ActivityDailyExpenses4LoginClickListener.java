/*
 * Sends a click to ActivityDailyExpenses4Login. Mode 0 calls onBackClick, and any other value
 * calls onProgressCloseClick, each with the held activity and the clicked view.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityDailyExpenses4LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDailyExpenses4Login login;

    public ActivityDailyExpenses4LoginClickListener(ActivityDailyExpenses4Login login, int mode) {
        this.mode = mode;
        this.login = login;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityDailyExpenses4Login.onBackClick(login, view);
            default -> ActivityDailyExpenses4Login.onProgressCloseClick(login, view);
        }
    }
}
