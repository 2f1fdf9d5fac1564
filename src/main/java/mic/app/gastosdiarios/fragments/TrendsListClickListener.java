/*
 * Hands a stored list to one of two FragmentTrends selection handlers when a view is clicked; the
 * list is kept by reference, so changes made to it after construction are seen by the handler.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

import java.util.ArrayList;

public final class TrendsListClickListener implements View.OnClickListener {

    public final FragmentTrends trends;
    public final ArrayList list;
    public final int mode;

    public TrendsListClickListener(FragmentTrends trends, ArrayList list, int mode) {
        this.mode = mode;
        this.trends = trends;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                FragmentTrends.onSelectAccountsClick(trends, list, view);
                break;
            default:
                FragmentTrends.onSelectCategoriesClick(trends, list, view);
        }
    }
}
