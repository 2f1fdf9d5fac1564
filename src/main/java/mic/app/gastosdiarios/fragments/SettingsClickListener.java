package mic.app.gastosdiarios.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Save and cancel of the password panel in settings. Both handlers receive the same labels, three
 * inputs and switch, so the cancel path can reset exactly what save would read. Kind 0 saves; any
 * other value cancels.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSettings fragment;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final Switch toggle;

    public SettingsClickListener(FragmentSettings fragment, TextView firstLabel, TextView secondLabel,
            EditText firstInput, EditText secondInput, EditText thirdInput, Switch toggle,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            FragmentSettings.onSavePasswordClick(fragment, firstLabel, secondLabel, firstInput, secondInput, thirdInput, toggle, v);
        } else {
            FragmentSettings.onCancelPasswordClick(fragment, firstLabel, secondLabel, firstInput, secondInput, thirdInput, toggle, v);
        }
    }
}
