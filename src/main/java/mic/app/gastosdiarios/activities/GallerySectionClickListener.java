/*
 * Turns a RecyclerView item click, delivered through ItemClickSupport, into a call to the gallery
 * item handler of either ActivityEditCategories or FragmentAccounts. The owner, adapter, add flag
 * and dialog are stored once and passed with the clicked position and view.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;
import mic.app.gastosdiarios.adapters.recyclerview.ItemClickSupport;
import mic.app.gastosdiarios.fragments.FragmentAccounts;

public final class GallerySectionClickListener implements ItemClickSupport.OnItemClickListener {

    public final int action;
    /**
     * Typed as Object and cast at click time: action 0 needs an ActivityEditCategories and any
     * other code needs a FragmentAccounts. A mismatch throws ClassCastException only when an item
     * is tapped, not when the listener is built.
     */
    public final Object owner;
    public final AdapterGallerySectioned adapter;
    /**
     * Handed to the handler as is; this class never branches on it.
     */
    public final boolean add;
    public final Dialog dialog;

    public GallerySectionClickListener(Object owner, AdapterGallerySectioned adapter, boolean add, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.adapter = adapter;
        this.add = add;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClicked(RecyclerView parent, int position, View view) {
        switch (action) {
            case 0:
                ActivityEditCategories.onGalleryItemClick((ActivityEditCategories)this.owner, this.adapter, this.add, this.dialog, parent, position, view);
                break;
            default:
                FragmentAccounts.onGalleryItemClick((FragmentAccounts)this.owner, this.adapter, this.add, this.dialog, parent, position, view);
                break;
        }
    }
}
