/*
 * Routes list item clicks from several screens to a static handler chosen by the kind fixed at
 * construction, and casts the stored owner to that handler's screen type. Every argument Android
 * passes to onItemClick (the AdapterView, the row view, the position and the row id) is forwarded
 * unchanged, so handlers see exactly what the list reported. A kind paired with an owner of
 * another type fails with ClassCastException only when an item is clicked.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import mic.app.gastosdiarios.activities.ActivityEditCategories;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    public final int kind;
    /**
     * Held as Object so one class serves all nine owner types: kind 0 needs a DialogBackups, kind
     * 1 an ActivityEditCategories, and so on in case order.
     */
    public final Object target;

    public ItemClickDispatcher(final Object owner, final int listenerKind) {
        kind = listenerKind;
        target = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        switch (kind) {
            case 0:
                DialogBackups.selectBackupAndDismiss((DialogBackups) target, adapter, view, position, id);
                break;
            case 1:
                ActivityEditCategories.onCategoryItemClick((ActivityEditCategories) target, adapter, view, position, id);
                break;
            case 2:
                FragmentAgenda.onAgendaItemClick((FragmentAgenda) target, adapter, view, position, id);
                break;
            case 3:
                FragmentBudgets.onBudgetItemClick((FragmentBudgets) target, adapter, view, position, id);
                break;
            case 4:
                FragmentCurrencyFormat.onFormatItemClick((FragmentCurrencyFormat) target, adapter, view, position, id);
                break;
            case 5:
                FragmentFrequentRecords.onFrequentRecordItemClick((FragmentFrequentRecords) target, adapter, view, position, id);
                break;
            case 6:
                FragmentMovementList.onMovementItemClick((FragmentMovementList) target, adapter, view, position, id);
                break;
            case 7:
                FragmentReportByCategory.onCategoryReportItemClick((FragmentReportByCategory) target, adapter, view, position, id);
                break;
            // Kind 8 and every value outside 0 to 7 go to the by-date report, so the owner must
            // then be a FragmentReportByDate.
            default:
                FragmentReportByDate.onDateReportItemClick((FragmentReportByDate) target, adapter, view, position, id);
                break;
        }
    }
}
