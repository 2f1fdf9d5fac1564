/*
 * Sends clicks on the password, backup and theme buttons in settings to the matching static
 * handler of FragmentSettings, with the clicked view passed through.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class SettingsButtonClickListener implements View.OnClickListener {
    /**
     * 0 password, 1 backup; any other value goes to theme.
     */
    public final int kind;
    public final FragmentSettings fragment;

    public SettingsButtonClickListener(FragmentSettings fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentSettings.onPasswordClick(fragment, v);
                break;
            case 1:
                FragmentSettings.onBackupClick(fragment, v);
                break;
            default:
                FragmentSettings.onThemeClick(fragment, v);
                break;
        }
    }
}
