/*
 * Holds the format choices as pending state: the chosen currency's ISO code and symbol come from
 * the database, and the separator, symbol and decimals settings come from preferences. Dialogs and
 * switches change only the private fields, and showValues redraws the labels after each change.
 * Nothing is written until save, so Cancel leaves the stored format as it was. The public static
 * handlers take the fragment as an argument and read or write its private fields directly. Save
 * updates the selected currency, its symbol row and four preferences, then shows a sample amount
 * formatted the new way.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.dispatch.RunnableDispatcher;
import app.listeners.ItemClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityCurrencyFormat;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterCurrencies;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCurrency;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Currency format page of ActivityCurrencyFormat: symbol, separators and decimals.
 * <p>
 * The choices are kept here until Save writes them where Currency reads them: the preferences
 * currency_format (0 "1,234.50", 1 "1.234,50"), decimals_number (0 hides the decimals),
 * symbol_visible and currency_symbol, and the symbol of the chosen currency in table_currencies.
 */
@SuppressWarnings("UseSwitchCompatOrMaterialCode")
public class FragmentCurrencyFormat extends Fragment {

    /**
     * Offered by showDialogDecimals; onFormatDialogItemClick parses the picked entry with
     * Integer.parseInt, so each entry must be plain integer text.
     */
    private static final String[] DECIMALS = {"2", "3", "4", "5", "6"};
    /**
     * Amount formatted in the saved message; it has four integer digits and a fraction, so both
     * the group and the decimal separator can show.
     */
    private static final double SAMPLE = 1234.5;

    private Context context;
    private Database database;
    private SharedPreferences preferences;
    private CustomDialog customDialog;

    private ListView listView;
    private TextView textSymbol, textDecimalSeparator, textGroupSeparator;
    private Switch switchDecimals;

    /**
     * Pending choice: the currency picked in the list and the symbol for it, written only by save.
     */
    private String isoCode, symbol;
    /**
     * commaDecimal true means "," is the decimal separator and "." the group one. editingDecimal
     * records which separator the open separator dialog is for.
     */
    private boolean commaDecimal, showSymbol, showDecimals, editingDecimal;
    /**
     * Kept as a real count even while decimals are hidden, so turning them back on shows a number;
     * save stores 0 in its place when showDecimals is false.
     */
    private int decimals;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currency_format, container, false);
        context = requireContext();
        database = new Database(context);
        preferences = new Functions(context).getSharedPreferences();
        customDialog = new CustomDialog(context);

        Theme theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        listView = theme.setListView(R.id.listView);
        textSymbol = theme.setSpinner(R.id.textSymbol);
        textDecimalSeparator = theme.setSpinner(R.id.textDecimalSeparator);
        textGroupSeparator = theme.setSpinner(R.id.textGroupSeparator);
        Switch switchSymbol = (Switch) theme.setTextView(R.id.switchSymbol);
        switchDecimals = (Switch) theme.setTextView(R.id.switchDecimals);

        // The currencies are created on first use, so getISOCode and the list below have rows to
        // read.
        if (database.isTableEmpty("table_currencies")) {
            database.createCurrencies();
        }
        isoCode = database.getISOCode();
        symbol = database.getSymbolFromIsoCode(isoCode);
        // Only the stored value 1 means comma decimal; 0, a missing key or any other number reads
        // as point decimal.
        commaDecimal = preferences.getInt("currency_format", 0) == 1;
        showSymbol = preferences.getBoolean("symbol_visible", false);
        // A stored 0 means decimals are hidden. The count then falls back to 2: stored 0 gives
        // showDecimals false and decimals 2, while stored 4 gives true and 4.
        decimals = preferences.getInt("decimals_number", 2);
        showDecimals = decimals > 0;
        if (!showDecimals) {
            decimals = 2;
        }

        // The stored state is shown before the listeners are set, so it opens no dialog.
        switchSymbol.setChecked(showSymbol);
        switchDecimals.setChecked(showDecimals);
        switchSymbol.setOnCheckedChangeListener(new CurrencyFormatCheckedListener(this, 0));
        switchDecimals.setOnCheckedChangeListener(new CurrencyFormatCheckedListener(this, 1));
        textSymbol.setOnClickListener(new CurrencyFormatClickListener(this, 0));
        textDecimalSeparator.setOnClickListener(new CurrencyFormatClickListener(this, 1));
        textGroupSeparator.setOnClickListener(new CurrencyFormatClickListener(this, 2));
        theme.setButton(R.id.buttonSave).setOnClickListener(new CurrencyFormatClickListener(this, 3));
        theme.setButton(R.id.buttonCancel).setOnClickListener(new CurrencyFormatClickListener(this, 4));
        listView.setOnItemClickListener(new ItemClickDispatcher(this, 4));

        // The list and labels are filled last, after every field above holds the stored state.
        refreshList(this, listView);
        showValues();
        return view;
    }

    /**
     * The group separator label is derived from the decimal one and is always its opposite, so one
     * flag drives both labels.
     */
    private void showValues() {
        textSymbol.setText(getString(R.string.format_symbol, isoCode, symbol));
        textDecimalSeparator.setText(getString(R.string.format_decimal_separator, commaDecimal ? "," : "."));
        textGroupSeparator.setText(getString(R.string.format_group_separator, commaDecimal ? "." : ","));
        // The switch label carries the count even while the switch is off.
        switchDecimals.setText(getString(R.string.format_show_decimals, decimals));
    }

    /**
     * Message (dialog_information) or error (dialog_attention) whose OK button closes it through
     * DialogClickListener mode 1 or 2.
     */
    private void showMessage(int layout, String message, int mode) {
        Dialog dialog = customDialog.buildDialog(layout, true);
        customDialog.setTextDialog(R.id.textLine1).setText(message);
        // Only one line of message is used, so the second line is hidden.
        customDialog.setTextDialog(R.id.textLine2).setVisibility(View.GONE);
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new DialogClickListener(dialog, mode));
    }

    private void showDialogSeparator(boolean decimal) {
        // Set before the dialog opens so handleSeparatorClick knows which separator the picked
        // character is meant for.
        editingDecimal = decimal;
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_separator, true);
        customDialog.setTitleDialog(R.id.titleDialog).setText(decimal ? R.string.decimal_separator : R.string.group_separator);
        // Both choices use the same mode 13 and are told apart only by the string they carry.
        customDialog.setTextDialog(R.id.textPoint).setOnClickListener(new GenericDialogClickListener(this, ".", dialog, 13));
        customDialog.setTextDialog(R.id.textComma).setOnClickListener(new GenericDialogClickListener(this, ",", dialog, 13));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, 0));
    }

    /**
     * The symbol is written or taken from the symbols the currencies already have.
     */
    private void showDialogSymbol() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_symbol, true);
        EditText editSymbol = customDialog.setEditDialog(R.id.editSymbol);
        ListView listSymbols = customDialog.setListViewDialog(R.id.listView);
        // The field starts with the pending symbol, so OK without typing keeps it.
        editSymbol.setText(symbol);

        // Only distinct, non-empty symbols are offered, sorted; currencies without a symbol add
        // nothing to the list.
        List<String> symbols = database.getList("SELECT DISTINCT symbol FROM table_currencies WHERE symbol <> '' ORDER BY symbol");
        listSymbols.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, symbols));
        listSymbols.setOnItemClickListener(new MultiTargetItemClickListener(this, editSymbol, dialog, 10));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new GenericDialogClickListener(this, dialog, editSymbol, 12));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, 0));
    }

    /**
     * There is no cancel button here. onShowDecimalsChanged has already set showDecimals true, so
     * closing the dialog without a pick keeps decimals on with the earlier count.
     */
    private void showDialogDecimals() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listDecimals = customDialog.setListViewDialog(R.id.listView);
        listDecimals.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DECIMALS));
        listDecimals.setOnItemClickListener(new ItemClickRouter(2, this, dialog));
    }

    private void save() {
        // The currency selection and account update run only when the chosen ISO code differs from
        // the stored one; a save for the same currency skips them.
        if (!isoCode.equals(database.getISOCode())) {
            database.unSelectAllCurrencies();
            database.updateCurrencyAccounts(isoCode);
            database.setISOCode(isoCode);
        }
        ContentValues values = new ContentValues();
        values.put("symbol", symbol);
        // Only the chosen currency's row gets the symbol; the symbols of the other currencies are
        // left as they are.
        database.getWritableDatabase().update("table_currencies", values, "iso_code = ?", new String[]{isoCode});

        preferences.edit()
                .putInt("currency_format", commaDecimal ? 1 : 0)
                .putInt("decimals_number", showDecimals ? decimals : 0)
                .putBoolean("symbol_visible", showSymbol)
                .putString("currency_symbol", symbol)
                .apply();
        refreshList(this, listView);
        // apply updates the in-memory preferences at once, so a Currency built after it formats
        // SAMPLE with the new settings.
        showMessage(R.layout.dialog_information, getString(R.string.message_format_saved, new Currency(context).format(SAMPLE)), 1);
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void dismissDialog(Dialog dialog, View view) {
        // Closes the dialog given to it; the view argument is not used.
        dialog.dismiss();
    }

    public static void dismissErrorDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * OK of the symbol dialog; an empty symbol is refused with an error.
     */
    public static void handleSymbolOkClick(FragmentCurrencyFormat fragment, Dialog dialog, View editSymbol, View view) {
        // Trimmed, so a symbol of only spaces counts as empty.
        String text = ((EditText) editSymbol).getText().toString().trim();
        if (text.isEmpty()) {
            // The symbol dialog stays open behind the error, so the user can type again.
            fragment.showMessage(R.layout.dialog_attention, fragment.getString(R.string.message_empty_symbol), 2);
            return;
        }
        fragment.symbol = text;
        fragment.showValues();
        dialog.dismiss();
    }

    /**
     * The decimal and the group separator are always the other one of "." and ",".
     */
    public static void handleSeparatorClick(FragmentCurrencyFormat fragment, String separator, Dialog dialog, View view) {
        // The new flag is true exactly when the decimal dialog picked "," or the group dialog
        // picked ".". With the decimal dialog and ",", true == true gives commaDecimal true. With
        // the group dialog and ",", false == true gives false, so the decimal separator becomes
        // ".".
        fragment.commaDecimal = fragment.editingDecimal == separator.equals(",");
        fragment.showValues();
        dialog.dismiss();
    }

    public static void onCancelClick(FragmentCurrencyFormat fragment, View view) {
        // Closes through the activity; pending choices in the fields are dropped because nothing
        // was saved.
        ActivityCurrencyFormat.handleCloseClick((ActivityCurrencyFormat) fragment.requireActivity(), view);
    }

    public static void onCurrencyAdded(FragmentCurrencyFormat fragment) {
        // The work is posted to the list view's queue, so it runs on the main thread after the
        // current work finishes.
        fragment.listView.post(new RunnableDispatcher(22, fragment, fragment.listView));
    }

    public static void onDecimalSeparatorClick(FragmentCurrencyFormat fragment, View view) {
        fragment.showDialogSeparator(true);
    }

    /**
     * Number of decimals, asked when the decimals are turned on.
     */
    public static void onFormatDialogItemClick(FragmentCurrencyFormat fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The items are DECIMALS strings, so the parse gets integer text.
        fragment.decimals = Integer.parseInt((String) parent.getItemAtPosition(position));
        fragment.showValues();
        dialog.dismiss();
    }

    /**
     * A currency of the list becomes the one the format is for.
     */
    public static void onFormatItemClick(FragmentCurrencyFormat fragment, AdapterView<?> parent, View view, int position, long id) {
        ModelCurrency currency = (ModelCurrency) parent.getItemAtPosition(position);
        // Picking a currency takes its stored symbol, replacing any symbol typed but not yet
        // saved.
        fragment.isoCode = currency.getIsoCode();
        fragment.symbol = currency.getSymbol();
        // The list is rebuilt so the bold row moves to the new currency.
        refreshList(fragment, fragment.listView);
        fragment.showValues();
    }

    public static void onGroupSeparatorClick(FragmentCurrencyFormat fragment, View view) {
        fragment.showDialogSeparator(false);
    }

    public static void onSaveClick(FragmentCurrencyFormat fragment, View view) {
        fragment.save();
    }

    public static void onShowDecimalsChanged(FragmentCurrencyFormat fragment, CompoundButton buttonView, boolean isChecked) {
        // Turning decimals off only clears the flag and keeps the count; turning them on asks for
        // the count again.
        fragment.showDecimals = isChecked;
        if (isChecked) {
            fragment.showDialogDecimals();
        }
    }

    public static void onShowSymbolChanged(FragmentCurrencyFormat fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.showSymbol = isChecked;
    }

    public static void onSymbolClick(FragmentCurrencyFormat fragment, View view) {
        fragment.showDialogSymbol();
    }

    /**
     * A symbol of the list goes into the symbol field of the dialog.
     */
    public static void onSymbolItemClick(FragmentCurrencyFormat fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        ((EditText) sourceView).setText((String) parent.getItemAtPosition(position));
    }

    /**
     * The currencies, the one the format is for in bold; the scroll position is kept.
     */
    public static void refreshList(FragmentCurrencyFormat fragment, ListView listView) {
        // A new adapter resets the scroll, so the first visible row is read before the swap and
        // restored after it.
        int first = listView.getFirstVisiblePosition();
        List<ModelCurrency> list = fragment.database.getListRowCurrencies(fragment.isoCode);
        listView.setAdapter(new AdapterCurrencies(fragment.context, list));
        listView.setSelection(first);
    }
}
