package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelContribution;
import mic.app.gastosdiarios.utils.Theme;

/**
 * List of collaborators and translators, one line each.
 */
public class AdapterContribution extends ArrayAdapter<ModelContribution> {

    /**
     * The theme's text colour; the theme can't change while the list shows.
     */
    private final int textColor;

    public AdapterContribution(Context context, List<ModelContribution> list) {
        super(context, android.R.layout.simple_list_item_1, list);
        textColor = new Theme(context, null).getTextColor();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super fills the row with the item's toString; getText replaces it below.
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setText(getItem(position).getText());
        // Set on every bind, using the colour read once in the constructor.
        text.setTextColor(textColor);
        return text;
    }
}
