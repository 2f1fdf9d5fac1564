package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * Trends section of the main screen.
 */
public class FragmentTrends extends Fragment {

    public static int compareCategories(ModelReportCategory first, ModelReportCategory second) {
        throw new UnsupportedOperationException();
    }

    public static void loadChartData(FragmentTrends fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentTrends fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentTrends fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountsClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoriesClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryItemClick(FragmentTrends fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onChartTypeClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogAcceptClick(FragmentTrends fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogCancelClick(FragmentTrends fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogCloseClick(FragmentTrends fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEndDateClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onHelpClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(FragmentTrends fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onNextClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onOptionClearClick(FragmentTrends fragment, TextView textView, int index, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onOptionSelectedClick(FragmentTrends fragment, TextView textView, int index, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPeriodClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentTrends fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onPreviousClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSecondListItemClick(FragmentTrends fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onSelectAccountsClick(FragmentTrends fragment, ArrayList list, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSelectCategoriesClick(FragmentTrends fragment, ArrayList list, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onShareClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onStartDateClick(FragmentTrends fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTrendsOptionItemClick(FragmentTrends fragment, Button button, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void showChart(FragmentTrends fragment) {
        throw new UnsupportedOperationException();
    }
}
