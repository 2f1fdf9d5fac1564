/*
 * Fills the two lines of the platform's two-line list item for each currency.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelCurrency;

/**
 * List of currencies: ISO code and symbol; the selected currency is shown in bold.
 */
public class AdapterCurrencies extends ArrayAdapter<ModelCurrency> {

    public AdapterCurrencies(Context context, List<ModelCurrency> list) {
        // text1 is the view ArrayAdapter fills with the item's toString; getView then overwrites
        // it with the ISO code.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ModelCurrency currency = getItem(position);
        TextView textIsoCode = view.findViewById(android.R.id.text1);
        TextView textSymbol = view.findViewById(android.R.id.text2);
        textIsoCode.setText(currency.getIsoCode());
        // The typeface is set in both cases, since a recycled row may still be bold from a
        // selected currency.
        textIsoCode.setTypeface(currency.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textSymbol.setText(currency.getSymbol());
        return view;
    }
}
