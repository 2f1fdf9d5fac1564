/*
 * Adapts the calculator, calendar and time-picker dialog callbacks and the exchange-rate request
 * callback onto static handlers of FragmentAccounts, so one object can be registered with all
 * four. Each callback forwards its arguments unchanged, with the fragment held at construction put
 * first.
 */
package mic.app.gastosdiarios.fragments;

import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;
import mic.app.gastosdiarios.server.RequestExchangeRate;

/**
 * A class used to implement the callbacks and listeners for {@link FragmentAccounts}.
 */
public final class AccountsCallbacks implements DialogCalculator.OnUpdateResultListener,
        RequestExchangeRate.OnFinished, TimePickerDialog.OnTimeSetListener, DialogCalendar.OnUpdateDateListener {

    /**
     * The same fragment reaches every handler; the field is final, so serving another fragment
     * needs a new instance.
     */
    public final FragmentAccounts fragment;

    public AccountsCallbacks(FragmentAccounts fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateResult(String text) {
        FragmentAccounts.onUpdateResult(fragment, text);
    }

    @Override
    public void onFinish(Boolean error, String name, double result) {
        FragmentAccounts.onFinish(fragment, error, name, result);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        FragmentAccounts.onTimeSet(fragment, view, hourOfDay, minute, second);
    }

    @Override
    public void onUpdateDate(String text) {
        FragmentAccounts.onUpdateDate(fragment, text);
    }

}
