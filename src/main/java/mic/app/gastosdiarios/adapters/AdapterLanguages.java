package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelLanguage;

/**
 * List of the app languages; the language in use is shown in bold.
 */
public class AdapterLanguages extends ArrayAdapter<ModelLanguage> {

    public AdapterLanguages(Context context, List<ModelLanguage> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelLanguage language = getItem(position);
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setText(language.getValue());
        text.setTypeface(language.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return text;
    }
}
