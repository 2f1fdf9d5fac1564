package mic.app.gastosdiarios.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The enabled and disabled choices of the password dialog in settings. Both handlers receive the
 * same labels, three inputs and switch, so disabling can reset exactly what enabling would use.
 * Kind 0 enables; any other value disables.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSettings fragment;
    public final TextView textEnabled;
    public final TextView textDisabled;
    public final EditText editPassword1;
    public final EditText editPassword2;
    public final EditText editEmail;
    public final Switch switchBiometric;

    public SettingsClickListener(FragmentSettings fragment, TextView textEnabled, TextView textDisabled,
            EditText editPassword1, EditText editPassword2, EditText editEmail, Switch switchBiometric,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.textEnabled = textEnabled;
        this.textDisabled = textDisabled;
        this.editPassword1 = editPassword1;
        this.editPassword2 = editPassword2;
        this.editEmail = editEmail;
        this.switchBiometric = switchBiometric;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            FragmentSettings.onPasswordEnabledClick(fragment, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric, v);
        } else {
            FragmentSettings.onPasswordDisabledClick(fragment, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric, v);
        }
    }
}
