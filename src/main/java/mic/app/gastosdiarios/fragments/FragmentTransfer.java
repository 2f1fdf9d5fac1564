/*
 * Runs a transfer form whose account pickers are checked again on every resume and after every
 * pick. Saving checks the amount and that the accounts differ, then compares their ISO codes.
 * Equal codes save at once. Different ones open a rate dialog that starts a server request as it
 * opens and saves only when OK finds a positive rate. While the request runs, the refresh icon is
 * disabled and spins until onExchangeRateResult restores it and fills the rate field. saveTransfer
 * writes both movements under one new code, then clears the form and plays a fade-in.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;

import java.util.ArrayList;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.server.RequestExchangeRate;

/**
 * Transfer section of the main screen: moves an amount from one account to another. It is saved
 * as two movements of the category "Transfer" with transfer = 1 and one code: an expense of the
 * first account and an income of the second. Between accounts of different currencies the income
 * is the amount times the exchange rate, asked from the server or written by the user.
 */
public class FragmentTransfer extends FragmentRecord {

    private TextView textAccountFrom, textAccountTo;
    /**
     * The account names are kept apart from the labels, which wrap them in the from and to
     * strings.
     */
    private String accountFrom = "", accountTo = "";

    public FragmentTransfer() {
        super(23);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setForm(inflater.inflate(R.layout.fragment_transfer, container, false));
        textAccountFrom = theme.setSpinner(R.id.textAccountFrom);
        textAccountTo = theme.setSpinner(R.id.textAccountTo);
        textAccountFrom.setOnClickListener(v -> showAccounts(true));
        textAccountTo.setOnClickListener(v -> showAccounts(false));
        textDate.setOnClickListener(v -> showCalendar(this::setDate));
        textTime.setOnClickListener(v -> showTimePicker((picker, hour, minute, second) -> setTime(hour, minute)));
        theme.setButton(R.id.buttonCalculator).setOnClickListener(v -> showCalculator(editAmount::setText));
        theme.setButton(R.id.buttonSave).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts may change while the fragment is paused, so the choices are checked again on
        // every resume.
        refreshForm();
    }

    /**
     * By default the first account gives to the second.
     */
    private void refreshForm() {
        ArrayList<String> accounts = getAccounts();
        accountFrom = keepOrFirst(accountFrom, accounts);
        // A missing destination is taken from the accounts after the first, so by default it
        // differs from the source. With a single account, both sides get that account and save
        // refuses.
        if (!accounts.contains(accountTo)) accountTo = keepOrFirst(accountTo, accounts.size() > 1 ? accounts.subList(1, accounts.size()) : accounts);
        textAccountFrom.setText(getString(R.string.transfer_from, accountFrom));
        textAccountTo.setText(getString(R.string.transfer_to, accountTo));
        refreshDateTime();
    }

    private void showAccounts(boolean isAccountFrom) {
        ArrayList<String> items = getAccounts();
        showList(items, dialog -> (parent, view, position, id) -> {
            // The picked name goes to the side that opened the list, then refreshForm redraws both
            // labels.
            if (isAccountFrom) accountFrom = items.get(position);
            else accountTo = items.get(position);
            dialog.dismiss();
            refreshForm();
        });
    }

    private void save() {
        double amount = readAmount();
        // A zero amount saves nothing.
        if (amount == 0) return;
        if (accountFrom.equals(accountTo)) {
            functions.toast(R.string.message_same_accounts);
            return;
        }
        String isoCodeFrom = database.getISOCodeFromAccount(accountFrom);
        String isoCodeTo = database.getISOCodeFromAccount(accountTo);
        // With the same currency, both movements carry the same amount, for example 100 out and
        // 100 in.
        if (isoCodeFrom.equals(isoCodeTo)) {
            saveTransfer(accountFrom, accountTo, amount, amount);
        } else {
            showExchangeRateDialog(isoCodeFrom, isoCodeTo);
        }
    }

    /**
     * Asks the rate at once; the user may also write it.
     */
    private void showExchangeRateDialog(String isoCodeFrom, String isoCodeTo) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_exchange_rate, true);
        customDialog.setTitleDialog(R.id.titleDialog);
        customDialog.setTextDialog(R.id.textInfo).setText(getString(R.string.exchange_rate, isoCodeFrom, isoCodeTo));
        EditText editRate = customDialog.setEditDialog(R.id.editRate);
        ImageView imageRefresh = dialog.findViewById(R.id.imageRefresh);
        imageRefresh.setOnClickListener(new ActionClickListener(this, imageRefresh, isoCodeTo, isoCodeFrom, isoCodeTo, editRate));
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(
                new FragmentActionClickListener(this, dialog, editRate, isoCodeFrom, accountFrom, accountTo, isoCodeTo));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, -1));
        // Clicking the refresh icon in code fetches a rate at once. A rate the user writes before
        // OK is still what gets used.
        imageRefresh.performClick();
    }

    private void saveTransfer(String accountFrom, String accountTo, double amountFrom, double amountTo) {
        String code = newCode();
        String category = getString(R.string.transfer);
        insertMovement(newMovement(accountFrom, category, amountFrom, "-", getDetail(), code, 1));
        // Only the income is rounded to cents, because it may come from a rate: 10 × 1.23456 =
        // 12.3456 becomes round(1234.56) / 100.0 = 12.35. The expense keeps the amount as read.
        insertMovement(newMovement(accountTo, category, Math.round(amountTo * 100) / 100.0, "+", getDetail(), code, 1));
        functions.toast(R.string.message_record_saved);
        clearForm();
        postAnimation(Techniques.FadeIn);
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * OK of the exchange rate dialog: saves the transfer at the rate written.
     */
    public static void onRateAcceptClick(FragmentTransfer fragment, Dialog dialog, EditText editText, String isoCodeFrom,
                                         String accountFrom, String accountTo, String isoCodeTo, View view) {
        // The field text goes through getFormattedValue before it is parsed as a number.
        double rate = Double.parseDouble(fragment.functions.getFormattedValue(editText.getText().toString()));
        double amount = fragment.readAmount();
        // A non-positive rate only warns and keeps the dialog open. A non-positive amount does
        // nothing at all.
        if (rate <= 0) {
            fragment.functions.toast(R.string.message_rate_empty);
        } else if (amount > 0) {
            dialog.dismiss();
            // For example, amount 50 at rate 1.1 gives an income of 55.0 in the destination
            // account.
            fragment.saveTransfer(accountFrom, accountTo, amount, amount * rate);
        }
    }

    public static void onExchangeRateResult(FragmentTransfer fragment, ImageView imageView, String text, EditText editText,
                                            Boolean success, String message, double result) {
        // The icon is restored whatever the outcome, so a new request can be made.
        imageView.clearAnimation();
        imageView.setEnabled(true);
        // A failed or non-positive result leaves the field as it was and only warns.
        if (success && result > 0) {
            editText.setText(fragment.functions.getFormattedValue(String.valueOf(result)));
        } else {
            fragment.functions.toast(R.string.message_rate_not_found);
        }
    }

    /**
     * Asks the server how much one unit of valueA is worth in valueB (text).
     */
    public static void onRequestExchangeRateClick(FragmentTransfer fragment, ImageView imageView, String text,
                                                  String valueA, String valueB, EditText editText, View view) {
        // Disabled while the request runs so taps cannot start a second one. onExchangeRateResult
        // enables it again.
        imageView.setEnabled(false);
        imageView.startAnimation(AnimationUtils.loadAnimation(fragment.context, R.anim.rotate));
        new RequestExchangeRate().request(valueA, valueB, new ExchangeLicenseCallback(1, text, fragment, imageView, editText));
    }

    public static void playAnimation(FragmentTransfer fragment, Techniques technique) {
        fragment.playAnimation(technique);
    }
}
