/*
 * Wires the expense form of FragmentAddRecord to this screen's own listener, callback and runnable
 * objects, which keep a reference to the fragment and pass it as the first argument to the static
 * methods below. The sign "-" makes both the category list and each saved movement expense ones.
 * Unlike the income screen, it supplies its own repeat-dialog listener. It also defers both the
 * refresh and the post-reset step through view.post, so they run after the work already queued on
 * the view's thread rather than at once.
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
 * Add-expense section of the main screen.
 */
public class FragmentAddExpense extends FragmentAddRecord {

    /**
     * One object serves as the save listener and is also handed to the calculator, the calendar
     * and the time picker.
     */
    private final AddExpenseCallbacks callbacks = new AddExpenseCallbacks(this);

    public FragmentAddExpense() {
        // The number is passed up as FragmentAddRecord's animation kind; the income screen passes
        // 21.
        super(20);
    }

    @Override
    protected String getSign() {
        return "-";
    }

    @Override
    protected OnSaveListener getOnSaveListener() {
        return callbacks;
    }

    @Override
    protected View.OnClickListener newClickListener(int kind) {
        return new AddExpenseClickListener(this, kind);
    }

    @Override
    protected AdapterView.OnItemClickListener newItemClickListener(ArrayList<String> items, Dialog dialog, int kind) {
        return new AddExpenseItemClickListener(this, items, dialog, kind);
    }

    @Override
    protected View.OnClickListener newRepeatClickListener(Dialog dialog, int kind) {
        return new AddExpenseDialogClickListener(this, dialog, kind);
    }

    @Override
    protected void requestRefresh() {
        // Posted instead of run at once, as the base class does, so the refresh on resume waits
        // for the work already queued on the view's thread.
        view.post(new AddExpenseRunnable(this, 1));
    }

    @Override
    protected void onFormReset() {
        // Also posted, in place of the base class's direct focus request on the amount.
        view.post(new AddExpenseRunnable(this, 0));
    }

    public static void onAccountClick(FragmentAddExpense fragment, View view) {
        fragment.showAccounts();
    }

    public static void onAccountItemClick(FragmentAddExpense fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // items is the same list the account dialog shows, so position picks the tapped name;
        // setAccount also dismisses the dialog and refreshes the form.
        fragment.setAccount((String) items.get(position), dialog);
    }

    public static void onCalculatorClick(FragmentAddExpense fragment, View view) {
        fragment.showCalculator(fragment.callbacks);
    }

    public static void onCalculatorResult(FragmentAddExpense fragment, String result) {
        fragment.editAmount.setText(result);
    }

    public static void onCameraClick(FragmentAddExpense fragment, View view) {
        fragment.takePhoto();
    }

    public static void onCancelClick(FragmentAddExpense fragment, View view) {
        fragment.resetForm();
    }

    public static void onCategoryClick(FragmentAddExpense fragment, View view) {
        fragment.showCategories();
    }

    public static void onCategoryItemClick(FragmentAddExpense fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The category list was read for the current account and the "-" sign, so position maps to
        // one of the expense categories shown.
        fragment.setCategory((String) items.get(position), dialog);
    }

    public static void onDateClick(FragmentAddExpense fragment, View view) {
        fragment.showCalendar(fragment.callbacks);
    }

    public static void onDateSelected(FragmentAddExpense fragment, String date) {
        fragment.setDate(date);
    }

    public static void onDialogAcceptClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        // Kinds 0, 1 and 2 are the accept, cancel and remove cases of onRepeatDialogClick.
        fragment.onRepeatDialogClick(dialog, 0);
    }

    public static void onDialogCancelClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        fragment.onRepeatDialogClick(dialog, 1);
    }

    public static void onDialogDeleteClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        fragment.onRepeatDialogClick(dialog, 2);
    }

    public static void onRepeatClick(FragmentAddExpense fragment, View view) {
        fragment.showRepeatDialog();
    }

    public static void onSaveClick(FragmentAddExpense fragment, View view) {
        fragment.saveRecord();
    }

    public static void onSaveRequested(FragmentAddExpense fragment) {
        // Same action as the Save button, for a save that arrives without a view.
        fragment.saveRecord();
    }

    public static void onTimeClick(FragmentAddExpense fragment, View view) {
        fragment.showTimePicker(fragment.callbacks);
    }

    public static void onTimeSelected(FragmentAddExpense fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        // The picker's seconds are dropped; only the hour and minute reach the form.
        fragment.setTime(hourOfDay, minute);
    }

    public static void playAnimation(FragmentAddExpense fragment, Techniques technique) {
        fragment.playAnimation(technique);
    }

    public static void refreshViews(FragmentAddExpense fragment) {
        fragment.refreshForm();
    }

    public static void requestAmountFocus(FragmentAddExpense fragment) {
        fragment.editAmount.requestFocus();
    }
}
