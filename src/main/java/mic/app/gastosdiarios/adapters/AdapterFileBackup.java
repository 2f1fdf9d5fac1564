package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelFileBackup;

/**
 * List of backups: the date on the first line; on the second, where a server backup was created
 * (type 1) or the kind of backup file (any other type).
 */
public class AdapterFileBackup extends ArrayAdapter<ModelFileBackup> {

    /**
     * Any other type shows the file format on the second line.
     */
    private static final int TYPE_SERVER = 1;

    private final int type;

    public AdapterFileBackup(Context context, List<ModelFileBackup> list, int type) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ModelFileBackup file = getItem(position);
        TextView text1 = view.findViewById(android.R.id.text1);
        TextView text2 = view.findViewById(android.R.id.text2);

        String date = file.getFileDate();
        // A missing or empty date falls back to the file name.
        text1.setText(date == null || date.isEmpty() ? file.getFileName() : date);
        text2.setText(type == TYPE_SERVER ? file.getCreatedIn() : file.getFileFormat());
        return view;
    }
}
