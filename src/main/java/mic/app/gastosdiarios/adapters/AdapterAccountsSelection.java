package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * List of accounts to choose from; a checked account is shown with its check mark.
 */
public class AdapterAccountsSelection extends BaseAdapter {

    private final Context context;
    private final List<String> listAccounts;
    private final List<String> listSelected;

    public AdapterAccountsSelection(Context context, List<String> listAccounts, List<String> listSelected) {
        this.context = context;
        this.listAccounts = listAccounts;
        this.listSelected = listSelected;
    }

    @Override
    public int getCount() {
        return listAccounts.size();
    }

    @Override
    public String getItem(int position) {
        return listAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        String account = getItem(position);
        CheckedTextView text = view.findViewById(android.R.id.text1);
        text.setText(account);
        text.setChecked(listSelected.contains(account));
        return view;
    }
}
