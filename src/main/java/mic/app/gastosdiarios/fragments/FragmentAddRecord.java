/*
 * Builds and drives the shared add-movement form. onCreateView hooks each control to a listener
 * made by the subclass, and refreshForm rewrites account, category, repetition, date and time from
 * the fields kept here. Subclasses supply the sign, which filters the category list and marks each
 * saved movement, and the listener objects that route taps back into the protected methods here.
 * The repetition lives in repeatPeriod and repeatTimes until saveRecord or resetForm puts the
 * times back to 1. onCreate must run before onCreateView, which hands the photo helper its views.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

import com.daimajia.androidanimations.library.Techniques;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.OnSaveListener;
import mic.app.gastosdiarios.files.CapturePhotos;

/**
 * The add-expense and add-income screens: amount, category, account, date, time, detail, photos
 * and repetition of one movement. The "button_save" setting puts Save at the bottom (1), on the
 * toolbar (0) or both (2). A repeated record is saved once a period, the times chosen, all with
 * one code.
 */
public abstract class FragmentAddRecord extends FragmentRecord implements MenuProvider {

    private static final int BUTTON_SAVE_TOP = 0;
    private static final int BUTTON_SAVE_DOWN = 1;
    /**
     * Indexed by repeatPeriod, like PERIOD_NAMES and PERIOD_BUTTONS, so the three arrays must keep
     * the same order.
     */
    private static final int[] PERIODS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH};
    private static final int[] PERIOD_NAMES = {R.string.daily, R.string.weekly, R.string.monthly};
    private static final int[] PERIOD_BUTTONS = {R.id.radioDaily, R.id.radioWeekly, R.id.radioMonthly};
    /**
     * Form views in the order of the AddExpenseClickListener kinds.
     */
    private static final int[] VIEWS = {R.id.textDate, R.id.textTime, R.id.textCategory, R.id.textAccount,
            R.id.buttonCalculator, R.id.buttonCamera, R.id.textRepeat, R.id.buttonSave, R.id.buttonCancel};

    private TextView textCategory, textAccount, textRepeat;
    private String account = "", category = "";
    /**
     * repeatPeriod is an index into the period arrays, 2 being monthly; repeatTimes counts the
     * copies saved, and 1 means no repetition.
     */
    private int repeatPeriod = 2, repeatTimes = 1;
    private CapturePhotos capturePhotos;

    protected FragmentAddRecord(int animationKind) {
        super(animationKind);
    }

    /**
     * "-" for expenses, "+" for incomes.
     */
    protected abstract String getSign();

    protected abstract OnSaveListener getOnSaveListener();

    /**
     * The screen's listener for the view of VIEWS at kind.
     */
    protected abstract View.OnClickListener newClickListener(int kind);

    /**
     * kind 0 for the category list, 1 for the account list.
     */
    protected abstract AdapterView.OnItemClickListener newItemClickListener(ArrayList<String> items, Dialog dialog, int kind);

    /**
     * The repeat dialog's buttons: kind 0 accepts, 1 cancels, 2 removes the repetition.
     */
    protected View.OnClickListener newRepeatClickListener(Dialog dialog, int kind) {
        return view -> onRepeatDialogClick(dialog, kind);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view, because onCreateView and every later save and reset use
        // it.
        capturePhotos = new CapturePhotos(requireActivity(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setForm(inflater.inflate(R.layout.fragment_add_record, container, false));
        textCategory = theme.setSpinner(R.id.textCategory);
        textAccount = theme.setSpinner(R.id.textAccount);
        textRepeat = theme.setSpinner(R.id.textRepeat);
        // The index of each id in VIEWS is the kind handed to the subclass's listener factory.
        for (int kind = 0; kind < VIEWS.length; kind++) {
            view.findViewById(VIEWS[kind]).setOnClickListener(newClickListener(kind));
        }
        theme.setButton(R.id.buttonSave);
        theme.setButton(R.id.buttonCancel);
        theme.setButton(R.id.buttonCalculator);
        theme.setButton(R.id.buttonCamera);
        capturePhotos.setPhotoViews(view);

        int buttonSave = functions.getSharedPreferences().getInt("button_save", BUTTON_SAVE_DOWN);
        view.findViewById(R.id.buttonSave).setVisibility(buttonSave == BUTTON_SAVE_TOP ? View.GONE : View.VISIBLE);
        // Registered against the view's lifecycle, so the menu provider is removed when the view
        // is destroyed and a recreated view does not add a second Save item.
        if (buttonSave != BUTTON_SAVE_DOWN) requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestRefresh();
    }

    /**
     * Accounts and categories may have changed on other screens.
     */
    protected void requestRefresh() {
        refreshForm();
    }

    protected void refreshForm() {
        account = keepOrFirst(account, getAccounts());
        // The account is settled first because the category list is read for that account as well
        // as for the sign.
        category = keepOrFirst(category, getCategories(getSign(), account));
        textAccount.setText(account);
        textCategory.setText(category);
        // With repeatTimes 3 and the weekly period, for example, the label is the weekly name
        // followed by " × 3"; with 1 it is the no-repeat text.
        textRepeat.setText(repeatTimes > 1 ? getString(PERIOD_NAMES[repeatPeriod]) + " × " + repeatTimes
                : getString(R.string.repeat_none));
        refreshDateTime();
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.add(R.string.button_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Any item from this provider, where Save is the only one added, goes through the
        // subclass's save listener; returning true marks the item handled.
        getOnSaveListener().save();
        return true;
    }

    protected void showCategories() {
        ArrayList<String> items = getCategories(getSign(), account);
        // The listener is built for each dialog with the same items list, kind 0 here and 1 for
        // accounts, so a tapped position maps back to the name shown.
        showList(items, dialog -> newItemClickListener(items, dialog, 0));
    }

    protected void showAccounts() {
        ArrayList<String> items = getAccounts();
        showList(items, dialog -> newItemClickListener(items, dialog, 1));
    }

    protected void setCategory(String category, Dialog dialog) {
        this.category = category;
        // Dismissed before the refresh; refreshForm then rereads the lists and redraws the labels.
        dialog.dismiss();
        refreshForm();
    }

    protected void setAccount(String account, Dialog dialog) {
        this.account = account;
        dialog.dismiss();
        refreshForm();
    }

    protected void takePhoto() {
        capturePhotos.takePhotoFromCamera();
    }

    protected void showRepeatDialog() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_repeat, true);
        customDialog.setTitleDialog(R.id.titleDialog);
        // Each period radio button is styled; the one at repeatPeriod is then checked so the
        // dialog opens on the current choice.
        for (int i = 0; i < PERIOD_BUTTONS.length; i++) customDialog.setRadioButtonDialog(PERIOD_BUTTONS[i]);
        ((RadioGroup) dialog.findViewById(R.id.radioPeriod)).check(PERIOD_BUTTONS[repeatPeriod]);
        // The times box stays empty while there is no repetition.
        customDialog.setEditDialog(R.id.editTimes).setText(repeatTimes > 1 ? String.valueOf(repeatTimes) : "");
        int[] buttons = {R.id.buttonOk, R.id.buttonCancel, R.id.buttonDelete};
        for (int kind = 0; kind < buttons.length; kind++) {
            customDialog.setButtonDialog(buttons[kind]).setOnClickListener(newRepeatClickListener(dialog, kind));
        }
    }

    /**
     * Accept keeps the period and the times written (fewer than 2 is no repetition).
     */
    protected void onRepeatDialogClick(Dialog dialog, int kind) {
        if (kind == 0) {
            int checked = ((RadioGroup) dialog.findViewById(R.id.radioPeriod)).getCheckedRadioButtonId();
            // The checked radio id is mapped back to its index; when none matches, repeatPeriod
            // keeps its old value.
            for (int i = 0; i < PERIOD_BUTTONS.length; i++) if (PERIOD_BUTTONS[i] == checked) repeatPeriod = i;
            TextView editTimes = dialog.findViewById(R.id.editTimes);
            // Clamped to 1..365: 0 or a negative number gives 1, meaning no repetition, and 500
            // gives 365.
            repeatTimes = Math.max(1, Math.min(functions.strToInt(editTimes.getText().toString()), 365));
        } else if (kind == 2) {
            repeatTimes = 1;
        }
        // Cancel, kind 1, only reaches this dismiss and leaves the repetition as it was.
        dialog.dismiss();
        refreshForm();
    }

    /**
     * Saves the movement, and its repetitions, then clears the form for the next one.
     */
    protected void saveRecord() {
        double amount = readAmount();
        // An amount of 0 saves nothing.
        if (amount == 0) return;
        if (category.isEmpty()) {
            functions.toast(R.string.message_category_empty);
            return;
        }
        // The movement is built once; the copies saved below differ only in their date.
        ContentValues values = newMovement(account, category, amount, getSign(), getDetail(), newCode(), 0);
        String pictures = capturePhotos.getPhotoNames();
        values.put("picture", pictures);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            // The form's date is read back in day/month/year form; if it cannot be parsed, the
            // repetition is dropped and only one copy is saved.
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            repeatTimes = 1;
        }
        for (int i = 0; i < repeatTimes; i++) {
            // A copy is inserted because values has its date changed after each insert.
            insertMovement(new ContentValues(values));
            // Each step adds one period to the previous copy's date, not to the first one. Three
            // monthly copies from the 31st get the 31st, then the last day of the next shorter
            // month, then that same day number in the month after.
            calendar.add(PERIODS[repeatPeriod], 1);
            values.put("date", format.format(calendar.getTime()));
        }
        // Temporary photos are kept only when some were attached, and only after every copy is
        // stored; all the copies carry the same picture names.
        if (!pictures.isEmpty()) capturePhotos.saveTempPhotos();
        functions.toast(R.string.message_record_saved);
        // The reset puts repeatTimes back to 1, so the next movement is not repeated unless chosen
        // again.
        resetForm();
        postAnimation(Techniques.FadeIn);
    }

    /**
     * Empties the form: amount, detail, photos and repetition; now as date and time.
     */
    protected void resetForm() {
        clearForm();
        repeatTimes = 1;
        capturePhotos.setPhotos(new ArrayList<>());
        // The photo list is emptied and reloaded so the photo views show none.
        capturePhotos.loadPhotos();
        refreshForm();
        // Runs last, after the refresh; subclasses may defer it.
        onFormReset();
    }

    protected void onFormReset() {
        editAmount.requestFocus();
    }
}
