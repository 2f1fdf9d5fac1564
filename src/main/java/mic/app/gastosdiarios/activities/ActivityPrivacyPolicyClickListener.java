/*
 * Routes a click to one of four ActivityPrivacyPolicy handlers, selected by a mode set at
 * construction and passed the held activity.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityPrivacyPolicyClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityPrivacyPolicy activity;

    public ActivityPrivacyPolicyClickListener(ActivityPrivacyPolicy activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityPrivacyPolicy.handleAgreeClick(activity, view);
            case 1 -> ActivityPrivacyPolicy.handleDisagreeClick(activity, view);
            case 2 -> ActivityPrivacyPolicy.handlePrivacyClick(activity, view);
            // Modes outside 0 to 2 all call handleTermsClick, so it is the fallback for unexpected
            // values.
            default -> ActivityPrivacyPolicy.handleTermsClick(activity, view);
        }
    }
}
