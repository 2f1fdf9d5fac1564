package mic.app.gastosdiarios.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the pie chart card of the card views list.
 */
public class HolderChartPie extends RecyclerView.ViewHolder {

    public HolderChartPie(@NonNull View itemView) {
        super(itemView);
    }

}
