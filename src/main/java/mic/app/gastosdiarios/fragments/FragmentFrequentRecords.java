package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterList;

/**
 * Frequent records section of the main screen.
 */
public class FragmentFrequentRecords extends Fragment {

    public static void dismissDeleteDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissEditDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissErrorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleRecordOptionClick(FragmentFrequentRecords fragment, View checkBoxDescription, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAction0(FragmentFrequentRecords fragment, Dialog dialog, String data, String text, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAdapterListItemClick(FragmentFrequentRecords fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onArrayItemClickCase0(FragmentFrequentRecords fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onArrayItemClickCase1(FragmentFrequentRecords fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onCase0(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase1(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase2(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase3(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase4(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase5(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase6(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase7(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCase8(FragmentFrequentRecords fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCaseA0(FragmentFrequentRecords fragment, String text, ListView listView, Button button, TextView textView, TextView textView2, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDateUpdated(FragmentFrequentRecords fragment, String date) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogClickCase0(FragmentFrequentRecords fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogClickCase1(FragmentFrequentRecords fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFrequentRecordDialogClick(Cursor cursor, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFrequentRecordItemClick(FragmentFrequentRecords fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase0(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase1(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase2(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onItemClickCase3(FragmentFrequentRecords fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onShowRecordsClick(FragmentFrequentRecords fragment, String text, ListView listView, Button button, TextView textView, TextView textView2, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onViewDialogItemClick(FragmentFrequentRecords fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void run0(FragmentFrequentRecords fragment, ProgressDialog dialog) {
        throw new UnsupportedOperationException();
    }

    public static void run1(FragmentFrequentRecords fragment, ProgressDialog dialog) {
        throw new UnsupportedOperationException();
    }
}
