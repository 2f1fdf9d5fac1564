package mic.app.gastosdiarios.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a card of the card views list (an item_card view) as the target of its click, which
 * AdapterCardViews.onCardClick answers by opening the card's section.
 */
public class HolderChartPie extends RecyclerView.ViewHolder {

    public HolderChartPie(@NonNull View itemView) {
        // Adds nothing to RecyclerView.ViewHolder; the view is kept only as itemView.
        super(itemView);
    }

}
