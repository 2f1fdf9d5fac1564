package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * List of accounts to choose from; a checked account is shown with its check mark.
 */
public class AdapterAccountsSelection extends ArrayAdapter<String> {

    private final List<String> listSelected;

    public AdapterAccountsSelection(Context context, List<String> listAccounts, List<String> listSelected) {
        super(context, android.R.layout.simple_list_item_multiple_choice, listAccounts);
        // Kept by reference, so toggle changes the caller's list.
        this.listSelected = listSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView text = (CheckedTextView) super.getView(position, convertView, parent);
        // The checked state is set on every bind because rows are recycled.
        text.setChecked(listSelected.contains(getItem(position)));
        return text;
    }

    /**
     * Checks the account at the position (adds it to the checked list given), or unchecks it when it
     * was checked.
     */
    public void toggle(int position) {
        String account = getItem(position);
        // remove returns false when the account is absent, and then it is added. A duplicate loses
        // only one entry.
        if (!listSelected.remove(account)) listSelected.add(account);
        notifyDataSetChanged();
    }
}
