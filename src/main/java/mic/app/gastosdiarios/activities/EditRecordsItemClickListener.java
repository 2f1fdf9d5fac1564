/*
 * Handles a tap on a list row for ActivityEditRecords, sending it to the account item handler or
 * the category item handler. The list and dialog captured at construction travel with the parent,
 * row view, position and id, so the handler receives both the source list and the dialog for that
 * row.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class EditRecordsItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final ActivityEditRecords activity;
    /**
     * Raw ArrayList, so nothing here checks that position falls inside it or what type its
     * elements have.
     */
    public final ArrayList list;
    public final Dialog dialog;

    public EditRecordsItemClickListener(ActivityEditRecords activity, ArrayList list, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long itemId) {
        // Only 0 selects the account list handler; any other code selects the category one.
        switch (this.action) {
            case 0:
                ActivityEditRecords.onAccountItemClick(this.activity, this.list, this.dialog, parent, view, position, itemId);
                break;
            default:
                ActivityEditRecords.onCategoryItemClick(this.activity, this.list, this.dialog, parent, view, position, itemId);
                break;
        }
    }
}
