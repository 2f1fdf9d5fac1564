package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.models.ModelCell;

/**
 * Agenda section of the main screen: scheduled payments shown by month.
 */
public class FragmentAgenda extends Fragment {

    public static void onAccountItemClick(FragmentAgenda fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onAddClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAgendaDialogClick(FragmentAgenda fragment, Cursor cursor, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAgendaItemClick(FragmentAgenda fragment, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onAgendaOptionClick(FragmentAgenda fragment, Cursor cursor, String array, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAllClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCalendarClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCellClick(FragmentAgenda fragment, ModelCell modelCell, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCloseClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFilterClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onLabelClick(FragmentAgenda fragment, String text, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onNextMonthClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onOptionsClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPaidClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPendingClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onPopupItemClick(FragmentAgenda fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        throw new UnsupportedOperationException();
    }

    public static void onPreviousMonthClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSearchClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTodayClick(FragmentAgenda fragment, View view) {
        throw new UnsupportedOperationException();
    }
}
