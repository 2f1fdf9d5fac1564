/*
 * Routes a compound button's checked-state change to one of two static FragmentCurrencyFormat
 * handlers, picked by an integer code fixed at construction, so one class serves both toggles.
 */
package mic.app.gastosdiarios.fragments;

import android.widget.CompoundButton;

public final class CurrencyFormatCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final FragmentCurrencyFormat format;
    public final int mode;

    public CurrencyFormatCheckedListener(FragmentCurrencyFormat format, int mode) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only 0 selects the symbol handler; 1, 5, -1 and every other value fall to the decimals
        // handler.
        switch (mode) {
            case 0:
                FragmentCurrencyFormat.onShowSymbolChanged(format, buttonView, isChecked);
                break;
            default:
                FragmentCurrencyFormat.onShowDecimalsChanged(format, buttonView, isChecked);
        }
    }
}
