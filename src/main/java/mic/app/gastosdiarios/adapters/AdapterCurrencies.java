package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelCurrency;

/**
 * List of currencies: ISO code and symbol; the selected currency is shown in bold.
 */
public class AdapterCurrencies extends BaseAdapter {

    private final Context context;
    private final List<ModelCurrency> list;

    public AdapterCurrencies(Context context, List<ModelCurrency> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelCurrency getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ModelCurrency currency = getItem(position);
        TextView textIsoCode = view.findViewById(android.R.id.text1);
        TextView textSymbol = view.findViewById(android.R.id.text2);
        textIsoCode.setText(currency.getIsoCode());
        textIsoCode.setTypeface(currency.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textSymbol.setText(currency.getSymbol());
        return view;
    }
}
