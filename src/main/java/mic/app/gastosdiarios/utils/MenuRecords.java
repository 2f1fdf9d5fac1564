/*
 * Shows a list dialog of four record kinds on the main activity and opens the section of the
 * chosen one. TITLES gives the rows and SECTIONS the targets, matched by position. A close button
 * is added under the list.
 */
package mic.app.gastosdiarios.utils;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.fragments.ItemClickRouter;

/**
 * The menu of records of the home's floating button: each kind of record opens its section.
 */
public class MenuRecords {

    /**
     * Kept in the same order as TITLES: the row at position 1, add income, opens
     * SECTION_ADD_INCOME. Both arrays must change together.
     */
    private static final int[] SECTIONS = {ActivityMain.SECTION_ADD_EXPENSE, ActivityMain.SECTION_ADD_INCOME,
            ActivityMain.SECTION_TRANSFER, ActivityMain.SECTION_FREQUENT_RECORDS};
    private static final int[] TITLES = {R.string.section_add_expense, R.string.section_add_income,
            R.string.section_transfer, R.string.section_frequent_records};

    private final ActivityMain activity;

    public MenuRecords(ActivityMain activity) {
        this.activity = activity;
    }

    public void show() {
        List<String> titles = new ArrayList<>();
        for (int title : TITLES) titles.add(activity.getString(title));
        Dialog dialog = new CustomDialog(activity).buildListDialog(titles);
        ListView listView = dialog.findViewById(R.id.listView);
        listView.setOnItemClickListener(new ItemClickRouter(-1, this, dialog));

        // The close button is created in code and added to the list's parent, which must be a
        // ViewGroup for the cast to hold.
        Button buttonClose = new Button(activity);
        buttonClose.setText(R.string.button_close);
        buttonClose.setOnClickListener(new ClickDispatcher(28, this, dialog));
        ((ViewGroup) listView.getParent()).addView(buttonClose);
    }

    public static void onMenuDialogClick(MenuRecords menuRecords, Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Closes the menu before switching section. The position indexes SECTIONS directly, so the
     * list must not hold more rows than SECTIONS has entries.
     */
    public static void onRecordsDialogItemClick(MenuRecords menuRecords, Dialog dialog, AdapterView<?> parent,
                                                View view, int position, long id) {
        dialog.dismiss();
        menuRecords.activity.showSection(SECTIONS[position]);
    }
}
