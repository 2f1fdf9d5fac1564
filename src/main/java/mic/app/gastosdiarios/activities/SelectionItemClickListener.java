/*
 * Serves as the item click listener for selection lists in ActivityEditCategories and four
 * fragments, routing each tap to one of six static handlers by a code fixed at construction.
 * Owner, list, text view and dialog are stored loosely typed and cast per handler, then passed
 * with the parent, row view, position and id.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.fragments.FragmentDevelopment;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;

public final class SelectionItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final Dialog dialog;
    public final Object owner;
    /**
     * Codes 0, 2 and 4 cast this to ArrayList, so they need one; codes 1, 3 and the default accept
     * any List.
     */
    public final List list;
    /**
     * Declared as TextView, but code 1 and the default cast it to EditText, so those listeners
     * must be given an EditText.
     */
    public final TextView textView;

    public SelectionItemClickListener(Object owner, List list, TextView textView, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.list = list;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long itemId) {
        // Any code above 4 or below 0, such as 5, reaches FragmentSettings.onListItemClick, so
        // owner must then be a FragmentSettings.
        switch (this.action) {
            case 0:
                ActivityEditCategories.onAccountItemClick((ActivityEditCategories)this.owner, (ArrayList)this.list, this.textView, this.dialog, parent, view, position, itemId);
                break;
            case 1:
                FragmentDevelopment.onListItemClick((FragmentDevelopment)this.owner, this.list, (EditText)this.textView, this.dialog, parent, view, position, itemId);
                break;
            case 2:
                FragmentReportByCategory.onListItemClick((FragmentReportByCategory)this.owner, (ArrayList)this.list, this.textView, this.dialog, parent, view, position, itemId);
                break;
            case 3:
                FragmentReportByDate.onExpenseItemClick((FragmentReportByDate)this.owner, this.list, this.textView, this.dialog, parent, view, position, itemId);
                break;
            case 4:
                FragmentReportByDate.onIncomeItemClick((FragmentReportByDate)this.owner, (ArrayList)this.list, this.textView, this.dialog, parent, view, position, itemId);
                break;
            default:
                FragmentSettings.onListItemClick((FragmentSettings)this.owner, this.list, (EditText)this.textView, this.dialog, parent, view, position, itemId);
                break;
        }
    }
}
