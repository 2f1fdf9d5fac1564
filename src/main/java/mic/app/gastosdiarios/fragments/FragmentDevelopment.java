package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Development options page of ActivityDevelopment.
 */
public class FragmentDevelopment extends Fragment {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCase0(FragmentDevelopment fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentDevelopment fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentDevelopment fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentDevelopment fragment, List list, EditText editText, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onSubmitClick(FragmentDevelopment fragment, EditText editText, View view) {
        throw new UnsupportedOperationException();
    }
}
