package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import app.dispatch.RunnableDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Base of the screens that record movements (expense, income, transfer, frequent records): the
 * date, time, amount and detail of the record, their pickers, and the saving into
 * table_movements.
 */
public abstract class FragmentRecord extends Fragment {

    /**
     * RunnableDispatcher kind that runs the screen's playAnimation; -1 for a screen without one.
     */
    private final int animationKind;
    protected Context context;
    protected Functions functions;
    protected Database database;
    protected CustomDialog customDialog;
    protected Theme theme;
    protected View view;
    protected EditText editAmount, editDetail;
    protected TextView textDate, textTime;
    protected String date;
    protected int hourOfDay, minute;

    protected FragmentRecord(int animationKind) {
        this.animationKind = animationKind;
    }

    /**
     * Keeps the screen's view and the fields it has: editAmount, editDetail, textDate, textTime.
     */
    protected void setForm(View view) {
        this.view = view;
        context = requireContext();
        functions = new Functions(context);
        database = new Database(context);
        customDialog = new CustomDialog(context);
        theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        // Screens whose form lives in a dialog have no editAmount here; they call setFormFields
        // later with the dialog's theme.
        if (view.findViewById(R.id.editAmount) != null) setFormFields(theme);
        // Only the values are set here; refreshDateTime shows them once textDate and textTime
        // exist.
        setNow();
    }

    /**
     * The fields found through theme (the screen's or a dialog's).
     */
    protected void setFormFields(Theme theme) {
        editAmount = theme.setEditText(R.id.editAmount);
        editDetail = theme.setEditText(R.id.editDetail);
        textDate = theme.setSpinner(R.id.textDate);
        textTime = theme.setSpinner(R.id.textTime);
    }

    protected void setNow() {
        Calendar calendar = Calendar.getInstance();
        date = functions.getDate();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    protected void refreshDateTime() {
        textDate.setText(functions.getShownDate(date));
        textTime.setText(functions.getTime(hourOfDay, minute));
    }

    protected void setDate(String date) {
        this.date = date;
        refreshDateTime();
    }

    protected void setTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        refreshDateTime();
    }

    /**
     * Empties the amount and the detail and goes back to now.
     */
    protected void clearForm() {
        editAmount.setText("");
        editDetail.setText("");
        setNow();
        refreshDateTime();
    }

    /**
     * Pickers
     */
    protected void showCalendar(DialogCalendar.OnUpdateDateListener listener) {
        new DialogCalendar(context, date, listener).show();
    }

    protected void showTimePicker(TimePickerDialog.OnTimeSetListener listener) {
        // The 24-hour clock is used only when the preference is exactly "24:00 hrs"; a missing
        // preference gives the 12-hour clock.
        boolean is24HourMode = functions.getSharedPreferences().getString("time_format", "").equals("24:00 hrs");
        TimePickerDialog.newInstance(listener, hourOfDay, minute, is24HourMode).show(getParentFragmentManager(), "time");
    }

    protected void showCalculator(DialogCalculator.OnUpdateResultListener listener) {
        new DialogCalculator(context, editAmount.getText().toString(), listener).show();
    }

    /**
     * A dialog listing items; the listener made for the dialog gets the item touched.
     */
    protected Dialog showList(List<String> items, Function<Dialog, AdapterView.OnItemClickListener> listener) {
        Dialog dialog = customDialog.buildListDialog(items);
        ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(listener.apply(dialog));
        return dialog;
    }

    /**
     * Names of the accounts, in the order they were made.
     */
    protected ArrayList<String> getAccounts() {
        return database.getList("SELECT account FROM table_accounts ORDER BY _id");
    }

    /**
     * Categories of the sign ("-" expenses, "+" incomes) for every account or for this one.
     */
    protected ArrayList<String> getCategories(String sign, String account) {
        // A category with a null or empty account belongs to every account. The list follows the
        // categories' own number order.
        return database.getList("SELECT category FROM table_categories WHERE sign = ? "
                + "AND (account IS NULL OR account = '' OR account = ?) ORDER BY number", sign, account);
    }

    /**
     * name when it is one of the items, else the first item ("" for none).
     */
    protected static String keepOrFirst(String name, List<String> items) {
        // E.g. "Food" in [Rent, Food] stays "Food"; "Old" in [Rent] becomes "Rent"; any name in an
        // empty list becomes "".
        return items.contains(name) ? name : items.isEmpty() ? "" : items.get(0);
    }

    /**
     * The amount written; 0, after onAmountError, when it is empty or not above 0.
     */
    protected double readAmount() {
        double amount = Double.parseDouble(functions.getFormattedValue(editAmount.getText().toString()));
        // Zero, negative amounts and NaN all fail this test.
        if (amount > 0) return amount;
        onAmountError();
        return 0;
    }

    /**
     * Tells to write the amount, and shakes the field.
     */
    protected void onAmountError() {
        functions.toast(R.string.message_amount_empty);
        postAnimation(Techniques.Shake);
    }

    protected void postAnimation(Techniques technique) {
        // -1 plays nothing. Posted to the view's queue, so it runs after the event being handled.
        if (animationKind >= 0) view.post(new RunnableDispatcher(animationKind, this, technique));
    }

    /**
     * Shake is for the amount field, any other technique plays on the whole screen.
     */
    protected void playAnimation(Techniques technique) {
        YoYo.with(technique).duration(700).playOn(technique == Techniques.Shake ? editAmount : view);
    }

    /**
     * A new operation code, shared by the movements saved together (a transfer, a repetition).
     */
    protected static String newCode() {
        // Milliseconds since the epoch. Call it once per operation and reuse the value for all its
        // movements; two calls in the same millisecond return the same code.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The columns a movement shares with a frequent record.
     */
    protected static ContentValues newRecord(String account, String category, double amount, String sign, String detail) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("category", category);
        values.put("amount", amount);
        values.put("sign", sign);
        values.put("detail", detail);
        return values;
    }

    /**
     * A movement of the record's date and time, confirmed; its currency is the account's.
     */
    protected ContentValues newMovement(String account, String category, double amount, String sign,
                                        String detail, String code, int transfer) {
        ContentValues values = newRecord(account, category, amount, sign, detail);
        values.put("date", date);
        values.put("time", functions.getTime(hourOfDay, minute));
        // A new movement has no picture, is confirmed and is not selected.
        values.put("picture", "");
        values.put("code", code);
        values.put("confirmed", 1);
        values.put("transfer", transfer);
        values.put("iso_code", database.getISOCodeFromAccount(account));
        values.put("selected", 0);
        return values;
    }

    protected String getDetail() {
        return editDetail.getText().toString().trim();
    }

    protected void insertMovement(ContentValues values) {
        // putDateColumns works on values, so it has to run before the insert.
        functions.putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
    }
}
