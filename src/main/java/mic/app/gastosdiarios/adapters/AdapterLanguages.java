package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelLanguage;

/**
 * List of the app languages; the language in use is shown in bold.
 */
public class AdapterLanguages extends BaseAdapter {

    private final Context context;
    private final List<ModelLanguage> list;

    public AdapterLanguages(Context context, List<ModelLanguage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelLanguage getItem(int position) {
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
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ModelLanguage language = getItem(position);
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(language.getValue());
        text.setTypeface(language.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }
}
