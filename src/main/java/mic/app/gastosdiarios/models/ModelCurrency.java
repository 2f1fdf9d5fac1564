/*
 * Holds one currency row as read: its ISO code, symbol, icon and selected flag, all fixed once the
 * object is built.
 */
package mic.app.gastosdiarios.models;

/**
 * A row of table_currencies.
 */
public class ModelCurrency {

    private final String isoCode;
    private final String symbol;
    private final String icon;
    /**
     * There is no setter, so a change of selection needs a new instance.
     */
    private final boolean selected;

    public ModelCurrency(String isoCode, String symbol, String icon, boolean selected) {
        this.isoCode = isoCode;
        this.symbol = symbol;
        this.icon = icon;
        this.selected = selected;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }
}
