package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;

/**
 * Accounts section of the main screen: the list of accounts, their balances and the transfers
 * between them.
 */
public class FragmentAccounts extends Fragment {

    public static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissProgress(FragmentAccounts fragment, ProgressDialog progressDialog) {
        throw new UnsupportedOperationException();
    }

    public static void finishWithMessage(FragmentAccounts fragment, String text, ProgressDialog progressDialog) {
        throw new UnsupportedOperationException();
    }

    public static void handleAccountDialogClick(FragmentAccounts fragment, Dialog dialog, View typeView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountMenuItemClick(FragmentAccounts fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCase0(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase10(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase11(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase3(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase4(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase5(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase6(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase7(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase8(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase9(FragmentAccounts fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogClickCase0(FragmentAccounts fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogClickCase1(FragmentAccounts fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onExchangeRateResult(FragmentAccounts fragment, ImageView imageView, String text, EditText editText, Boolean success, String message, double result) {
        throw new UnsupportedOperationException();
    }

    public static void onFinish(FragmentAccounts fragment, Boolean error, String name, double result) {
        throw new UnsupportedOperationException();
    }

    public static void onGalleryItemClick(FragmentAccounts fragment, AdapterGallerySectioned adapterGallerySectioned, boolean add, Dialog dialog, RecyclerView parent, int position, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentAccounts fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onRequestExchangeRateClick(FragmentAccounts fragment, ImageView imageView, EditText editText, String text, String valueA, String valueB, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSecondListItemClick(FragmentAccounts fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeSet(FragmentAccounts fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        throw new UnsupportedOperationException();
    }

    public static void onUpdateDate(FragmentAccounts fragment, String date) {
        throw new UnsupportedOperationException();
    }

    public static void onUpdateResult(FragmentAccounts fragment, String result) {
        throw new UnsupportedOperationException();
    }

    public static void onViewDialogItemClick(FragmentAccounts fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void refreshAccountsList(FragmentAccounts fragment, ListView listView) {
        throw new UnsupportedOperationException();
    }

    public static void run1(FragmentAccounts fragment) {
        throw new UnsupportedOperationException();
    }

    public static void run2(FragmentAccounts fragment) {
        throw new UnsupportedOperationException();
    }

    public void updateOnBackground() {
        throw new UnsupportedOperationException();
    }
}
