package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;

/**
 * Movement list section of the main screen.
 */
public class FragmentMovementList extends Fragment {

    public static void onAccountItemClick(FragmentMovementList fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onCase0(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase10(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase11(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase12(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase3(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase4(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase5(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase6(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase7(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase8(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase9(FragmentMovementList fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase0(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase1(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase2(FragmentMovementList fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onMovementDialogClick(FragmentMovementList fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onMovementItemClick(FragmentMovementList fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onMovementMenuItemClick(FragmentMovementList fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentMovementList fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void run0(FragmentMovementList fragment) {
        throw new UnsupportedOperationException();
    }

    public static void run1(FragmentMovementList fragment) {
        throw new UnsupportedOperationException();
    }
}
