/*
 * Forwards list-item selections inside a trends dialog to FragmentTrends, passing the fragment,
 * the dialog and all four AdapterView arguments unchanged; the mode code chooses between the
 * account and category handlers.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class TrendsItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentTrends trends;
    public final Dialog dialog;
    public final int mode;

    public TrendsItemClickListener(FragmentTrends trends, Dialog dialog, int mode) {
        this.mode = mode;
        this.trends = trends;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Mode 0 is accounts; 1 and any other value are categories.
        switch (mode) {
            case 0:
                FragmentTrends.onAccountItemClick(trends, dialog, parent, view, position, id);
                break;
            default:
                FragmentTrends.onCategoryItemClick(trends, dialog, parent, view, position, id);
        }
    }
}
