/*
 * Checks the Database class on a Robolectric application: the tables it builds on first use, which
 * currency is the main one and the symbol it gives accounts, and what reset keeps. JUnit makes a
 * new instance for every test method, and with it a new database field. Robolectric also gives
 * each test a fresh application, so every test starts with an empty database.
 */
package mic.app.gastosdiarios.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void firstUseCreatesEveryTable() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table SQLite holds, so reading it shows the schema created by
        // opening the database.
        try (Cursor cursor = database.getCursor("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
        }
        for (String table : new String[]{"table_accounts", "table_automatics", "table_budgets", "table_cardviews",
                "table_categories", "table_currencies", "table_movements", "table_preferences"}) {
            // The table name is the failure message, so a failed run names the missing table.
            assertTrue(table, tables.contains(table));
        }
        assertTrue(database.isTableEmpty("table_movements"));
    }

    @Test
    public void selectedCurrencyIsTheMainOneAndGivesTheAccountsSymbol() {
        database.createCurrencies();
        assertEquals("USD", database.getISOCode());

        ContentValues account = new ContentValues();
        account.put("account", "Cash");
        account.put("iso_code", "USD");
        database.getWritableDatabase().insert("table_accounts", null, account);

        // Clearing every selected flag before setting EUR leaves one main currency.
        // updateCurrencyAccounts("EUR") then moves the Cash account to EUR, and that is why its
        // symbol reads € below.
        database.unSelectAllCurrencies();
        database.setISOCode("EUR");
        database.updateCurrencyAccounts("EUR");

        assertEquals("EUR", database.getISOCode());
        assertEquals("€", database.getSymbolFromAccount("Cash"));
        assertTrue(database.getListRowCurrencies("EUR").stream()
                .anyMatch(currency -> currency.getIsoCode().equals("EUR") && currency.isSelected()));
    }

    @Test
    public void resetEmptiesTheRecordsAndKeepsTheCurrencies() {
        database.createCurrencies();
        ContentValues movement = new ContentValues();
        movement.put("amount", 10.5);
        database.getWritableDatabase().insert("table_movements", null, movement);

        // The movement row has only an amount, and reset(false) must still remove it while keeping
        // the 40 currency rows added by createCurrencies.
        database.reset(false);

        assertTrue(database.isTableEmpty("table_movements"));
        assertEquals(40, database.getCount("table_currencies", "rows"));
    }
}
