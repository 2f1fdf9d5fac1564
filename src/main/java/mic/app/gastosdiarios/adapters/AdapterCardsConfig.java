/*
 * Each row is bound straight to its card's values: the check box writes show into them as 1 or 0,
 * and the period text asks the activity for its period dialog.
 */
package mic.app.gastosdiarios.adapters;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityCardViews;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * The cards of the card views settings: a tick shows the card on the home, its period opens the
 * dialog of periods. Changes stay in the cards' values until saved.
 */
public class AdapterCardsConfig extends ArrayAdapter<ContentValues> {

    private final ActivityCardViews activity;

    public AdapterCardsConfig(ActivityCardViews activity, List<ContentValues> cards) {
        super(activity, R.layout.row_card_config, cards);
        this.activity = activity;
    }

    public static int compareCategories(ModelReportCategory category1, ModelReportCategory category2) {
        // Same order as the home cards: larger amounts first, then by name.
        return AdapterCardViews.compareCategories(category1, category2);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.row_card_config, parent, false);
        ContentValues card = getItem(position);
        CheckBox checkShow = view.findViewById(R.id.checkShow);
        // Cleared first because on a recycled row setChecked would otherwise fire the previous
        // card's listener and write show into that card.
        checkShow.setOnCheckedChangeListener(null);
        checkShow.setText(AdapterCardViews.getCardName(activity, card));
        // show must be present; its Integer is unboxed and compared with 1.
        checkShow.setChecked(card.getAsInteger("show") == 1);
        // The lambda keeps this card, so a tick changes only the card of this row.
        checkShow.setOnCheckedChangeListener((button, isChecked) -> card.put("show", isChecked ? 1 : 0));
        TextView textPeriod = view.findViewById(R.id.textPeriod);
        textPeriod.setText(AdapterCardViews.getPeriodName(activity, card.getAsString("period")));
        textPeriod.setOnClickListener(v -> activity.showDialogPeriod(card));
        return view;
    }
}
