package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.files.BackupManager;

/**
 * Home section of the main screen.
 */
public class FragmentHome extends Fragment {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onAccountItemClick(FragmentHome fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onAction1(FragmentHome fragment, List data, BackupManager backupManager, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase0(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase3(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase4(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase5(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase6(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase7(FragmentHome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onHomeDialogClick(FragmentHome fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onHomeMenuItemClick(FragmentHome fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentHome fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }
}
