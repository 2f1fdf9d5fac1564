/*
 * Gives FragmentAddRecord the income sign "+", so the category list and each saved movement are
 * income ones. It also hands the base class this screen's listener objects, which call the static
 * methods below with the fragment as first argument. It keeps the base class's repeat-dialog
 * listener, its immediate refresh on resume and its focus on the amount after a reset.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.daimajia.androidanimations.library.Techniques;

import java.util.ArrayList;

import mic.app.gastosdiarios.activities.OnSaveListener;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;

/**
 * Add-income section of the main screen.
 */
public class FragmentAddIncome extends FragmentAddRecord {

    /**
     * Handed out as the save listener and to the calculator, the calendar and the time picker.
     */
    private final AddIncomeCallbacks callbacks = new AddIncomeCallbacks(this);

    public FragmentAddIncome() {
        // Passed up as the animation kind; the expense screen uses 20.
        super(21);
    }

    @Override
    protected String getSign() {
        return "+";
    }

    @Override
    protected OnSaveListener getOnSaveListener() {
        return callbacks;
    }

    @Override
    protected View.OnClickListener newClickListener(int kind) {
        return new AddIncomeClickListener(this, kind);
    }

    @Override
    protected AdapterView.OnItemClickListener newItemClickListener(ArrayList<String> items, Dialog dialog, int kind) {
        return new AddIncomeItemClickListener(this, items, dialog, kind);
    }

    public static void onAccountClick(FragmentAddIncome fragment, View view) {
        fragment.showAccounts();
    }

    public static void onAccountItemClick(FragmentAddIncome fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same items list the account dialog shows; setAccount dismisses the
        // dialog and refreshes the form, which rereads the categories for the new account.
        fragment.setAccount((String) items.get(position), dialog);
    }

    public static void onCalculatorClick(FragmentAddIncome fragment, View view) {
        fragment.showCalculator(fragment.callbacks);
    }

    public static void onCalculatorResult(FragmentAddIncome fragment, String result) {
        fragment.editAmount.setText(result);
    }

    public static void onCameraClick(FragmentAddIncome fragment, View view) {
        fragment.takePhoto();
    }

    public static void onCancelClick(FragmentAddIncome fragment, View view) {
        fragment.resetForm();
    }

    public static void onCategoryClick(FragmentAddIncome fragment, View view) {
        fragment.showCategories();
    }

    public static void onCategoryItemClick(FragmentAddIncome fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The list was read for the current account and the "+" sign, so position maps to one of
        // the income categories shown.
        fragment.setCategory((String) items.get(position), dialog);
    }

    public static void onDateClick(FragmentAddIncome fragment, View view) {
        fragment.showCalendar(fragment.callbacks);
    }

    public static void onDateSelected(FragmentAddIncome fragment, String date) {
        fragment.setDate(date);
    }

    public static void onRepeatClick(FragmentAddIncome fragment, View view) {
        // This screen adds no repeat-dialog handlers of its own, so the dialog's buttons use the
        // base class's lambda.
        fragment.showRepeatDialog();
    }

    public static void onSaveClick(FragmentAddIncome fragment, View view) {
        fragment.saveRecord();
    }

    public static void onSaveRequested(FragmentAddIncome fragment) {
        // Same action as the Save button, for a save that arrives without a view.
        fragment.saveRecord();
    }

    public static void onTimeClick(FragmentAddIncome fragment, View view) {
        fragment.showTimePicker(fragment.callbacks);
    }

    public static void onTimeSelected(FragmentAddIncome fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        // The picker's seconds are dropped; only the hour and minute reach the form.
        fragment.setTime(hourOfDay, minute);
    }

    public static void playAnimation(FragmentAddIncome fragment, Techniques technique) {
        fragment.playAnimation(technique);
    }
}
