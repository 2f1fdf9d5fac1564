/*
 * Forwards item clicks from FragmentMovementList lists to one of three static handlers chosen by a
 * fixed code. It passes the stored list and dialog ahead of the click's own parent, view, position
 * and id.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A class used to implement the onItemClickListeners on {@link FragmentMovementList}.
 */
public final class MovementListItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentMovementList fragment;
    /**
     * The list object the listener was built with is handed to the handler along with the clicked
     * position. Its raw type leaves the element type to the handler.
     */
    public final ArrayList list;
    public final Dialog dialog;
    /**
     * 0 and 1 select their own handlers, and any other value runs onCategoryItemClick.
     */
    public final int action;

    public MovementListItemClickListener(FragmentMovementList fragment, ArrayList list, Dialog dialog,
                                         int action) {
        this.action = action;
        this.fragment = fragment;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0:
                FragmentMovementList.onPeriodItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            case 1:
                FragmentMovementList.onTypeItemClick(fragment, list, dialog, parent, view, position, id);
                break;
            default:
                FragmentMovementList.onCategoryItemClick(fragment, list, dialog, parent, view, position, id);
                break;
        }
    }

}
