/*
 * Shows the incomes, expenses and balance for one period around a date, counting only the chosen
 * accounts, with a list of cards below it from AdapterCardViews. The adapter is built from the
 * same cards, date and listSelected objects that the handlers later change in place, and refresh
 * recomputes the labels and redraws the list. onCreateView loads the accounts and wires the
 * controls, and onResume reloads the cards before refreshing. The static handlers change period,
 * date or the selection and then call refresh. The backup reminder keeps one timestamp in the
 * shared preferences.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityCardViews;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterAccountsSelection;
import mic.app.gastosdiarios.adapters.AdapterCardViews;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.MenuRecords;

/**
 * Home section of the main screen: the incomes, expenses and balance of the chosen period and
 * accounts, and below them the cards chosen in ActivityCardViews. The arrows move through the
 * periods, the floating button adds a record, the options open the cards' settings and the start
 * section. Once a month, when there are movements, it offers a backup on the device.
 */
public class FragmentHome extends Fragment {

    /**
     * Thirty days in milliseconds, 2,592,000,000, which is beyond int range; the L on the first
     * factor makes the whole product long.
     */
    private static final long BACKUP_REMINDER = 30L * 24 * 60 * 60 * 1000;
    private static final String BACKUP_NAME = "database.sqlite";
    /**
     * Values of the "floating_button" preference; the default 1 is neither of them, so the button
     * shows and leads straight to a new expense.
     */
    private static final int FLOATING_BUTTON_HIDE = 0;
    private static final int FLOATING_BUTTON_MENU = 2;

    private Database database;
    private SharedPreferences preferences;
    private Currency currency;
    private AdapterCardViews adapterCardViews;
    /**
     * Filled in onResume; it is cleared and refilled in place rather than replaced.
     */
    private final List<ContentValues> cards = new ArrayList<>();
    /**
     * Every account name in _id order; listSelected holds the chosen subset, and both lists are
     * changed in place.
     */
    private final ArrayList<String> listAccounts = new ArrayList<>();
    private final ArrayList<String> listSelected = new ArrayList<>();
    /**
     * Any moment inside the period shown; move shifts it, and onDateClick and onPopupItemClick
     * reset it to now.
     */
    private final Calendar date = Calendar.getInstance();
    /**
     * Period key; move handles "day", "week", "fortnight", "month" and "year", and ignores any
     * other value.
     */
    private String period = "month";
    private View buttonAdd;
    private TextView textAccounts;
    private TextView textPeriod;
    private TextView textDate;
    private TextView textIncomes;
    private TextView textExpenses;
    private TextView textBalance;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Context context = requireContext();
        database = new Database(context);
        preferences = new Functions(context).getSharedPreferences();
        currency = new Currency(context);

        // The lists are final fields that outlive the view, so they are cleared before being
        // refilled; otherwise names would repeat when the view is created again.
        listAccounts.clear();
        listAccounts.addAll(database.getList("SELECT account FROM table_accounts WHERE 1 ORDER BY _id"));
        listSelected.clear();
        // All accounts start chosen, which refresh labels as all accounts.
        listSelected.addAll(listAccounts);

        textAccounts = view.findViewById(R.id.textAccounts);
        textPeriod = view.findViewById(R.id.textPeriod);
        textDate = view.findViewById(R.id.textDate);
        textIncomes = view.findViewById(R.id.textIncomes);
        textExpenses = view.findViewById(R.id.textExpenses);
        textBalance = view.findViewById(R.id.textBalance);
        // Each view's listener gets that view's index in this array, so reordering the array
        // changes which index each view carries.
        int[] clickable = {R.id.imageMenu, R.id.textAccounts, R.id.textPeriod, R.id.imagePrevious, R.id.imageNext,
                R.id.textDate, R.id.buttonAdd, R.id.layoutSummary};
        for (int i = 0; i < clickable.length; i++) {
            view.findViewById(clickable[i]).setOnClickListener(new HomeClickListener(this, i));
        }
        buttonAdd = view.findViewById(R.id.buttonAdd);
        // This call needs preferences and buttonAdd, so it must come after both are set.
        setFloatingButton();

        // The cards list is still empty here; onResume fills it before the first refresh.
        adapterCardViews = new AdapterCardViews(context, cards, date, listSelected);
        ((ListView) view.findViewById(R.id.listCards)).setAdapter(adapterCardViews);

        // Checked each time the view is created.
        showBackupReminder();
        return view;
    }

    /**
     * The cards are read again, as ActivityCardViews may have changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        cards.clear();
        cards.addAll(AdapterCardViews.getCards(database, true));
        refresh();
    }

    /**
     * The floating button shows unless the settings hide it.
     */
    public void setFloatingButton() {
        // When the preference is missing, the default 1 keeps the button visible.
        boolean hide = preferences.getInt("floating_button", 1) == FLOATING_BUTTON_HIDE;
        buttonAdd.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void refresh() {
        // listSelected only receives names from listAccounts and never a name twice, so equal
        // sizes mean every account is chosen.
        textAccounts.setText(listSelected.size() == listAccounts.size()
                ? getString(R.string.home_all_accounts) : TextUtils.join(", ", listSelected));
        textPeriod.setText(AdapterCardViews.getPeriodName(requireContext(), period));
        // The date columns are computed once and shared by the label and both totals, so all of
        // them describe the same period.
        ContentValues columns = adapterCardViews.getDateColumns();
        textDate.setText(adapterCardViews.getPeriodLabel(period, columns));
        double incomes = adapterCardViews.getTotal("+", period, columns);
        double expenses = adapterCardViews.getTotal("-", period, columns);
        textIncomes.setText(getString(R.string.home_incomes) + "\n" + currency.format(incomes));
        textExpenses.setText(getString(R.string.home_expenses) + "\n" + currency.format(expenses));
        // The balance is incomes minus expenses; for example, 500 and 320 give 180.
        textBalance.setText(getString(R.string.home_balance) + "\n" + currency.format(incomes - expenses));
        // Redraws the cards for the new period, date or accounts.
        adapterCardViews.notifyDataSetChanged();
    }

    /**
     * Moves the date one period back (step -1) or forward (1); a fortnight is the 1st to the 15th
     * or the 16th to the end of a month.
     */
    private void move(int step) {
        switch (period) {
            case "day":
                date.add(Calendar.DAY_OF_MONTH, step);
                break;
            case "week":
                date.add(Calendar.WEEK_OF_YEAR, step);
                break;
            case "fortnight":
                // The date first jumps to the middle of its half (day 8 or 23), so adding 15 days
                // always lands in the next or previous half. For example, 20 January goes to 23,
                // then forward to 7 February; 10 January goes to 8, then back to 24 December; 23
                // February in a 28-day month goes forward to 10 March.
                date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) <= 15 ? 8 : 23);
                date.add(Calendar.DAY_OF_MONTH, 15 * step);
                break;
            case "month":
                date.add(Calendar.MONTH, step);
                break;
            case "year":
                date.add(Calendar.YEAR, step);
                break;
            default:
                // Returns before refresh, so an unknown period changes nothing on screen.
                return;
        }
        refresh();
    }

    private PopupWindow showPopup(View anchor, List<String> items) {
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
        // 200 dp turned into pixels; with a density of 2.0 the popup is 400 px wide.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    private ActivityMain getMain() {
        // The cast requires the hosting activity to be ActivityMain, otherwise it throws
        // ClassCastException.
        return (ActivityMain) requireActivity();
    }

    /**
     * Once a month, when there are movements, a dialog offers a backup on the device; the first
     * time only starts counting.
     */
    private void showBackupReminder() {
        long now = System.currentTimeMillis();
        long last = preferences.getLong("backup_reminder", 0);
        // On the first run only the current time is stored and nothing is shown, so the first
        // reminder comes at least 30 days later.
        if (last == 0) preferences.edit().putLong("backup_reminder", now).apply();
        // The stored time is not updated when the dialog is skipped, so after 30 days it appears
        // on the first visit once there are movements; a check 29 days after the stored time shows
        // nothing.
        if (last == 0 || now - last < BACKUP_REMINDER || database.isTableEmpty("table_movements")) return;

        CustomDialog customDialog = new CustomDialog(requireContext());
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        customDialog.setTextDialog(R.id.textBody).setText(R.string.home_backup_reminder);
        Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        buttonOk.setText(R.string.button_create);
        // The backup file name goes in a one-element list, which onCreateBackupClick reads as
        // data.get(0).
        buttonOk.setOnClickListener(new MultiActionClickListener(this, Collections.singletonList(BACKUP_NAME),
                new BackupManager(requireContext()), dialog));
        Button buttonLater = customDialog.setButtonDialog(R.id.buttonCancel);
        buttonLater.setText(R.string.button_later);
        buttonLater.setOnClickListener(new ClickDispatcher(20, this, dialog));
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Accounts dialog: a tap chooses or leaves out an account; the last one stays chosen.
     */
    public static void onAccountItemClick(FragmentHome fragment, ArrayList list, AdapterAccountsSelection adapterAccountsSelection, AdapterView<?> parent, View view, int position, long itemId) {
        // The position indexes listAccounts, so the accounts dialog must list the accounts in that
        // same order.
        String account = fragment.listAccounts.get(position);
        // A tapped account is chosen or left out; chosen names are appended, so the joined label
        // follows the order of the taps. With [A, B] chosen, tapping B leaves [A], and tapping A
        // then only shows the toast.
        if (!list.contains(account)) {
            list.add(account);
        } else if (list.size() > 1) {
            list.remove(account);
        } else {
            new Functions(fragment.requireContext()).toast(R.string.message_choose_account);
        }
        adapterAccountsSelection.notifyDataSetChanged();
        fragment.refresh();
    }

    /**
     * Backup reminder: creates the backup on the device and tells where it went.
     */
    public static void onCreateBackupClick(FragmentHome fragment, List data, BackupManager backupManager, Dialog dialog, View view) {
        dialog.dismiss();
        // The reminder restarts its 30 days before the backup is tried, whether or not the backup
        // succeeds.
        fragment.preferences.edit().putLong("backup_reminder", System.currentTimeMillis()).apply();
        String[] result = backupManager.createBackupOnDevice((String) data.get(0));
        // Element 0 of the result is the status, compared with "success", and element 2 is the
        // text shown in the dialog.
        boolean success = result[0].equals("success");
        new CustomDialog(fragment.requireContext()).showDialog(
                success ? R.string.message_information_04 : R.string.message_attention_21, result[2],
                success ? R.layout.dialog_information : R.layout.dialog_attention);
    }

    /**
     * Options: the cards of the home and the start section.
     */
    public static void onMenuClick(FragmentHome fragment, View view) {
        // The order of these two entries must match onHomeMenuItemClick, where position 0 opens
        // the cards and any other position opens the start section.
        PopupWindow popupWindow = fragment.showPopup(view, Arrays.asList(
                fragment.getString(R.string.table_cardviews), fragment.getString(R.string.start_section)));
        ((ListView) popupWindow.getContentView()).setOnItemClickListener(new ItemClickRouter(3, fragment, popupWindow));
    }

    /**
     * Accounts summed by the home.
     */
    public static void onAccountsClick(FragmentHome fragment, View view) {
        CustomDialog customDialog = new CustomDialog(fragment.requireContext());
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);
        AdapterAccountsSelection adapter = new AdapterAccountsSelection(fragment.requireContext(),
                fragment.listAccounts, fragment.listSelected);
        listView.setAdapter(adapter);
        // The adapter and the listener are both given listSelected itself.
        listView.setOnItemClickListener(new MultiTargetItemClickListener(fragment, fragment.listSelected, adapter, 13));
    }

    /**
     * Period of the summary.
     */
    public static void onPeriodClick(FragmentHome fragment, View view) {
        // The listener is given AdapterCardViews.PERIODS, and onPopupItemClick turns a position
        // into a key with list.get(position), so that list must line up with
        // R.array.movement_periods.
        PopupWindow popupWindow = fragment.showPopup(view,
                Arrays.asList(fragment.getResources().getStringArray(R.array.movement_periods)));
        ((ListView) popupWindow.getContentView()).setOnItemClickListener(
                new MultiTargetItemClickListener(fragment, popupWindow, AdapterCardViews.PERIODS, 14));
    }

    public static void onPreviousClick(FragmentHome fragment, View view) {
        fragment.move(-1);
    }

    public static void onNextClick(FragmentHome fragment, View view) {
        fragment.move(1);
    }

    /**
     * The date comes back to today.
     */
    public static void onDateClick(FragmentHome fragment, View view) {
        // The period stays the same, and the summary shows the one that contains today.
        fragment.date.setTimeInMillis(System.currentTimeMillis());
        fragment.refresh();
    }

    /**
     * Floating button: the menu of records, or straight to a new expense.
     */
    public static void onAddClick(FragmentHome fragment, View view) {
        // Only the value 2 opens the records menu; 1 or any other value opens a new expense, and 0
        // hides the button entirely.
        if (fragment.preferences.getInt("floating_button", 1) == FLOATING_BUTTON_MENU) {
            new MenuRecords(fragment.getMain()).show();
        } else {
            fragment.getMain().showSection(ActivityMain.SECTION_ADD_EXPENSE);
        }
    }

    /**
     * The summary opens the movements.
     */
    public static void onSummaryClick(FragmentHome fragment, View view) {
        fragment.getMain().showSection(ActivityMain.SECTION_MOVEMENTS);
    }

    /**
     * Backup reminder: "Later" asks again in a month.
     */
    public static void onHomeDialogClick(FragmentHome fragment, Dialog dialog, View view) {
        // Stores the current time, so the next reminder comes 30 days from now.
        fragment.preferences.edit().putLong("backup_reminder", System.currentTimeMillis()).apply();
        dialog.dismiss();
    }

    public static void onHomeMenuItemClick(FragmentHome fragment, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // Position 0 is the first entry added in onMenuClick, the cards.
        if (position == 0) {
            fragment.startActivity(new Intent(fragment.requireContext(), ActivityCardViews.class));
        } else {
            fragment.getMain().showDialogStartSection();
        }
    }

    /**
     * Period popup: the summary takes the chosen period around today.
     */
    public static void onPopupItemClick(FragmentHome fragment, PopupWindow popupWindow, List list, AdapterView<?> parent, View view, int position, long itemId) {
        popupWindow.dismiss();
        fragment.period = (String) list.get(position);
        // The date is reset to now, so the new period is the one that contains today.
        fragment.date.setTimeInMillis(System.currentTimeMillis());
        fragment.refresh();
    }
}
