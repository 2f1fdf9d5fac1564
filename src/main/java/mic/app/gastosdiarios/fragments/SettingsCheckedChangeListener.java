/*
 * Sends toggles of the settings switches to the matching static handler of FragmentSettings,
 * passing the switch and its new checked state.
 */
package mic.app.gastosdiarios.fragments;

import android.widget.CompoundButton;

public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 password, 1 notifications, 2 backup; any other value goes to reminder.
     */
    public final int kind;
    public final FragmentSettings fragment;

    public SettingsCheckedChangeListener(FragmentSettings fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                FragmentSettings.onPasswordSwitchChanged(fragment, buttonView, isChecked);
                break;
            case 1:
                FragmentSettings.onNotificationsSwitchChanged(fragment, buttonView, isChecked);
                break;
            case 2:
                FragmentSettings.onBackupSwitchChanged(fragment, buttonView, isChecked);
                break;
            default:
                FragmentSettings.onReminderSwitchChanged(fragment, buttonView, isChecked);
                break;
        }
    }
}
