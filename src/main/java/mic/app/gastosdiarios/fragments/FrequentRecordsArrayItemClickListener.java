/*
 * Forwards item clicks from a FragmentFrequentRecords list to one of two static handlers. It
 * passes the list and dialog stored at construction ahead of the click's own parent, view,
 * position and id. The list has a raw type, so the handler decides what its elements are.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A class used to implement the onItemClickListeners on {@link FragmentFrequentRecords}.
 */
public final class FrequentRecordsArrayItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentFrequentRecords fragment;
    /**
     * The field keeps the reference it was given, so the handler sees the list's contents as they
     * are at click time.
     */
    public final ArrayList list;
    public final Dialog dialog;
    /**
     * 0 runs onCategoryArrayItemClick, and any other value runs onAccountArrayItemClick.
     */
    public final int action;

    public FrequentRecordsArrayItemClickListener(FragmentFrequentRecords fragment, ArrayList list,
                                                 Dialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0:
                FragmentFrequentRecords.onCategoryArrayItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            default:
                FragmentFrequentRecords.onAccountArrayItemClick(fragment, list, dialog, parent, view, position, id);
                break;
        }
    }

}
