package mic.app.gastosdiarios.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * The options menu of a record.
 */
public class MenuRecords {

    public static void onMenuDialogClick(MenuRecords menuRecords, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onRecordsDialogItemClick(MenuRecords menuRecords, Dialog dialog, AdapterView<?> parent,
                                                View view, int position, long id) {
        throw new UnsupportedOperationException();
    }
}
