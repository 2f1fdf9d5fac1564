/*
 * Passes the accept or cancel button of a settings text-input dialog to FragmentSettings, together
 * with the input field and the dialog.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class SettingsEditDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSettings fragment;
    /**
     * Passed to both handlers, so cancel also receives the field that accept reads.
     */
    public final EditText input;
    public final Dialog dialog;

    public SettingsEditDialogClickListener(FragmentSettings fragment, EditText input, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            FragmentSettings.onEditAcceptClick(fragment, input, dialog, v);
        } else {
            FragmentSettings.onEditCancelClick(fragment, input, dialog, v);
        }
    }
}
