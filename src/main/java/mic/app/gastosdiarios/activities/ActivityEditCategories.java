/*
 * Lists the categories of one sign in a multiple-choice ListView backed by rows, and
 * loadCategories reloads it whenever the tab changes or a save or delete completes. The field sign
 * picks the tab. The fields editId, dialogIcon, dialogSign and dialogAccount hold the choices of
 * the open category dialog: the gallery, sign and account pickers update them and saveCategory
 * writes them. The ListView itself holds the checked positions, so they must be cleared each time
 * rows is refilled, or they would point at other categories.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.DialogClickDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.IconFactory;
import mic.app.gastosdiarios.utils.Theme;

/**
 * The expense ("-") and income ("+") categories of table_categories, one tab for each sign. Edit,
 * Delete and Select all act on the checked rows; the category dialog adds or edits one: its name,
 * icon (from the gallery), sign and account ("" for every account).
 */
public class ActivityEditCategories extends AppCompatActivity {

    private Database database;
    private Functions functions;
    private CustomDialog customDialog;
    private IconFactory iconFactory;
    private Theme theme;

    private Toolbar toolbar;
    private TextView textExpenses, textIncomes;
    private ListView listView;
    /**
     * Shares the rows list, so refilling rows and calling notifyDataSetChanged is what updates the
     * screen.
     */
    private ArrayAdapter<String[]> adapter;
    /**
     * Rows of the current tab: _id, category, icon, account.
     */
    private final List<String[]> rows = new ArrayList<>();
    /**
     * Sign of the shown tab, "-" or "+"; loadCategories also uses it to filter the query.
     */
    private String sign = "-";

    /**
     * The category dialog: the _id edited (null for a new category) and the choices made in it.
     */
    private EditText editName;
    /**
     * Icon view of the open category dialog, updated when a gallery icon is picked.
     */
    private ImageView imageIcon;
    /**
     * The dialog that saveCategory dismisses after a successful save.
     */
    private Dialog dialogCategory;
    private String editId, dialogIcon, dialogSign, dialogAccount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_categories);
        database = new Database(this);
        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        iconFactory = new IconFactory(this);

        theme = new Theme(this, findViewById(android.R.id.content));
        theme.setLayoutMain(R.id.layoutMain);
        toolbar = theme.setToolbar(R.id.toolbar);
        toolbar.setTitle(R.string.title_categories);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(new ActivityEditCategoriesClickListener(this, 0));

        int[] buttons = {R.id.buttonAdd, R.id.buttonEdit, R.id.buttonDelete, R.id.buttonSelectAll};
        for (int i = 0; i < buttons.length; i++) {
            // The buttons get listener indexes 1 to 4 in the order of this array: add, edit,
            // delete, select all.
            theme.setButton(buttons[i]).setOnClickListener(new ActivityEditCategoriesClickListener(this, i + 1));
        }
        textExpenses = theme.setTextView(R.id.textExpenses);
        textIncomes = theme.setTextView(R.id.textIncomes);
        textExpenses.setOnClickListener(new ActivityEditCategoriesClickListener(this, 5));
        textIncomes.setOnClickListener(new ActivityEditCategoriesClickListener(this, 6));

        listView = theme.setListView(R.id.listView);
        adapter = new ArrayAdapter<String[]>(this, android.R.layout.simple_list_item_multiple_choice, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base ArrayAdapter view would show the array's toString, so its text is
                // replaced with the name in row[1]; the check mark of the base layout stays.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                String[] row = rows.get(position);
                textView.setText(row[1]);
                textView.setTextColor(theme.getTextColor());
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconFactory.getIcon(row[2]), null, null, null);
                // The gap between icon and text equals the view's start padding.
                textView.setCompoundDrawablePadding(textView.getPaddingStart());
                return textView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 1));
        loadCategories();
    }

    private void closeActivity() {
        // The animation is set right after finish so the screen slides out to the right.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    private void loadCategories() {
        rows.clear();
        // Rows come ordered by number, then by name; the cursor closes when the block ends.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT _id, category, icon, account FROM table_categories WHERE sign = ? ORDER BY number, category",
                new String[]{sign})) {
            while (cursor.moveToNext()) {
                // _id and name are read by position, matching the select list; icon and account
                // are read by column name through Database.getString.
                rows.add(new String[]{cursor.getString(0), cursor.getString(1),
                        database.getString(cursor, "icon"), database.getString(cursor, "account")});
            }
        }
        // The old checks are positions in the previous rows, so they are cleared before the new
        // rows are shown.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
        // The active tab's label takes the accent colour and the other the normal text colour.
        textExpenses.setTextColor(sign.equals("-") ? theme.getAccentColor() : theme.getTextColor());
        textIncomes.setTextColor(sign.equals("+") ? theme.getAccentColor() : theme.getTextColor());
        showSelected();
    }

    private void showSelected() {
        // The subtitle shows the number of checked rows, e.g. 0 after each reload.
        toolbar.setSubtitle(getString(R.string.format_selected, listView.getCheckedItemCount()));
    }

    private List<String[]> getCheckedRows() {
        List<String[]> checked = new ArrayList<>();
        // Walks positions 0 to size-1 and keeps the rows whose item is checked, in list order.
        for (int i = 0; i < rows.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(rows.get(i));
            }
        }
        return checked;
    }

    /**
     * row null adds a category to the current tab.
     */
    private void showDialogCategory(String[] row) {
        // A null editId marks a new category, which starts with no icon, the "" account (every
        // account) and the current tab's sign.
        editId = row == null ? null : row[0];
        dialogIcon = row == null ? "" : row[2];
        dialogAccount = row == null ? "" : row[3];
        // The dialog's sign starts at the tab's sign and can be changed before saving.
        dialogSign = sign;

        dialogCategory = customDialog.buildDialog(R.layout.dialog_category, true);
        customDialog.setTitleDialog(R.id.titleDialog).setText(row == null ? R.string.new_category : R.string.edit_category);
        editName = customDialog.setEditDialog(R.id.editName);
        imageIcon = dialogCategory.findViewById(R.id.imageIcon);
        TextView textSign = customDialog.setSpinnerDialog(R.id.textSign);
        TextView textAccount = customDialog.setSpinnerDialog(R.id.textAccount);

        editName.setText(row == null ? "" : row[1]);
        imageIcon.setImageDrawable(iconFactory.getIcon(dialogIcon));
        showSign(textSign);
        showAccount(textAccount);

        imageIcon.setOnClickListener(new GenericDialogClickListener(this, dialogCategory, imageIcon, 1));
        textSign.setOnClickListener(new GenericDialogClickListener(this, textSign, dialogCategory, 2));
        textAccount.setOnClickListener(new EditCategoriesTextClickListener(this, textAccount, 0));
        TextView textStore = customDialog.setTextAccent(R.id.textStore);
        textStore.setOnClickListener(new EditCategoriesTextClickListener(this, textStore, 1));
        customDialog.setButtonDialog(R.id.buttonSave).setOnClickListener(new ActivityEditCategoriesClickListener(this, 7));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialogCategory, 8));
    }

    private void showSign(TextView textSign) {
        // Shows the tab name for the sign: expenses for "-", incomes for anything else.
        textSign.setText(getString(R.string.format_sign, getString(dialogSign.equals("-") ? R.string.categories_expenses : R.string.categories_incomes)));
    }

    private void showAccount(TextView textAccount) {
        // An empty account is shown as the "All accounts" text.
        textAccount.setText(getString(R.string.format_account, dialogAccount.isEmpty() ? getString(R.string.account_all) : dialogAccount));
    }

    /**
     * A name must be given and not be taken by another category of the same sign. A renamed
     * category keeps its movements, scheduled operations and budgets.
     */
    private void saveCategory() {
        // Surrounding spaces are dropped, so a name of only spaces counts as empty.
        String name = editName.getText().toString().trim();
        if (name.isEmpty()) {
            functions.toast(R.string.message_empty_category);
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        // With no editId, "-1" fills the _id <> ? slot; an edited category is left out of the
        // check so it may keep its own name.
        String id = editId == null ? "-1" : editId;
        // COLLATE NOCASE makes "Food" clash with "food"; only rows of the dialog's sign count, so
        // an expense and an income may share a name.
        if (DatabaseUtils.queryNumEntries(db, "table_categories", "category = ? COLLATE NOCASE AND sign = ? AND _id <> ?",
                new String[]{name, dialogSign, id}) > 0) {
            functions.toast(R.string.message_category_exists);
            return;
        }
        ContentValues values = new ContentValues();
        // The same values serve the insert and the update; number and selected are added only for
        // a new row.
        values.put("account", dialogAccount);
        values.put("category", name);
        values.put("icon", dialogIcon);
        values.put("sign", dialogSign);
        if (editId == null) {
            // New categories go last: number becomes the largest number plus one, or 1 when the
            // table is empty.
            values.put("number", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(number), 0) + 1 FROM table_categories", null));
            values.put("selected", 0);
            db.insert("table_categories", null, values);
        } else {
            // The old name is read before the update overwrites it, because the renames below
            // match on it.
            String oldName = DatabaseUtils.stringForQuery(db, "SELECT category FROM table_categories WHERE _id = ?", new String[]{editId});
            db.update("table_categories", values, "_id = ?", new String[]{editId});
            ContentValues renamed = new ContentValues();
            renamed.put("category", name);
            // Movements and scheduled rows are matched on the old name and the tab's sign, which
            // is the sign the edited row had when it was loaded.
            db.update("table_movements", renamed, "category = ? AND sign = ?", new String[]{oldName, sign});
            db.update("table_automatics", renamed, "category = ? AND sign = ?", new String[]{oldName, sign});
            // Budgets are matched on the name alone.
            db.update("table_budgets", renamed, "category = ?", new String[]{oldName});
        }
        // The dialog closes only after the save goes through; a rejected name keeps it open.
        dialogCategory.dismiss();
        functions.toast(R.string.message_category_saved);
        // Reloads the current tab, which also clears the checks.
        loadCategories();
    }

    // ============================================
    // CLICK LISTENERS
    // ============================================

    public static void handleBackClick(ActivityEditCategories activity, View view) {
        activity.closeActivity();
    }

    public static void handleAddClick(ActivityEditCategories activity, View view) {
        activity.showDialogCategory(null);
    }

    public static void handleEditClick(ActivityEditCategories activity, View view) {
        List<String[]> checked = activity.getCheckedRows();
        // Exactly one checked row is needed; zero or several show the attention dialog.
        if (checked.size() == 1) {
            activity.showDialogCategory(checked.get(0));
        } else {
            activity.customDialog.showDialog(R.string.message_select_one, "", R.layout.dialog_attention);
        }
    }

    public static void handleDeleteClick(ActivityEditCategories activity, View view) {
        // The count only builds the question; the rows to delete are read again when the delete is
        // confirmed.
        int count = activity.getCheckedRows().size();
        if (count == 0) {
            activity.customDialog.showDialog(R.string.message_select_categories, "", R.layout.dialog_attention);
            return;
        }
        CustomDialog customDialog = activity.customDialog;
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        customDialog.setTextDialog(R.id.textBody).setText(activity.getString(R.string.question_delete_categories, count));
        // OK and Cancel get indexes 0 and 1 of the same listener class, with the confirm dialog.
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new EditCategoriesClickListener(activity, dialog, 0));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new EditCategoriesClickListener(activity, dialog, 1));
    }

    /**
     * Checks every row, or none when all were checked.
     */
    public static void handleSelectAllClick(ActivityEditCategories activity, View view) {
        // e.g. with 3 of 5 checked all 5 get checked, with 5 of 5 all get unchecked, and with no
        // rows nothing changes.
        boolean check = activity.listView.getCheckedItemCount() < activity.rows.size();
        for (int i = 0; i < activity.rows.size(); i++) {
            activity.listView.setItemChecked(i, check);
        }
        activity.showSelected();
    }

    public static void handleExpensesClick(ActivityEditCategories activity, View view) {
        // Switching tabs reloads rows and clears the checks.
        activity.sign = "-";
        activity.loadCategories();
    }

    public static void handleIncomesClick(ActivityEditCategories activity, View view) {
        activity.sign = "+";
        activity.loadCategories();
    }

    /**
     * Save of the category dialog.
     */
    public static void handleSaveClick(ActivityEditCategories activity, View view) {
        activity.saveCategory();
    }

    /**
     * The list checks the row itself; the count of checked rows is shown.
     */
    public static void onCategoryItemClick(ActivityEditCategories activity, AdapterView<?> parent, View view,
                                           int position, long id) {
        activity.showSelected();
    }

    // ============================================
    // DIALOG LISTENERS
    // ============================================

    /**
     * The icon of the category dialog opens the gallery.
     */
    public static void handleIconClick(ActivityEditCategories activity, Dialog dialog, View imageIcon, View view) {
        // editId == null is passed, which is true when the dialog adds a category.
        AdapterGallerySectioned.showDialog(activity, activity.customDialog, activity, activity.editId == null, 0, 10);
    }

    /**
     * The sign of the category dialog: a list of expense and income.
     */
    public static void handleSignClick(ActivityEditCategories activity, TextView textView, Dialog dialog, View view) {
        // Expenses come first and incomes second; onSignItemClick depends on this order.
        Dialog dialogSigns = activity.customDialog.buildListDialog(Arrays.asList(activity.getString(R.string.categories_expenses), activity.getString(R.string.categories_incomes)));
        ListView listSigns = dialogSigns.findViewById(R.id.listView);
        listSigns.setOnItemClickListener(new MultiTargetItemClickListener(activity, textView, dialogSigns, 0));
    }

    /**
     * Delete confirmed: the checked categories are deleted.
     */
    public static void onDeleteConfirmClick(ActivityEditCategories activity, Dialog dialog, View view) {
        SQLiteDatabase db = activity.database.getWritableDatabase();
        // The list's checks are unchanged while the question is open, so these are the rows
        // counted in it.
        for (String[] row : activity.getCheckedRows()) {
            db.delete("table_categories", "_id = ?", new String[]{row[0]});
        }
        dialog.dismiss();
        // Reloading refreshes the tab and resets the checks and the subtitle.
        activity.loadCategories();
    }

    public static void onDeleteCancelClick(ActivityEditCategories activity, Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The account of the category dialog: a list of every account and "All accounts".
     */
    public static void onAccountClick(ActivityEditCategories activity, TextView textView, View view) {
        ArrayList<String> accounts = new ArrayList<>();
        // "All accounts" is position 0, so the account rows start at 1.
        accounts.add(activity.getString(R.string.account_all));
        accounts.addAll(activity.database.getList("SELECT account FROM table_accounts ORDER BY account"));
        Dialog dialogAccounts = activity.customDialog.buildListDialog(accounts);
        ListView listAccounts = dialogAccounts.findViewById(R.id.listView);
        // The list and the label go with the listener so the picked account can be stored and
        // shown.
        listAccounts.setOnItemClickListener(new SelectionItemClickListener(activity, accounts, textView, dialogAccounts, 0));
    }

    /**
     * "More icons" of the category dialog opens the store of icon packs.
     */
    public static void onStoreClick(ActivityEditCategories activity, TextView textView, View view) {
        // Opens the store screen over the category dialog, which this does not dismiss.
        activity.startActivity(new Intent(activity, ActivityStore.class));
    }

    /**
     * An icon of the gallery becomes the icon of the category dialog; section titles do nothing.
     */
    public static void onGalleryItemClick(ActivityEditCategories activity, AdapterGallerySectioned adapter,
                                          boolean add, Dialog dialog, RecyclerView recyclerView,
                                          int position, View view) {
        String icon = adapter.getItem(position);
        if (icon != null) {
            // The icon is kept in dialogIcon and reaches the table only when the dialog is saved.
            activity.dialogIcon = icon;
            activity.imageIcon.setImageDrawable(activity.iconFactory.getIcon(icon));
            dialog.dismiss();
        }
    }

    public static void onAccountItemClick(ActivityEditCategories activity, ArrayList<?> list, TextView textView,
                                          Dialog dialog, AdapterView<?> parent, View view,
                                          int position, long id) {
        // Position 0 is "All accounts" and is stored as "", which showAccount turns back into that
        // text.
        activity.dialogAccount = position == 0 ? "" : (String) list.get(position);
        activity.showAccount(textView);
        dialog.dismiss();
    }

    public static void onSignItemClick(ActivityEditCategories activity, View textSign, Dialog dialog,
                                       AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of the list built in handleSignClick is expenses.
        activity.dialogSign = position == 0 ? "-" : "+";
        activity.showSign((TextView) textSign);
        dialog.dismiss();
    }

    /**
     * Only dismisses the dialog it is given; closeDialog, cancelDialog, onCancelClick and
     * onCloseClick below do the same.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
