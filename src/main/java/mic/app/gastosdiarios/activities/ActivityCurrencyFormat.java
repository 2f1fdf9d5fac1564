/*
 * Lets the user add a currency by ISO code and symbol, writing it into table_currencies, while a
 * FragmentCurrencyFormat fills the container below the form. After each insert, add() is called on
 * a CallbackRouter built around that fragment, so the fragment can react to the new row. The add
 * button leads to addCurrency and the toolbar's navigation icon to closeActivity, through the
 * static handlers.
 */
package mic.app.gastosdiarios.activities;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import app.listeners.CallbackRouter;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Hosts FragmentCurrencyFormat and adds new currencies to table_currencies, telling the fragment
 * through OnAddCurrencyListener.
 */
public class ActivityCurrencyFormat extends AppCompatActivity {

    private EditText editIsoCode, editSymbol;
    private Database database;
    private Functions functions;
    /**
     * Set in onCreate to a router over the fragment created there; addCurrency needs it set before
     * the first add.
     */
    private OnAddCurrencyListener onAddCurrencyListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_format);
        database = new Database(this);
        functions = new Functions(this);

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setLayoutMain(R.id.layoutMain);
        Toolbar toolbar = theme.setToolbar(R.id.toolbar);
        toolbar.setTitle(R.string.title_currency_format);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(new ActivityCurrencyFormatClickListener(this, 1));

        editIsoCode = theme.setEditText(R.id.editIsoCode);
        editSymbol = theme.setEditText(R.id.editSymbol);
        theme.setButton(R.id.buttonAdd).setOnClickListener(new ActivityCurrencyFormatClickListener(this, 0));

        FragmentCurrencyFormat fragment = new FragmentCurrencyFormat();
        // The router is built from the same fragment instance that is placed in the container.
        onAddCurrencyListener = new CallbackRouter(fragment, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment)
                .commitAllowingStateLoss();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * A new currency needs an ISO code not in the table yet; without a symbol it shows its code.
     */
    private void addCurrency() {
        // Trimmed and upper-cased with a fixed locale, e.g. " usd " becomes "USD" whatever the
        // device language.
        String isoCode = editIsoCode.getText().toString().trim().toUpperCase(Locale.US);
        String symbol = editSymbol.getText().toString().trim();
        if (isoCode.isEmpty()) {
            functions.toast(R.string.message_empty_iso_code);
            return;
        }
        // queryNumEntries counts the matching rows; with "USD" already saved the count is 1 and
        // nothing is inserted.
        if (DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "table_currencies", "iso_code = ?", new String[]{isoCode}) > 0) {
            functions.toast(R.string.message_currency_exists);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("iso_code", isoCode);
        // e.g. code "USD" with an empty symbol stores the symbol "USD" and the icon "usd".
        values.put("symbol", symbol.isEmpty() ? isoCode : symbol);
        values.put("icon", isoCode.toLowerCase(Locale.US));
        // New currencies start unselected.
        values.put("selected", 0);
        database.getWritableDatabase().insert("table_currencies", null, values);

        // The fields are cleared only after a successful insert, so a rejected code stays in place
        // to be corrected.
        editIsoCode.setText("");
        editSymbol.setText("");
        functions.toast(R.string.message_currency_added);
        onAddCurrencyListener.add();
    }

    public static void handleAddClick(ActivityCurrencyFormat activity, View view) {
        activity.addCurrency();
    }

    public static void handleCloseClick(ActivityCurrencyFormat activity, View view) {
        activity.closeActivity();
    }

    /**
     * Told when a currency has been added.
     */
    public interface OnAddCurrencyListener {
        void add();
    }

}
