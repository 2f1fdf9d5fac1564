/*
 * Dispatches clicks on the currency-format screen to five static FragmentCurrencyFormat handlers,
 * selecting one by the mode code given to the constructor; the stored fragment and the clicked
 * view are passed through unchanged.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

public final class CurrencyFormatClickListener implements View.OnClickListener {

    public final FragmentCurrencyFormat format;
    public final int mode;

    public CurrencyFormatClickListener(FragmentCurrencyFormat format, int mode) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 map one-to-one; 4 and every other value, such as 9 or -1, reach
        // onCancelClick.
        switch (mode) {
            case 0:
                FragmentCurrencyFormat.onSymbolClick(format, view);
                break;
            case 1:
                FragmentCurrencyFormat.onDecimalSeparatorClick(format, view);
                break;
            case 2:
                FragmentCurrencyFormat.onGroupSeparatorClick(format, view);
                break;
            case 3:
                FragmentCurrencyFormat.onSaveClick(format, view);
                break;
            default:
                FragmentCurrencyFormat.onCancelClick(format, view);
        }
    }
}
