package mic.app.gastosdiarios.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.graphics.ViewGraphics;

/**
 * Holds the pie chart card of the card views list: its title and its chart (a ViewGraphics in
 * pie mode).
 */
public class HolderChartPie extends RecyclerView.ViewHolder {

    public final TextView textTitle;
    public final ViewGraphics viewGraphics;

    public HolderChartPie(@NonNull View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.textTitle);
        viewGraphics = itemView.findViewById(R.id.viewGraphics);
    }

}
