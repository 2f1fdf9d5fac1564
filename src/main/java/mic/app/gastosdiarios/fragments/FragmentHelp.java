package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Help section of the main screen.
 */
public class FragmentHelp extends Fragment {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onHelpClick(FragmentHelp fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onHelpDialogClick(FragmentHelp fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }
}
