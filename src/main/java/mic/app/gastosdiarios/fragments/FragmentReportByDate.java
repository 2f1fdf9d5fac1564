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
import mic.app.gastosdiarios.models.ModelReportDouble;
import mic.app.gastosdiarios.models.ModelReportSimple;

/**
 * Report by date section of the main screen.
 */
public class FragmentReportByDate extends Fragment {

    public static int compareDoubleByAmount(ModelReportDouble first, ModelReportDouble second) {
        throw new UnsupportedOperationException();
    }

    public static int compareDoubleByDate(ModelReportDouble first, ModelReportDouble second) {
        throw new UnsupportedOperationException();
    }

    public static int compareSimpleByAmount(ModelReportSimple first, ModelReportSimple second) {
        throw new UnsupportedOperationException();
    }

    public static int compareSimpleByDate(ModelReportSimple first, ModelReportSimple second) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void handleReportDialogClick(FragmentReportByDate fragment, Cursor cursor, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentReportByDate fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentReportByDate fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onAdapterListItemClick(FragmentReportByDate fragment, AdapterList adapterList, TextView textView, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onBalanceClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onChartClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDateReportItemClick(FragmentReportByDate fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onDateRowClick(FragmentReportByDate fragment, Cursor cursor, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogAcceptClick(FragmentReportByDate fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogCancelClick(FragmentReportByDate fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEndDateClick(FragmentReportByDate fragment, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onExpensesClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onExportClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onIncomesClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentReportByDate fragment, List list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onNextPeriodClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPeriodClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPeriodItemClick(FragmentReportByDate fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentReportByDate fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onPreviousPeriodClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSearchClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSecondListItemClick(FragmentReportByDate fragment, ArrayList list, TextView textView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onShareClick(FragmentReportByDate fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onStartDateClick(FragmentReportByDate fragment, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void run0(FragmentReportByDate fragment) {
        throw new UnsupportedOperationException();
    }

    public static void run1(FragmentReportByDate fragment) {
        throw new UnsupportedOperationException();
    }
}
