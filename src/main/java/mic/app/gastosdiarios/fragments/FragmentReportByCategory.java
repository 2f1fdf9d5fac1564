package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * Report by category section of the main screen.
 */
public class FragmentReportByCategory extends Fragment {

    public static int compareCategoriesByAmount(ModelReportCategory first, ModelReportCategory second) {
        throw new UnsupportedOperationException();
    }

    public static int compareCategoriesByName(ModelReportCategory first, ModelReportCategory second) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleReportDialogClick(FragmentReportByCategory fragment, Cursor cursor, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentReportByCategory fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onAdapterListItemClick(FragmentReportByCategory fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onCase0(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase10(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase11(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase12(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase13(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase14(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase15(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase3(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase4(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase5(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase6(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase7(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase8(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase9(FragmentReportByCategory fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryReportItemClick(FragmentReportByCategory fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryRowClick(FragmentReportByCategory fragment, Cursor cursor, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogClickCase0(FragmentReportByCategory fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogClickCase1(FragmentReportByCategory fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogItemClickCase0(FragmentReportByCategory fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogItemClickCase1(FragmentReportByCategory fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase0(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase1(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase2(int position, long id, Dialog dialog, View view, AdapterView<?> parent, TextView textView, List list, FragmentReportByCategory fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentReportByCategory fragment, ArrayList list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentReportByCategory fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onTextClickCase0(FragmentReportByCategory fragment, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTextClickCase1(FragmentReportByCategory fragment, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void run0(FragmentReportByCategory fragment) {
        throw new UnsupportedOperationException();
    }

    public static void run1(FragmentReportByCategory fragment) {
        throw new UnsupportedOperationException();
    }
}
