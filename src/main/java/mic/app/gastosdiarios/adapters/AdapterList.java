package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain list of texts, one line each.
 */
public class AdapterList extends ArrayAdapter<String> {

    public AdapterList(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
