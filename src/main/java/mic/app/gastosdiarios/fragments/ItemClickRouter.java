/*
 * One item-click listener shared by several screens. kind selects the screen, fragment holds the
 * object that owns the handler, and popup holds the popup, dialog or button the list belongs to.
 * onItemClick casts both back and calls that screen's static handler with the standard item-click
 * arguments.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import mic.app.gastosdiarios.utils.MenuRecords;

public final class ItemClickRouter implements AdapterView.OnItemClickListener {
    /**
     * 0 accounts menu, 1 budgets dialog, 2 currency format dialog, 3 home menu, 4 movement list
     * menu, 5 trends options; any other value goes to MenuRecords.
     */
    public final int kind;
    public final Object fragment;
    /**
     * Its type depends on kind: a PopupWindow for 0, 3 and 4, a Button for 5, and a Dialog
     * otherwise. A mismatch throws ClassCastException on the first tap.
     */
    public final Object popup;

    public ItemClickRouter(int kind, Object fragment, Object popup) {
        this.kind = kind;
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                FragmentAccounts.onAccountMenuItemClick((FragmentAccounts) fragment, (PopupWindow) popup, parent, view, position, id);
                break;
            case 1:
                FragmentBudgets.onBudgetDialogItemClick((FragmentBudgets) fragment, (Dialog) popup, parent, view, position, id);
                break;
            case 2:
                FragmentCurrencyFormat.onFormatDialogItemClick((FragmentCurrencyFormat) fragment, (Dialog) popup, parent, view, position, id);
                break;
            case 3:
                FragmentHome.onHomeMenuItemClick((FragmentHome) fragment, (PopupWindow) popup, parent, view, position, id);
                break;
            case 4:
                FragmentMovementList.onMovementMenuItemClick((FragmentMovementList) fragment, (PopupWindow) popup, parent, view, position, id);
                break;
            case 5:
                FragmentTrends.onTrendsOptionItemClick((FragmentTrends) fragment, (Button) popup, parent, view, position, id);
                break;
            default:
                MenuRecords.onRecordsDialogItemClick((MenuRecords) fragment, (Dialog) popup, parent, view, position, id);
                break;
        }
    }
}
