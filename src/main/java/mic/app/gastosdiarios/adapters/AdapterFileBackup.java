package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelFileBackup;

/**
 * List of backups: the date on the first line; on the second, where a server backup was created
 * (type 1) or the kind of backup file (any other type).
 */
public class AdapterFileBackup extends BaseAdapter {

    private static final int TYPE_SERVER = 1;

    private final Context context;
    private final List<ModelFileBackup> list;
    private final int type;

    public AdapterFileBackup(Context context, List<ModelFileBackup> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelFileBackup getItem(int position) {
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
        ModelFileBackup file = getItem(position);
        TextView text1 = view.findViewById(android.R.id.text1);
        TextView text2 = view.findViewById(android.R.id.text2);

        String date = file.getFileDate();
        text1.setText(date == null || date.isEmpty() ? file.getFileName() : date);
        text2.setText(type == TYPE_SERVER ? file.getCreatedIn() : file.getFileFormat());
        return view;
    }
}
