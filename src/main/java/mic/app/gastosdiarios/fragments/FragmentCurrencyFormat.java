package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Currency format page of ActivityCurrencyFormat: symbol, separators and decimals.
 */
public class FragmentCurrencyFormat extends Fragment {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissErrorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleFormatOptionClick(FragmentCurrencyFormat fragment, Dialog dialog, View symbolView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleSeparatorClick(FragmentCurrencyFormat fragment, String separator, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(FragmentCurrencyFormat fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCurrencyAdded(FragmentCurrencyFormat fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onDecimalSeparatorClick(FragmentCurrencyFormat fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFormatDialogItemClick(FragmentCurrencyFormat fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onFormatItemClick(FragmentCurrencyFormat fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onGroupSeparatorClick(FragmentCurrencyFormat fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSaveClick(FragmentCurrencyFormat fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShowDecimalsChanged(FragmentCurrencyFormat fragment, CompoundButton buttonView, boolean isChecked) {
        throw new UnsupportedOperationException();
    }

    public static void onShowSymbolChanged(FragmentCurrencyFormat fragment, CompoundButton buttonView, boolean isChecked) {
        throw new UnsupportedOperationException();
    }

    public static void onSymbolClick(FragmentCurrencyFormat fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onViewDialogItemClick(FragmentCurrencyFormat fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void refreshList(FragmentCurrencyFormat fragment, ListView listView) {
        throw new UnsupportedOperationException();
    }
}
