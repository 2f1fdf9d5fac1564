package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A class used to implement the onItemClickListeners on {@link FragmentFrequentRecords}.
 */
public final class FrequentRecordsItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The fragment, list and dialog are passed through unchanged, and the handler gets them on
     * every click.
     */
    public final FragmentFrequentRecords fragment;
    public final List list;
    public final Dialog dialog;
    /**
     * 0 to 2 select their own handlers, and every other value runs onFilterItemClick.
     */
    public final int action;

    public FrequentRecordsItemClickListener(FragmentFrequentRecords fragment, List list,
                                            Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adding a handler means adding a case before the default, because any unlisted code
        // already reaches onFilterItemClick.
        switch (action) {
            case 0:
                // The position is passed through as the adapter reports it, so any bounds check
                // against the list happens in the handler.
                FragmentFrequentRecords.onSignItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            case 1:
                FragmentFrequentRecords.onAccountItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            case 2:
                FragmentFrequentRecords.onCategoryItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            default:
                FragmentFrequentRecords.onFilterItemClick(fragment, list, dialog, parent, view, position, id);
                break;
        }
    }

}
