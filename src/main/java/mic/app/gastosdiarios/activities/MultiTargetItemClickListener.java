/*
 * Acts as a shared AdapterView item click listener for many screens, from ActivityEditCategories
 * and ActivityMain to twelve fragment classes. A code set at construction picks one of twenty-nine
 * static handlers. The owner and two extra arguments are stored as plain Object and cast to that
 * handler's parameter types only when a row is tapped, then passed along with the parent, row
 * view, position and id. The code and the three objects must therefore be chosen together when the
 * listener is built.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentIntro01;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.fragments.FragmentTrends;

public final class MultiTargetItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Selects the case below; codes 0 to 27 each name one handler, and every other value, such as
     * 28 or -1, runs onEndPeriodItemClick.
     */
    public final int action;
    /**
     * Usually the screen whose handler runs, but for code 1 it is a List handed to
     * ActivityMain.onListItemSelected.
     */
    public final Object owner;
    /**
     * Its expected type depends on the code: a View, List, ArrayList, PopupWindow or AdapterList.
     */
    public final Object firstArg;
    /**
     * Usually the Dialog the list sits in, but an AdapterAccountsSelection, List or TextView for
     * some codes; see each case.
     */
    public final Object secondArg;

    public MultiTargetItemClickListener(Object owner, Object firstArg, Object secondArg, int action) {
        this.action = action;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long itemId) {
        // A mismatch between code and argument types raises ClassCastException here at tap time;
        // for example, code 5 with a Dialog as firstArg fails because case 5 casts it to
        // PopupWindow.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onSignItemClick((ActivityEditCategories)this.owner, (View)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 1:
                // Not a screen callback: the owner slot carries a List, and the handler is a
                // static method of ActivityMain receiving that list, a TextView and a Dialog.
                ActivityMain.onListItemSelected((List)this.owner, (TextView)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 2:
                FragmentAccounts.onIncludeTotalItemClick((FragmentAccounts)this.owner, (List)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 3:
                FragmentAccounts.onCurrencyItemClick((FragmentAccounts)this.owner, (View)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 4:
                // Unlike code 2, which accepts any List, this case needs an ArrayList as firstArg.
                FragmentAccounts.onSignItemClick((FragmentAccounts)this.owner, (ArrayList)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 5:
                // Codes 5, 14, 17, 18, 23 and 26 share one shape: a PopupWindow first and a List
                // second.
                FragmentAgenda.onPopupItemClick((FragmentAgenda)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 6:
                // Codes 6, 13, 16, 19, 21 and 25 share the account selection shape: an ArrayList
                // first and an AdapterAccountsSelection second.
                FragmentAgenda.onAccountItemClick((FragmentAgenda)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 7:
                FragmentBudgets.onPeriodItemClick((FragmentBudgets)this.owner, (List)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 8:
                // Codes 8, 11, 20 and 22 take an AdapterList first and a TextView second rather
                // than a Dialog.
                FragmentBudgets.onAccountItemClick((FragmentBudgets)this.owner, (AdapterList)this.firstArg, (TextView)this.secondArg, parent, view, position, itemId);
                break;
            case 9:
                FragmentBudgets.onCategoryItemClick((FragmentBudgets)this.owner, (View)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 10:
                FragmentCurrencyFormat.onSymbolItemClick((FragmentCurrencyFormat)this.owner, (View)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 11:
                FragmentFrequentRecords.onAdapterListItemClick((FragmentFrequentRecords)this.owner, (AdapterList)this.firstArg, (TextView)this.secondArg, parent, view, position, itemId);
                break;
            case 12:
                FragmentFrequentRecords.onViewDialogItemClick((FragmentFrequentRecords)this.owner, (View)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 13:
                FragmentHome.onAccountItemClick((FragmentHome)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 14:
                FragmentHome.onPopupItemClick((FragmentHome)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 15:
                FragmentIntro01.onListItemClick((FragmentIntro01)this.owner, (List)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 16:
                FragmentMovementList.onAccountItemClick((FragmentMovementList)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 17:
                FragmentMovementList.onPopupItemClick((FragmentMovementList)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 18:
                FragmentReportByCategory.onPopupItemClick((FragmentReportByCategory)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 19:
                FragmentReportByCategory.onAccountItemClick((FragmentReportByCategory)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 20:
                FragmentReportByCategory.onAdapterListItemClick((FragmentReportByCategory)this.owner, (AdapterList)this.firstArg, (TextView)this.secondArg, parent, view, position, itemId);
                break;
            case 21:
                FragmentReportByDate.onAccountItemClick((FragmentReportByDate)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 22:
                FragmentReportByDate.onAdapterListItemClick((FragmentReportByDate)this.owner, (AdapterList)this.firstArg, (TextView)this.secondArg, parent, view, position, itemId);
                break;
            case 23:
                FragmentReportByDate.onPopupItemClick((FragmentReportByDate)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 24:
                FragmentSettings.onDialogListItemClick((FragmentSettings)this.owner, (List)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            case 25:
                FragmentTrends.onAccountItemClick((FragmentTrends)this.owner, (ArrayList)this.firstArg, (AdapterAccountsSelection)this.secondArg, parent, view, position, itemId);
                break;
            case 26:
                FragmentTrends.onPopupItemClick((FragmentTrends)this.owner, (PopupWindow)this.firstArg, (List)this.secondArg, parent, view, position, itemId);
                break;
            case 27:
                FragmentTrends.onStartPeriodItemClick((FragmentTrends)this.owner, (List)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
            default:
                // The end period case casts firstArg to ArrayList while the start period case
                // above accepts any List, so a plain List that works for code 27 fails here.
                FragmentTrends.onEndPeriodItemClick((FragmentTrends)this.owner, (ArrayList)this.firstArg, (Dialog)this.secondArg, parent, view, position, itemId);
                break;
        }
    }
}
