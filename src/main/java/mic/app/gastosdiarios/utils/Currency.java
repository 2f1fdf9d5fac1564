/*
 * Turns amounts into currency strings using settings in the "store_values" preferences: decimal
 * count, one of two separator layouts, and whether and on which side the symbol and ISO code
 * appear. The constructor reads the two visibility flags once. When either flag is on, it loads
 * the symbol and ISO code of the account marked selected. The getters fall back to a preference or
 * a database default when no account value was loaded. Each amount passes through roundDouble and
 * cleanMinus before formatting, so values that round to zero print without a minus sign.
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import mic.app.gastosdiarios.files.Database;

public class Currency {

    /**
     * Empty until the constructor finds a selected account or a setter runs; the getters treat
     * empty and null alike.
     */
    private String isoCode = "";
    private String symbol = "";

    private final boolean isVisibleSymbol;
    private final boolean isVisibleIsoCode;

    private final Database database;
    private final SharedPreferences preferences;

    /**
     * Compared with the currency_gravity preference. For the symbol, any value other than
     * GRAVITY_LEFT means right. For the ISO code, only exactly GRAVITY_RIGHT means right.
     */
    private static final int GRAVITY_LEFT = 0;
    private static final int GRAVITY_RIGHT = 1;

    public Currency(Context context) {

        this.database = new Database(context);
        this.preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);

        this.isVisibleSymbol = this.preferences.getBoolean("symbol_visible", false);
        this.isVisibleIsoCode = this.preferences.getBoolean("iso_code_visible", false);

        if (isVisibleIsoCode || isVisibleSymbol) {

            // Only the first selected=1 row is used. If there is none, both fields keep their
            // empty defaults, and the cursor is closed on both paths.
            Cursor cursor = database.getCursorWhere("table_accounts", "*", "selected=1", "");
            if (cursor.moveToFirst()) {
                String account = database.getString(cursor, "account");
                this.symbol = database.getSymbolFromAccount(account);
                this.isoCode = database.getISOCodeFromAccount(account);

                Log.i("CURRENCY_FORMAT", isoCode + " " +symbol);
            }
            cursor.close();

        }
    }

    /**
     * Builds the fraction part of the pattern. The loop runs numberOfDecimals + 1 times, so 2
     * gives "000", and 0 is replaced by "00". The later setMaximumFractionDigits call also lowers
     * the minimum to match, so 2 decimals still prints exactly two digits, and 0 prints no
     * fraction.
     */
    private String getDecimals(int numberOfDecimals) {

        StringBuilder decimals = new StringBuilder();
        String decimalsReturn;

        for (int i = 0;i <=numberOfDecimals; i++) {
            decimals.append("0");
        }

        if (numberOfDecimals == 0) {
            decimalsReturn = "00";
        } else {
            decimalsReturn = decimals.toString();
        }

        return decimalsReturn;
    }

    /**
     * Prefers the account or setSymbol value; otherwise it uses the currency_symbol preference,
     * which defaults to empty.
     */
    private String getSymbol() {

        String symbol = "";

        if (this.symbol == null || this.symbol.isEmpty()) {

            symbol = this.preferences.getString("currency_symbol", "");

        } else {
            symbol = this.symbol;
        }

        return symbol;
    }


    /**
     * Returns 0 for values that round to zero at the configured decimals. For example, with 2
     * decimals, -0.001 becomes "-0", which parses to -0.0 and equals 0, so the minus is stripped.
     * Other values come back unrounded, and the caller's DecimalFormat rounds them. On a parse
     * failure, the original value is returned and the error is logged.
     */
    public double cleanMinus(double value) {
        double retValue;
        try {

            String rounded = roundDouble(value);
            double roundedValue = Double.parseDouble(rounded);

            if (roundedValue == 0) {
                retValue = Double.parseDouble(rounded.replace("-", ""));
            } else {
                retValue = value;
            }

        } catch (NumberFormatException e) {
            retValue = value;
            Log.e("ERROR", "error: " +e.getMessage());
        }
        return retValue;
    }

    public String format(double original) {

        int decimalNumber = preferences.getInt("decimals_number", 2);
        int currencyFormat = preferences.getInt("currency_format", 0);

        int currencyGravity = preferences.getInt("currency_gravity", GRAVITY_LEFT);

        String currencySymbol = getSymbol();
        String currencyIsoCode = getIsoCode();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        int separator_grouping;
        int separator_decimal;

        // currency_format 1 swaps the two separator characters relative to every other value.
        if (currencyFormat == 1) {
            separator_grouping = 46;
            separator_decimal = 44;
        } else {
            separator_grouping = 44;
            separator_decimal = 46;
        }

        String pattern = "#,##0." + getDecimals(decimalNumber);

        // DecimalFormat replaces the ¤ placeholder with the symbol set on DecimalFormatSymbols,
        // one space from the number.
        if (isVisibleSymbol) {
            symbols.setCurrencySymbol(currencySymbol);

            if (currencyGravity == GRAVITY_LEFT) {
                pattern = "¤ #,##0." + getDecimals(decimalNumber);
            } else {
                pattern = "#,##0." + getDecimals(decimalNumber) + " ¤";
            }

        }

        // The monetary decimal separator is set as well, because a ¤ pattern formats as currency
        // and uses it instead of the plain one.
        symbols.setGroupingSeparator((char) separator_grouping);
        symbols.setDecimalSeparator((char) separator_decimal);
        symbols.setMonetaryDecimalSeparator((char) separator_decimal);
        // Where DecimalFormatSymbols has its own monetary grouping separator (API 34 and the JVM),
        // ¤ patterns use it instead of the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            symbols.setMonetaryGroupingSeparator((char) separator_grouping);
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setMaximumFractionDigits(decimalNumber);

        double cleanOriginal = cleanMinus(original);

        String formated = decimalFormat.format(cleanOriginal);
        // The ISO code is joined outside DecimalFormat. With both flags on and left gravity, the
        // order is ISO code, symbol, number.
        if (isVisibleIsoCode) {
            if (currencyGravity == GRAVITY_RIGHT) {
                formated = decimalFormat.format(cleanOriginal) + " " +currencyIsoCode;
            } else {
                formated = currencyIsoCode + " " + decimalFormat.format(cleanOriginal);
            }
        }

        return formated;
    }

    /**
     * Uses the caller's ISO code and symbol instead of the account values. The ISO code is always
     * added, whatever iso_code_visible says, while the symbol still depends on symbol_visible.
     */
    public String format(double original, String isoCode, String symbol) {

        int decimalNumber = preferences.getInt("decimals_number", 2);
        int currencyFormat = preferences.getInt("currency_format", 0);

        int currencyGravity = preferences.getInt("currency_gravity", GRAVITY_LEFT);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        int separator_grouping;
        int separator_decimal;

        if (currencyFormat == 1) {
            separator_grouping = 46;
            separator_decimal = 44;
        } else {
            separator_grouping = 44;
            separator_decimal = 46;
        }

        String pattern = "#,##0." + getDecimals(decimalNumber);

        if (isVisibleSymbol) {
            symbols.setCurrencySymbol(symbol);

            if (currencyGravity == GRAVITY_LEFT) {
                pattern = "¤ #,##0." + getDecimals(decimalNumber);
            } else {
                pattern = "#,##0." + getDecimals(decimalNumber) + " ¤";
            }

        }

        symbols.setGroupingSeparator((char) separator_grouping);
        symbols.setDecimalSeparator((char) separator_decimal);
        symbols.setMonetaryDecimalSeparator((char) separator_decimal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            symbols.setMonetaryGroupingSeparator((char) separator_grouping);
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setMaximumFractionDigits(decimalNumber);

        double cleanOriginal = cleanMinus(original);

        String formated;

        if (currencyGravity == GRAVITY_RIGHT) {
            formated = decimalFormat.format(cleanOriginal) + " " +isoCode;
        } else {
            formated = isoCode + " " + decimalFormat.format(cleanOriginal);
        }

        return formated;
    }

    /**
     * While the field is empty, each call asks the database for its default via getISOCode.
     */
    public String getIsoCode() {
        String isoCode = "";

        if (this.isoCode == null || this.isoCode.isEmpty()) {
            isoCode = database.getISOCode();
        } else {
            isoCode = this.isoCode;
        }

        return isoCode;
    }

    /**
     * True exactly when the constructor skipped the account lookup.
     */
    public boolean isCurrencyHidden() {
        return !isVisibleIsoCode && !isVisibleSymbol;
    }

    /**
     * Values 2 to 6 pick that many optional places; any other count, including 0 and 1, uses two.
     * The optional digits drop trailing zeros, so 3.10 gives "3.1", and DecimalFormat's default
     * HALF_EVEN rounding applies.
     */
    public String roundDouble(double value) {

        int decimalNumber = preferences.getInt("decimals_number", 2);

        String pattern;

        switch (decimalNumber) {
            case 2: pattern = "#.##";break;
            case 3: pattern = "#.###";break;
            case 4: pattern = "#.####";break;
            case 5: pattern = "#.#####";break;
            case 6: pattern = "#.######";break;
            default: pattern = "#.##";break;
        }

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);

        return decimalFormat.format(value);
    }

    /**
     * This overwrites the symbol with the database's symbol for the code, so call setSymbol
     * afterwards to override it.
     */
    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
        this.setSymbol(this.database.getSymbolFromIsoCode(isoCode));
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
