package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterList;

/**
 * Budgets section of the main screen.
 */
public class FragmentBudgets extends Fragment {

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleBudgetDialogClick(FragmentBudgets fragment, Cursor cursor, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleBudgetOptionClick(FragmentBudgets fragment, View checkBoxHome, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAdapterListItemClick(FragmentBudgets fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onBudgetDialogClick(FragmentBudgets fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onBudgetDialogItemClick(FragmentBudgets fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onBudgetItemClick(FragmentBudgets fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentBudgets fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onViewDialogItemClick(FragmentBudgets fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }
}
