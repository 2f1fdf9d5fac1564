/*
 * Makes EUR the currency in the database, turns on showing the ISO code, and checks
 * Currency.format under the default settings and under the alternate separator and side settings.
 */
package mic.app.gastosdiarios.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mic.app.gastosdiarios.files.Database;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @Test
    public void formatShowsTheAppCurrencyOnTheChosenSideWithItsSeparatorsAndNoMinusZero() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is opened only for this setup and closed when the block ends.
        try (Database database = new Database(context)) {
            database.createCurrencies();
            database.unSelectAllCurrencies();
            database.updateCurrencyAccounts("EUR");
            database.setISOCode("EUR");
        }
        SharedPreferences preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("iso_code_visible", true).commit();

        Currency currency = new Currency(context);
        assertEquals("EUR 1,234.50", currency.format(1234.5));
        // -0.001 rounds to zero at two decimals and is shown as 0.00, without a minus sign.
        assertEquals("EUR 0.00", currency.format(-0.001));

        // Setting both to 1 swaps the separators and moves the code after the amount, as the
        // assertion shows. A new Currency is made for the changed settings.
        preferences.edit().putInt("currency_format", 1).putInt("currency_gravity", 1).commit();
        assertEquals("1.234,50 EUR", new Currency(context).format(1234.5));
    }
}
