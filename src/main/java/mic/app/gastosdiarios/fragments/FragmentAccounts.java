/*
 * Shows every account's balance at a chosen moment and the total in the main currency, and edits
 * the accounts in a dialog. setMoment stores the date and time, and loadAccounts runs a task on
 * the single executor behind a progress dialog. updateOnBackground computes the balances in one
 * query, writes them back to table_accounts, keeps rows and total in fields and posts the list
 * refresh to the main thread. The static methods take the fragment first and are reached through
 * listener classes chosen by a kind number. The account dialog keeps its choices in fields until
 * saveAccount writes them. updateRates sends one request per foreign currency and counts the
 * answers in pendingRates.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dispatch.RunnableDispatcher;
import app.dispatch.TargetRunnable;
import app.listeners.DialogClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterCurrencies;
import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCurrency;
import mic.app.gastosdiarios.server.RequestExchangeRate;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.IconFactory;
import mic.app.gastosdiarios.utils.PurchaseManager;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Accounts section of the main screen: each account with its balance at the date and time shown
 * on top (initial balance + incomes - expenses of its movements until then), the total of the
 * accounts included in it in the main currency, and the dialog to add, edit or delete an account.
 * An account in another currency counts in the total at its exchange rate (column "rate": how
 * much one unit of its currency is worth in the main one), written by hand or asked to the server
 * by licensed users.
 */
public class FragmentAccounts extends Fragment {

    /**
     * These tables hold the account by its name, so saveAccount renames it in each of them; a new
     * table that stores account names has to be listed here too.
     */
    private static final String[] TABLES_WITH_ACCOUNT = {
            "table_movements", "table_automatics", "table_budgets", "table_categories"};

    /**
     * One worker thread runs the reloads one after another, so no two of them write table_accounts
     * at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results from the worker thread and from the rate callbacks back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private Database database;
    private Functions functions;
    private Currency currency;
    private CustomDialog customDialog;
    private PurchaseManager purchaseManager;
    private IconFactory iconFactory;
    /**
     * Passed to the calendar, the time picker, the calculator and RequestExchangeRate as the
     * receiver of their answers.
     */
    private AccountsCallbacks callbacks;
    private Theme theme;

    private ListView listAccounts;
    private TextView textDate, textTime, textTotal;
    /**
     * Shared by loadAccounts and updateRates; whichever ran last owns the field, and the later
     * dismiss calls read it from here.
     */
    private ProgressDialog progressDialog;

    /**
     * The balances are those at this date ("dd/MM/yyyy") and time.
     */
    private String date, time;
    /**
     * The main currency and its symbol, and the rows (each with its currency's symbol) and total
     * worked out by updateOnBackground.
     */
    private String isoCode, symbol;
    /**
     * Replaced by a new list on each update and never changed in place, so an adapter built on the
     * previous list keeps a stable list.
     */
    private List<ContentValues> rows = new ArrayList<>();
    /**
     * Sum of the converted balances of the accounts whose include_total is 1, in the main
     * currency.
     */
    private double total;

    /**
     * The account of the dialog (0 while adding one) and the values chosen in it.
     */
    private long accountId;
    /**
     * The initial balance is kept as formatted text and parsed only on save; sign is "+" or "-".
     */
    private String iconName, accountIsoCode, sign, initialBalance;
    private boolean includeTotal;
    /**
     * Kept so that a confirmed delete can close the account dialog as well as the confirmation.
     */
    private Dialog dialogAccount;
    private EditText editName, editRate;
    private TextView textCurrency, textSign, textInitialBalance, textIncludeTotal, textRate;
    private ImageView imageIcon, imageExchange;
    private View layoutRate;

    /**
     * Exchange rates asked by "Update exchange rates" and not answered yet, and the last error.
     */
    private int pendingRates;
    /**
     * The message of the last failed answer; null while every answer so far succeeded.
     */
    private String rateError;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        context = requireContext();
        database = new Database(context);
        functions = new Functions(context);
        currency = new Currency(context);
        customDialog = new CustomDialog(context);
        purchaseManager = new PurchaseManager(context);
        iconFactory = new IconFactory(context);
        callbacks = new AccountsCallbacks(this);

        theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        textDate = theme.setSpinner(R.id.textDate);
        textTime = theme.setSpinner(R.id.textTime);
        textTotal = theme.setTextView(R.id.textTotal);
        listAccounts = theme.setListView(R.id.listAccounts);
        // The screen uses kinds 0, 1, 3 and 4; the list rows and the account dialog use 2 and 5 to
        // 11.
        theme.setButton(R.id.buttonAdd).setOnClickListener(new AccountsClickListener(this, 0));
        theme.setTextView(R.id.textMenu).setOnClickListener(new AccountsClickListener(this, 1));
        textDate.setOnClickListener(new AccountsClickListener(this, 3));
        textTime.setOnClickListener(new AccountsClickListener(this, 4));

        // Must come after the views are set, because setMoment writes into textDate and textTime
        // and starts the first load.
        setMoment(functions.getDate(), functions.getTime());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, loadAccounts returns early instead of handing work to the executor.
        executor.shutdown();
    }

    /**
     * Shows the balances at this date and time.
     */
    private void setMoment(String date, String time) {
        this.date = date;
        this.time = time;
        textDate.setText(functions.getShownDate(date));
        textTime.setText(time);
        loadAccounts(this);
    }

    private void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Works out every account's balance at the date and time shown, keeps it in the table's
     * income, expense and balance columns, then shows the list.
     */
    public void updateOnBackground() {
        // date_idx values are compared as text, so a movement with no date_idx becomes '' and is
        // counted at any moment, since '' sorts before every other string.
        String moment = functions.getDateIdx(date, time);
        String mainIsoCode = database.getISOCode();
        // The subquery appears twice with its own placeholders; the arguments must stay in the
        // order "+", moment, "-", moment, which gives incomes first and then expenses.
        String sum = "(SELECT IFNULL(SUM(amount), 0) FROM table_movements m WHERE m.account = a.account "
                + "AND m.sign = ? AND IFNULL(m.date_idx, '') <= ?)";
        List<ContentValues> list = new ArrayList<>();
        double sumTotal = 0;
        SQLiteDatabase db = database.getWritableDatabase();
        // Every balance written back is committed together; if the loop throws, none of them is
        // kept.
        db.beginTransaction();
        // The columns are: 0 _id, 1 name, 2 icon, 3 iso_code or '', 4 rate or 0, 5 include_total
        // or 1, 6 the signed initial balance, 7 incomes and 8 expenses. For example, an initial
        // balance of 100 with sign "-", incomes of 50 and expenses of 30 give -100 + 50 - 30 =
        // -80.
        try (Cursor cursor = db.rawQuery("SELECT a._id, a.account, a.icon, IFNULL(a.iso_code, ''), "
                + "IFNULL(a.rate, 0), IFNULL(a.include_total, 1), CASE a.sign WHEN '-' THEN -1 ELSE 1 END "
                + "* IFNULL(a.initial_balance, 0), " + sum + ", " + sum + " FROM table_accounts a ORDER BY a._id",
                new String[]{"+", moment, "-", moment})) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                row.put("_id", cursor.getLong(0));
                row.put("account", cursor.getString(1));
                row.put("icon", cursor.getString(2));
                // An account with no currency is taken to be in the main currency.
                row.put("iso_code", cursor.getString(3).isEmpty() ? mainIsoCode : cursor.getString(3));
                row.put("symbol", database.getSymbolFromIsoCode(row.getAsString("iso_code")));
                double balance = cursor.getDouble(6) + cursor.getDouble(7) - cursor.getDouble(8);
                row.put("balance", balance);
                // For example, a balance of 200 at a rate of 0.5 converts to 100; an account in
                // the main currency keeps its balance unchanged.
                row.put("converted", balance * getRate(row.getAsString("iso_code"), mainIsoCode, cursor.getDouble(4)));
                // A null include_total was turned into 1 by the query, so such an account counts
                // in the total.
                if (cursor.getInt(5) == 1) sumTotal += row.getAsDouble("converted");
                list.add(row);

                ContentValues values = new ContentValues();
                values.put("income", cursor.getDouble(7));
                values.put("expense", cursor.getDouble(8));
                values.put("balance", balance);
                // Incomes, expenses and balance are stored by _id, so that table_accounts holds
                // the values of the moment shown.
                db.update("table_accounts", values, "_id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The fields are set on the worker thread before anything is posted, so the posted tasks
        // read the finished values.
        symbol = database.getSymbolFromIsoCode(mainIsoCode);
        isoCode = mainIsoCode;
        rows = list;
        total = sumTotal;
        // The two posted tasks carry the same arguments as refreshAccountsList and
        // dismissProgress; the progress dialog is read when the post is made.
        handler.post(new RunnableDispatcher(18, this, listAccounts));
        handler.post(new RunnableDispatcher(19, this, progressDialog));
    }

    /**
     * One unit of an account's currency in the main currency: 1 for the main currency itself or
     * while no rate was given.
     */
    static double getRate(String accountIsoCode, String mainIsoCode, double rate) {
        // For example, a foreign account with a rate of 0.9 gives 0.9, while a rate of 0 or less
        // gives 1 and leaves its balance unconverted.
        return accountIsoCode.equals(mainIsoCode) || rate <= 0 ? 1 : rate;
    }

    public static void refreshAccountsList(FragmentAccounts fragment, ListView listView) {
        // The post can arrive after the fragment has left its activity; getString and the context
        // would then fail, so nothing is drawn.
        if (!fragment.isAdded()) return;
        fragment.textTotal.setText(fragment.getString(R.string.total_balance,
                fragment.currency.format(fragment.total, fragment.isoCode, fragment.symbol)));
        // Each refresh builds a new adapter over the current rows.
        listView.setAdapter(new ArrayAdapter<ContentValues>(fragment.context, R.layout.row_account, R.id.textAccount, fragment.rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ContentValues row = getItem(position);
                String code = row.getAsString("iso_code");
                TextView textAccount = view.findViewById(R.id.textAccount);
                TextView textBalance = view.findViewById(R.id.textBalance);
                TextView textConverted = view.findViewById(R.id.textConverted);
                ImageView imageIcon = view.findViewById(R.id.imageIcon);
                textAccount.setText(row.getAsString("account"));
                textBalance.setText(fragment.currency.format(row.getAsDouble("balance"), code, row.getAsString("symbol")));
                // The converted line stays empty for accounts in the main currency.
                textConverted.setText(code.equals(fragment.isoCode) ? "" : fragment.getString(R.string.converted,
                        fragment.currency.format(row.getAsDouble("converted"), fragment.isoCode, fragment.symbol), code));
                textAccount.setTextColor(fragment.theme.getTextColor());
                textBalance.setTextColor(fragment.theme.getTextColor());
                textConverted.setTextColor(fragment.theme.getTextColor());
                imageIcon.setImageDrawable(fragment.iconFactory.getIcon(row.getAsString("icon")));
                // The row and its icon both carry the account's _id as a Long, which
                // onAccountClick and onAccountIconClick cast back.
                view.setTag(row.getAsLong("_id"));
                imageIcon.setTag(row.getAsLong("_id"));
                view.setOnClickListener(new AccountsClickListener(fragment, 2));
                imageIcon.setOnClickListener(new AccountsClickListener(fragment, 11));
                return view;
            }
        });
    }

    public static void dismissProgress(FragmentAccounts fragment, ProgressDialog progressDialog) {
        // May run when no dialog was shown or it was already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public static void showKeyboard(FragmentAccounts fragment) {
        // editName only exists once the account dialog has been built.
        fragment.editName.requestFocus();
        InputMethodManager manager = fragment.context.getSystemService(InputMethodManager.class);
        manager.showSoftInput(fragment.editName, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Loads the list again, in the background.
     */
    public static void loadAccounts(FragmentAccounts fragment) {
        // An executor that is shut down would reject the task, so nothing is loaded after
        // onDestroy.
        if (fragment.executor.isShutdown()) return;
        // A progress dialog that is already showing is reused, so repeated loads do not stack
        // dialogs.
        if (fragment.progressDialog == null || !fragment.progressDialog.isShowing()) {
            fragment.progressDialog = ProgressDialog.show(fragment.context, null, fragment.getString(R.string.update_message_1));
        }
        fragment.executor.execute(new AccountsRunnable(fragment, 0));
    }

    // ============================================
    // CLICK LISTENERS
    // ============================================

    /**
     * Add an account.
     */
    public static void onAddClick(FragmentAccounts fragment, View view) {
        // An id of 0 opens the dialog empty, in add mode.
        fragment.showDialogAccount(0);
    }

    /**
     * The menu of the section.
     */
    public static void onMenuClick(FragmentAccounts fragment, View view) {
        ListView listView = new ListView(fragment.context);
        listView.setAdapter(new AdapterList(fragment.context, Arrays.asList(
                fragment.getString(R.string.update_rates), fragment.getString(R.string.balances_now))));
        // The popup is half as wide as the screen's root view.
        PopupWindow popup = new PopupWindow(listView, view.getRootView().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(fragment.theme.getDialogColor()));
        // The items' order must match onAccountMenuItemClick: position 0 updates the rates and any
        // other position shows the balances now.
        listView.setOnItemClickListener(new ItemClickRouter(0, fragment, popup));
        popup.showAsDropDown(view);
    }

    /**
     * An account of the list: edit it.
     */
    public static void onAccountClick(FragmentAccounts fragment, View view) {
        fragment.showDialogAccount((long) view.getTag());
    }

    public static void onDateClick(FragmentAccounts fragment, View view) {
        new DialogCalendar(fragment.context, fragment.date, fragment.callbacks).show();
    }

    public static void onTimeClick(FragmentAccounts fragment, View view) {
        String dateIdx = fragment.functions.getDateIdx(fragment.date, fragment.time);
        // 24-hour mode is used only when the preference is exactly "24:00 hrs"; a missing
        // preference reads as "".
        boolean is24Hours = fragment.functions.getSharedPreferences().getString("time_format", "").equals("24:00 hrs");
        // The hour is read from characters 11 and 12 of date_idx and the minute from characters 14
        // and 15, so date_idx must keep that layout.
        TimePickerDialog.newInstance(fragment.callbacks, fragment.functions.strToInt(dateIdx.substring(11, 13)),
                fragment.functions.strToInt(dateIdx.substring(14, 16)), is24Hours)
                .show(fragment.getParentFragmentManager(), "time");
    }

    /**
     * The icon of the account dialog.
     */
    public static void onIconClick(FragmentAccounts fragment, View view) {
        // true marks add mode: the chosen icon goes to the dialog and is not saved yet.
        AdapterGallerySectioned.showDialog(fragment.context, fragment.customDialog, fragment, true, 1, 24);
    }

    public static void onCurrencyClick(FragmentAccounts fragment, View view) {
        Dialog dialog = fragment.customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = fragment.customDialog.setListViewDialog(R.id.listView);
        listView.setAdapter(new AdapterCurrencies(fragment.context, fragment.database.getListRowCurrencies(fragment.accountIsoCode)));
        // Action 3 with textCurrency as the source view, the same arguments onCurrencyItemClick
        // takes.
        listView.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.textCurrency, dialog, 3));
    }

    public static void onInitialBalanceClick(FragmentAccounts fragment, View view) {
        new DialogCalculator(fragment.context, fragment.initialBalance, fragment.callbacks).show();
    }

    public static void onSignClick(FragmentAccounts fragment, View view) {
        // An ArrayList, because onSignItemClick takes an ArrayList.
        fragment.showDialogList(new ArrayList<>(Arrays.asList("+", "-")), 4);
    }

    public static void onIncludeTotalClick(FragmentAccounts fragment, View view) {
        // Yes must come first, because onIncludeTotalItemClick treats position 0 as yes.
        fragment.showDialogList(Arrays.asList(fragment.getString(R.string.button_yes), fragment.getString(R.string.button_no)), 2);
    }

    /**
     * Delete the account of the dialog, once confirmed.
     */
    public static void onDeleteClick(FragmentAccounts fragment, View view) {
        // The last remaining account can't be deleted.
        if (fragment.database.getCount("table_accounts", "rows") <= 1) {
            fragment.toast(fragment.getString(R.string.message_last_account));
            return;
        }
        Dialog dialog = fragment.customDialog.buildDialog(R.layout.dialog_confirm, true);
        fragment.customDialog.setTextDialog(R.id.textBody).setText(
                fragment.getString(R.string.question_delete_account, fragment.editName.getText().toString()));
        // Kind 1 carries the same values onDeleteConfirmClick takes; cancel uses
        // DialogClickDispatcher kind 25.
        fragment.customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new AccountsDialogClickListener(fragment, dialog, 1));
        fragment.customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialog, 25));
    }

    /**
     * The icon of an account of the list: change it.
     */
    public static void onAccountIconClick(FragmentAccounts fragment, View view) {
        // The id is set before the gallery opens, so the icon picked in the gallery is saved to
        // this account.
        fragment.accountId = (long) view.getTag();
        AdapterGallerySectioned.showDialog(fragment.context, fragment.customDialog, fragment, false, 1, 24);
    }

    public static void onAccountMenuItemClick(FragmentAccounts fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        if (position == 0) {
            fragment.updateRates();
        } else {
            // Any position other than 0 resets the moment to the current date and time and
            // reloads.
            fragment.setMoment(fragment.functions.getDate(), fragment.functions.getTime());
        }
    }

    public static void onRequestExchangeRateClick(FragmentAccounts fragment, ImageView imageView, EditText editText, String text, String valueA, String valueB, View view) {
        if (!fragment.purchaseManager.isLicensed()) {
            fragment.customDialog.showDialogLicenseRequired();
            return;
        }
        // The button stays off until the answer arrives, which limits each dialog to one request
        // at a time; onExchangeRateResult turns it back on.
        imageView.setEnabled(false);
        // valueA is the account's currency and valueB the main one, as showRate passes them; text
        // is the currency the request was made for.
        new RequestExchangeRate().request(valueA, valueB, new ExchangeLicenseCallback(0, text, fragment, imageView, editText));
    }

    // ============================================
    // DIALOGS
    // ============================================

    private void showDialogAccount(long id) {
        // Defaults for a new account: the "cash" icon, the main currency, sign "+", balance "0"
        // and included in the total.
        accountId = id;
        iconName = "cash";
        accountIsoCode = database.getISOCode();
        sign = "+";
        initialBalance = "0";
        includeTotal = true;
        String name = "", detail = "", rate = "";
        if (id != 0) {
            try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT account, detail, icon, iso_code, "
                    + "initial_balance, sign, rate, include_total FROM table_accounts WHERE _id = ?", new String[]{String.valueOf(id)})) {
                // If the account's row no longer exists, no dialog is built.
                if (!cursor.moveToFirst()) return;
                name = cursor.getString(0);
                detail = database.getString(cursor, "detail");
                iconName = database.getString(cursor, "icon");
                // A null currency keeps the main currency.
                if (!cursor.isNull(3)) accountIsoCode = cursor.getString(3);
                initialBalance = functions.getFormattedValue(database.getString(cursor, "initial_balance"));
                // Any stored sign other than "-" reads as "+".
                sign = "-".equals(cursor.getString(5)) ? "-" : "+";
                rate = cursor.isNull(6) ? "" : functions.getFormattedValue(cursor.getString(6));
                // A null include_total counts as included, the same way updateOnBackground treats
                // it.
                includeTotal = cursor.isNull(7) || cursor.getInt(7) == 1;
            }
        }
        dialogAccount = customDialog.buildDialog(R.layout.dialog_account, true);
        customDialog.setTitleDialog(R.id.textTitle).setText(id == 0 ? R.string.account_add : R.string.account_edit);
        editName = customDialog.setEditDialog(R.id.editName);
        customDialog.setEditDialog(R.id.editDetail).setText(detail);
        editRate = customDialog.setEditDialog(R.id.editRate);
        textRate = customDialog.setTextDialog(R.id.textRate);
        customDialog.setTextDialog(R.id.textInitialBalanceLabel);
        textCurrency = customDialog.setSpinnerDialog(R.id.textCurrency);
        textSign = customDialog.setSpinnerDialog(R.id.textSign);
        textInitialBalance = customDialog.setSpinnerDialog(R.id.textInitialBalance);
        textIncludeTotal = customDialog.setSpinnerDialog(R.id.textIncludeTotal);
        imageExchange = customDialog.setImageDialog(R.id.imageExchange);
        imageIcon = dialogAccount.findViewById(R.id.imageIcon);
        layoutRate = dialogAccount.findViewById(R.id.layoutRate);
        View buttonDelete = customDialog.setButtonDialog(R.id.buttonDelete);

        editName.setText(name);
        editRate.setText(rate);
        imageIcon.setImageDrawable(iconFactory.getIcon(iconName));
        textCurrency.setText(accountIsoCode);
        textSign.setText(sign);
        textInitialBalance.setText(initialBalance);
        textIncludeTotal.setText(getString(R.string.include_total, getString(includeTotal ? R.string.button_yes : R.string.button_no)));
        // Delete is offered only when editing an account.
        buttonDelete.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
        showRate();

        imageIcon.setOnClickListener(new AccountsClickListener(this, 5));
        textCurrency.setOnClickListener(new AccountsClickListener(this, 6));
        textInitialBalance.setOnClickListener(new AccountsClickListener(this, 7));
        textSign.setOnClickListener(new AccountsClickListener(this, 8));
        textIncludeTotal.setOnClickListener(new AccountsClickListener(this, 9));
        buttonDelete.setOnClickListener(new AccountsClickListener(this, 10));
        // Save is kind 0; cancel is GenericDialogClickListener kind 7 with editName, the same
        // arguments closeAccountDialog takes.
        customDialog.setButtonDialog(R.id.buttonSave).setOnClickListener(new AccountsDialogClickListener(this, dialogAccount, 0));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new GenericDialogClickListener(this, dialogAccount, editName, 7));
        // Only a new account schedules the kind 1 task, 300 ms later.
        if (id == 0) handler.postDelayed(new AccountsRunnable(this, 1), 300);
    }

    /**
     * The exchange rate is asked only for an account in another currency than the main one.
     */
    private void showRate() {
        String mainIsoCode = database.getISOCode();
        // The rate row is hidden when the account is in the main currency.
        layoutRate.setVisibility(accountIsoCode.equals(mainIsoCode) ? View.GONE : View.VISIBLE);
        textRate.setText(getString(R.string.exchange_rate, accountIsoCode, mainIsoCode));
        // The account currency is passed twice: once as the currency the answer is checked
        // against, and once as the currency the rate is asked from.
        imageExchange.setOnClickListener(new ActionClickListener(this, imageExchange, editRate, accountIsoCode, accountIsoCode, mainIsoCode));
    }

    private void showDialogList(List<String> list, int action) {
        Dialog dialog = customDialog.buildListDialog(list);
        ListView listView = dialog.findViewById(R.id.listView);
        // The action number picks the item handler: 2 for include in total, 4 for the sign.
        listView.setOnItemClickListener(new MultiTargetItemClickListener(this, list, dialog, action));
    }

    /**
     * add: the icon chosen goes to the account dialog; otherwise it is saved at once for the
     * account touched in the list.
     */
    public static void onGalleryItemClick(FragmentAccounts fragment, AdapterGallerySectioned adapterGallerySectioned, boolean add, Dialog dialog, RecyclerView parent, int position, View view) {
        String icon = adapterGallerySectioned.getItem(position);
        // A null item leaves the gallery open and changes nothing.
        if (icon == null) return;
        if (add) {
            fragment.iconName = icon;
            fragment.imageIcon.setImageDrawable(fragment.iconFactory.getIcon(icon));
        } else {
            ContentValues values = new ContentValues();
            values.put("icon", icon);
            fragment.database.getWritableDatabase().update("table_accounts", values, "_id = ?",
                    new String[]{String.valueOf(fragment.accountId)});
            // Reloads so the list shows the new icon.
            loadAccounts(fragment);
        }
        dialog.dismiss();
    }

    /**
     * Include in the total: yes or no.
     */
    public static void onIncludeTotalItemClick(FragmentAccounts fragment, List list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        fragment.includeTotal = position == 0;
        fragment.textIncludeTotal.setText(fragment.getString(R.string.include_total, (String) list.get(position)));
        dialog.dismiss();
    }

    /**
     * The currency of the account; a rate given for another one no longer holds.
     */
    public static void onCurrencyItemClick(FragmentAccounts fragment, View sourceView, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        String code = ((ModelCurrency) parent.getItemAtPosition(position)).getIsoCode();
        // Picking the same currency again keeps the rate that was typed.
        if (!code.equals(fragment.accountIsoCode)) fragment.editRate.setText("");
        fragment.accountIsoCode = code;
        ((TextView) sourceView).setText(code);
        // Shows or hides the rate row again and rebinds the exchange button to the new currency.
        fragment.showRate();
        dialog.dismiss();
    }

    /**
     * The sign of the initial balance.
     */
    public static void onSignItemClick(FragmentAccounts fragment, ArrayList list, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        fragment.sign = (String) list.get(position);
        fragment.textSign.setText(fragment.sign);
        dialog.dismiss();
    }

    /**
     * Save the account of the dialog.
     */
    public static void onSaveClick(FragmentAccounts fragment, Dialog dialog, View view) {
        fragment.saveAccount(dialog);
    }

    /**
     * Delete confirmed: the account and its movements.
     */
    public static void onDeleteConfirmClick(FragmentAccounts fragment, Dialog dialog, View view) {
        SQLiteDatabase db = fragment.database.getWritableDatabase();
        String[] args = {String.valueOf(fragment.accountId)};
        // Movements are found by the account's name through a subquery, so they must be deleted
        // while the account row still exists.
        db.delete("table_movements", "account = (SELECT account FROM table_accounts WHERE _id = ?)", args);
        db.delete("table_accounts", "_id = ?", args);
        // If the deleted account was the selected one, the account with the lowest _id becomes
        // selected; an existing selection is left as it is.
        db.execSQL("UPDATE table_accounts SET selected = 1 WHERE _id = (SELECT MIN(_id) FROM table_accounts) "
                + "AND NOT EXISTS (SELECT 1 FROM table_accounts WHERE selected = 1)");
        dialog.dismiss();
        // Closes both the confirmation and the account dialog behind it.
        fragment.dialogAccount.dismiss();
        loadAccounts(fragment);
    }

    /**
     * Closes the account dialog, and the keyboard of the name with it.
     */
    public static void closeAccountDialog(FragmentAccounts fragment, Dialog dialog, View editName, View view) {
        InputMethodManager manager = fragment.context.getSystemService(InputMethodManager.class);
        manager.hideSoftInputFromWindow(editName.getWindowToken(), 0);
        dialog.dismiss();
    }

    private void saveAccount(Dialog dialog) {
        String name = editName.getText().toString().trim();
        if (name.isEmpty()) {
            editName.setError(getString(R.string.message_empty_account));
            return;
        }
        String[] args = {name, String.valueOf(accountId)};
        SQLiteDatabase db = database.getWritableDatabase();
        // The name must be unique among the other accounts; the current row is left out by its
        // _id.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM table_accounts WHERE account = ? AND _id <> ?", args)) {
            if (cursor.moveToFirst()) {
                editName.setError(getString(R.string.message_account_exists));
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("account", name);
        values.put("detail", ((EditText) dialog.findViewById(R.id.editDetail)).getText().toString().trim());
        values.put("icon", iconName);
        values.put("iso_code", accountIsoCode);
        // The initial balance and the rate are stored as numbers parsed from their formatted text.
        values.put("initial_balance", Double.parseDouble(functions.getFormattedValue(initialBalance)));
        values.put("sign", sign);
        values.put("rate", Double.parseDouble(functions.getFormattedValue(editRate.getText().toString())));
        values.put("include_total", includeTotal ? 1 : 0);
        if (accountId == 0) {
            // A new account is always stored unselected.
            values.put("selected", 0);
            db.insert("table_accounts", null, values);
        } else {
            String oldName;
            // The old name is read before the update so that the rows in TABLES_WITH_ACCOUNT can
            // be moved to the new name; if the row is missing, the old name equals the new one and
            // those updates change nothing.
            try (Cursor cursor = db.rawQuery("SELECT account FROM table_accounts WHERE _id = ?", new String[]{args[1]})) {
                oldName = cursor.moveToFirst() ? cursor.getString(0) : name;
            }
            db.update("table_accounts", values, "_id = ?", new String[]{args[1]});
            for (String table : TABLES_WITH_ACCOUNT) {
                db.execSQL("UPDATE " + table + " SET account = ? WHERE account = ?", new String[]{name, oldName});
            }
        }
        // editName is passed as the view too, only to close the dialog and its keyboard.
        closeAccountDialog(this, dialog, editName, editName);
        loadAccounts(this);
    }

    // ============================================
    // EXCHANGE RATES
    // ============================================

    /**
     * Asks the server the rate of each currency of the accounts other than the main one.
     */
    private void updateRates() {
        if (!purchaseManager.isLicensed()) {
            customDialog.showDialogLicenseRequired();
            return;
        }
        String mainIsoCode = database.getISOCode();
        // Accounts with no currency are left out: '' is excluded here, and a NULL iso_code never
        // passes the <> tests.
        List<String> codes = database.getList("SELECT DISTINCT iso_code FROM table_accounts "
                + "WHERE iso_code <> ? AND iso_code <> ''", mainIsoCode);
        if (codes.isEmpty()) {
            toast(getString(R.string.message_no_other_currency));
            return;
        }
        // The count is set before any request goes out, so every answer counts it down from the
        // full number.
        pendingRates = codes.size();
        rateError = null;
        progressDialog = ProgressDialog.show(context, null, getString(R.string.update_rates));
        for (String code : codes) {
            // The main currency is asked first here, the reverse of the dialog's request, so
            // onFinish inverts the answer.
            new RequestExchangeRate().request(mainIsoCode, code, callbacks);
        }
    }

    /**
     * The answer for one currency asked by updateRates: name is that currency and result its
     * units for one of the main currency, or name is the error.
     */
    public static void onFinish(FragmentAccounts fragment, Boolean success, String name, double result) {
        if (Boolean.TRUE.equals(success) && result > 0) {
            ContentValues values = new ContentValues();
            // For example, 1.25 units of the account's currency per main unit gives a rate of 0.8,
            // so 100 in that currency counts as 80. Every account in that currency is updated.
            values.put("rate", 1 / result);
            fragment.database.getWritableDatabase().update("table_accounts", values, "iso_code = ?", new String[]{name});
        } else {
            fragment.rateError = name;
        }
        // The count drops with every answer, including failed ones. Only the last answer posts the
        // task whose arguments match finishWithMessage, and only while the fragment is still
        // attached.
        if (--fragment.pendingRates == 0 && fragment.isAdded()) {
            String message = fragment.rateError == null ? fragment.getString(R.string.message_rates_updated) : fragment.rateError;
            fragment.handler.post(new TargetRunnable(fragment, message, fragment.progressDialog, 6));
        }
    }

    public static void finishWithMessage(FragmentAccounts fragment, String text, ProgressDialog progressDialog) {
        // Closes the progress dialog, shows the message and reloads so the new rates reach the
        // total.
        progressDialog.dismiss();
        fragment.toast(text);
        loadAccounts(fragment);
    }

    /**
     * The rate asked in the account dialog; text is the currency it was asked for.
     */
    public static void onExchangeRateResult(FragmentAccounts fragment, ImageView imageView, String text, EditText editText, Boolean success, String message, double result) {
        imageView.setEnabled(true);
        if (Boolean.TRUE.equals(success)) {
            // The answer is written as it comes, with no inversion, and only if the dialog still
            // shows the currency it was asked for; if the currency changed in the meantime, the
            // answer is ignored.
            if (text.equals(fragment.accountIsoCode)) editText.setText(fragment.functions.getFormattedValue(String.valueOf(result)));
        } else if (fragment.isAdded()) {
            fragment.toast(message);
        }
    }

    // ============================================
    // CALLBACKS
    // ============================================

    /**
     * The initial balance from the calculator.
     */
    public static void onUpdateResult(FragmentAccounts fragment, String result) {
        // Stored already formatted, so saveAccount parses the same text that the dialog shows.
        fragment.initialBalance = fragment.functions.getFormattedValue(result);
        fragment.textInitialBalance.setText(fragment.initialBalance);
    }

    /**
     * A new date keeps the time and reloads the balances.
     */
    public static void onUpdateDate(FragmentAccounts fragment, String date) {
        fragment.setMoment(date, fragment.time);
    }

    public static void onTimeSet(FragmentAccounts fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        // A new time keeps the date; seconds are dropped.
        fragment.setMoment(fragment.date, fragment.functions.getTime(hourOfDay, minute));
    }

    /**
     * This method and the four after it only close the dialog; each is reached by a different
     * listener kind.
     */
    public static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
