/*
 * Runs the first intro screen, where the user picks a default currency and signs in with Google so
 * the signed-in email can be used to look up a license. A successful sign-in result goes to
 * requestSearchLicense, and its server callback processLicenseSearch then takes one of two paths.
 * If a license is found, it shows the found dialog, which on close saves preferences and opens the
 * main activity after a short delay; otherwise it calls doSomething, which opens license
 * registration or shows a not-found dialog. The shared dialogLoading field is replaced each time
 * sign-in or a license search begins. Each public static method forwards its arguments to one
 * private handler.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityLicenseRegister;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterCurrencies;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.models.ModelCurrency;
import mic.app.gastosdiarios.server.RequestLicense;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;

/**
 * Keeps the views, database and dialogs in fields because the sign-in and license callbacks arrive
 * later and must update the same screen.
 */
public class FragmentIntro01 extends Fragment {
    private static final String TAG = "FRAGMENT_INTRO";

    private Activity activity;
    private Context context;
    private CustomDialog customDialog;
    private Database database;
    private DialogLoading dialogLoading;

    /**
     * buttonHuawei is hidden when the view is created and stays hidden; only the Google button
     * starts sign-in.
     */
    private Button buttonGoogle, buttonHuawei;
    private TextView spinnerCurrency;
    private TextView textMessage01, textMessage02, textEmail;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is started; every launch delivers its result to processSignInResult.
     */
    private final ActivityResultLauncher<Intent> requestSignInGoogle =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::processSignInResult);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity, so attaching to any other context
        // throws ClassCastException here.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_01, container, false);

        customDialog = new CustomDialog(context);
        database = new Database(context);

        // Seeds the currency table only when it is empty, so the seed runs on first use and not on
        // later view creations.
        if (database.isTableEmpty("table_currencies")) {
            database.createCurrencies();
        }

        spinnerCurrency = view.findViewById(R.id.spinnerCurrency);
        spinnerCurrency.setOnClickListener(this::onCurrencyClicked);


        buttonGoogle = view.findViewById(R.id.buttonGoogle);
        buttonHuawei = view.findViewById(R.id.buttonHuawei);

        textMessage01 = view.findViewById(R.id.textMessage01);
        textMessage02 = view.findViewById(R.id.textMessage02);
        textEmail = view.findViewById(R.id.textEmail);
        textEmail.setVisibility(View.GONE);

        buttonHuawei.setVisibility(View.GONE);
        buttonGoogle.setOnClickListener(this::onGoogleClicked);

        // Must run after spinnerCurrency is bound, since setCurrency writes its label; each new
        // view resets the stored currency to USD.
        setCurrency("USD");

        return view;
    }

    private void onCurrencyClicked(View view) {
        showDialogCurrencies();
    }

    /**
     * Static entry point that forwards to the private click handler, so code outside the class can
     * open the currency dialog for a given fragment.
     */
    public static void onCurrencyClick(FragmentIntro01 fragment, View view) {
        fragment.onCurrencyClicked(view);
    }

    private void onGoogleClicked(View view) {
        signInGoogle();
    }

    public static void onSignInClick(FragmentIntro01 fragment, View view) {
        fragment.onGoogleClicked(view);
    }

    /**
     * Requests
     */
    private void requestSearchLicense(String userEmail) {
        // The email is stored in PurchaseManager before the search starts, whatever the search
        // later returns.
        PurchaseManager purchaseManager = new PurchaseManager(context);
        purchaseManager.setUserEmail(userEmail);

        Log.i(TAG, "requestSearchLicense(): " + userEmail);

        // The loading dialog created here is the one processLicenseSearch dismisses when the
        // search callback arrives.
        showDialogLoading(userEmail);

        RequestLicense requestLicense = new RequestLicense(context);
        requestLicense.search(userEmail, (result, responseMessage) -> processLicenseSearch(userEmail, result, responseMessage));
    }

    /**
     * Callbacks
     */
    private void processCurrencySelected(List<ModelCurrency> listCurrencies, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built from, so the tapped row maps
        // directly to its ModelCurrency.
        String isoCode = listCurrencies.get(position).getIsoCode();
        setCurrency(isoCode);
        dialog.dismiss();
    }

    public static void onListItemClick(FragmentIntro01 fragment, List<ModelCurrency> listCurrencies, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.processCurrencySelected(listCurrencies, dialog, parent, view, position, id);
    }

    private void processSignInResult(ActivityResult result) {
        // The loading dialog is hidden first for success, cancel and failure alike; a result code
        // other than RESULT_OK ends here with no message.
        hideDialogLoading();
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; the error is logged and shown
                // as a long toast, and nothing retries.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    requestSearchLicense(account.getEmail());
                } else {
                    showDialogMessageError(getString(R.string.message_empty_email));
                }
            } catch (ApiException e) {
                Log.e(TAG, "onActivityResult(): " + e.getMessage());
                Toast.makeText(context, "onActivityResult(): " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void handleSignInResult(FragmentIntro01 fragment, ActivityResult result) {
        fragment.processSignInResult(result);
    }

    private void processLicenseSearch(String userEmail, boolean result, String responseMessage) {
        dialogLoading.dismiss();

        // On a found license the intro text switches to the purchased message, both sign-in
        // buttons are hidden so sign-in can't be started again, and the email is saved for backups
        // before the dialog opens.
        if (result) {
            textMessage01.setText(R.string.promo_bought_02);
            textMessage02.setText(R.string.message_found_01);
            textEmail.setText(userEmail);
            textEmail.setVisibility(View.VISIBLE);

            buttonGoogle.setVisibility(View.GONE);
            buttonHuawei.setVisibility(View.GONE);

            saveEmailForBackups(userEmail);

            showDialogFound(userEmail);
        } else {
            doSomething(userEmail);
        }
    }

    public static void onLicenseSearched(FragmentIntro01 fragment, String userEmail, boolean result, String responseMessage) {
        fragment.processLicenseSearch(userEmail, result, responseMessage);
    }

    private void doSomething(String userEmail) {
        Functions functions = new Functions(context);

        // Without the license package the user gets the not-found dialog; with it, only the six
        // listed version strings open ActivityLicenseRegister, and any other version leaves the
        // screen unchanged with no message.
        if (functions.existPackageLicence()) {
            if (functions.licenseVersion("1.6.20")
                    || functions.licenseVersion("1.6.21")
                    || functions.licenseVersion("1.6.22")
                    || functions.licenseVersion("1.6.23")
                    || functions.licenseVersion("1.6.24")
                    || functions.licenseVersion("1.6.25")
            ) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ActivityLicenseRegister.class);
                startActivity(intent);
                // Replaces the default transition with the bottom_in and fade_out animations.
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
            }
        } else {
            // No package license on device
            showDialogNotFound(userEmail);
        }
    }

    /**
     * Preferences are written before the delayed launch of the main activity is scheduled.
     */
    private void onFoundDialogClosed(Dialog dialog, View view) {
        dialog.dismiss();
        savePreferences();
        startActivityMain();
    }

    public static void confirmFoundDialog(FragmentIntro01 fragment, Dialog dialog, View view) {
        fragment.onFoundDialogClosed(dialog, view);
    }

    /**
     * Utils
     */
    private void hideDialogLoading() {
        // The null check covers a sign-in result arriving when this fragment instance never
        // created a loading dialog.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    private void launchMainActivity() {
        try {
            Intent intent = new Intent(activity, ActivityMain.class);
            // CLEAR_TOP plus finishing the host activity leaves the main activity in front; the
            // catch covers the delayed call running after the fragment has detached, when
            // Fragment.startActivity throws IllegalStateException.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        } catch (IllegalStateException e) {
            Log.i(TAG, "error: " + e.getMessage());
        }
    }

    private void saveEmailForBackups(String userEmail) {
        Functions functions = new Functions(context);
        SharedPreferences sharedPreferences = functions.getSharedPreferences();
        // apply() writes asynchronously, so the callback does not wait for disk.
        sharedPreferences.edit().putString("backup_email", userEmail).apply();
    }

    private void savePreferences() {
        // Marks the intro as done and turns the add-expense tour off; FragmentIntro03 writes the
        // same keys but sets the tour flag true. Each key is written through its own editor.
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_values", Activity.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("first_open", false).apply();
        sharedPreferences.edit().putBoolean("tour_add_expense", false).apply();
    }

    private void setCurrency(String currencyCode) {
        // Steps run in order: clear selection, apply the code to accounts, store it as the current
        // ISO code, then update the label. For example, choosing EUR runs all four steps with EUR.
        database.unSelectAllCurrencies();
        database.updateCurrencyAccounts(currencyCode);
        database.setISOCode(currencyCode);
        spinnerCurrency.setText(currencyCode);
    }

    /**
     * Dialogs
     */
    private void showDialogCurrencies() {
        // The list query is always given USD, whichever code is currently selected.
        String isoCode = "USD";
        List<ModelCurrency> listCurrencies = database.getListRowCurrencies(isoCode);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);
        AdapterCurrencies adapterCurrencies = new AdapterCurrencies(context, listCurrencies);
        listView.setAdapter(adapterCurrencies);
        // Tapping a row stores that currency and dismisses the dialog.
        listView.setOnItemClickListener((parent, view, position, id) ->
                processCurrencySelected(listCurrencies, dialog, parent, view, position, id));
    }

    private void showDialogFound(String userEmail) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_license_purchased, false);
        // Not cancelable, so the close button is the only way to leave it and reach the main
        // activity.
        dialog.setCancelable(false);

        TextView textView = customDialog.setTextDialog(R.id.text1);
        textView = customDialog.setTextDialog(R.id.text2);
        textView.setText(R.string.message_found_01);

        textView = customDialog.setTextDialog(R.id.textEmail);
        textView.setText(userEmail);

        Button buttonClose = customDialog.setButtonDialog(R.id.buttonClose);
        buttonClose.setOnClickListener(view -> onFoundDialogClosed(dialog, view));
    }

    private void showDialogLoading(String textMessage) {
        // Replaces the field each time, so only the most recent loading dialog is tracked for
        // dismissal.
        dialogLoading = DialogLoading.initEmail(context, textMessage);
        dialogLoading.show(getParentFragmentManager(), "");
    }

    private void showDialogMessageError(String textMessage) {
        customDialog.showDialog(R.string.message_error_try_again, textMessage, R.layout.dialog_attention);
    }

    private void showDialogNotFound(String userEmail) {
        // Builds two text blocks joined by newlines: the not-found message, the email and the
        // version line; then the help text and the support address.
        final String NEW_LINE = "\n";

        String textLine1, textLine2;
        textLine1 = getString(R.string.message_not_found_email);
        textLine1 += NEW_LINE + userEmail;
        textLine1 += NEW_LINE + getString(R.string.message_for_version) + " 3";


        textLine2 = getString(R.string.license_text_help);
        textLine2 += NEW_LINE + getString(R.string.support_email);

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_attention, false);
        dialog.setCancelable(false);

        TextView textView1, textView2;
        Button buttonOk;

        textView1 = customDialog.setTextDialog(R.id.textLine1);
        textView2 = customDialog.setTextDialog(R.id.textLine2);
        buttonOk = customDialog.setButtonDialog(R.id.buttonOk);

        textView1.setText(textLine1);
        textView2.setText(textLine2);

        buttonOk.setText(R.string.button_ok);
        // OK only closes the dialog; the user stays on this screen and can sign in again.
        buttonOk.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Closes whatever dialog it is given; the view argument is not read.
     */
    public static void dismissNotFoundDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Google sign in
     */
    private void signInGoogle() {
        Log.i(TAG, "signInWithGoogle()");

        // Shown before sign-in launches; processSignInResult hides it when the result returns.
        dialogLoading = DialogLoading.initGoogle(context, "");
        dialogLoading.show(getParentFragmentManager(), "");

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // requestEmail in the options is what lets the returned account carry the email used for
        // the license search.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        requestSignInGoogle.launch(signInIntent);
    }

    private void startActivityMain() {
        // Posts the launch 200 ms later on the main looper instead of starting the activity inside
        // the click handler.
        int interval = 200;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::launchMainActivity, interval);
    }
}
