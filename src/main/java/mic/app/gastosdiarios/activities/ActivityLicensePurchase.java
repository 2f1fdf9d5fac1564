/*
 * Sells a one-time in-app license through Google Play Billing and records it on a license server.
 * On creation the screen shows the stored license state from PurchaseManager, opens a
 * BillingClient and queries one product so its price can be added to the purchase button. A
 * purchase or restore tap may first go through Google sign-in, whose result continues with either
 * the billing flow or a server search, depending on the restorePurchase flag. Billing results
 * arrive in onPurchasesUpdated; purchased items are acknowledged and then inserted on the server,
 * and the server callbacks update the screen, save a backup email and show dialogs whose dismissal
 * finishes the activity.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.server.RequestLicense;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Implements PurchasesUpdatedListener because startGooglePlayConnection registers this activity as
 * the billing client's listener, so results of launchBillingFlow come back through
 * onPurchasesUpdated.
 */
public class ActivityLicensePurchase extends AppCompatActivity implements PurchasesUpdatedListener {

    private final static String TAG = "LICENSE_PURCHASE";

    private PurchaseManager purchaseManager;
    private DialogLoading dialogLoading;
    private CustomDialog customDialog;
    /**
     * Rebuilt on every call to startGooglePlayConnection, so after a reconnect this field points
     * to the newest client and the earlier one is no longer used.
     */
    private BillingClient billingClient;

    private Button buttonPurchase;
    private CardView cardViewBottom;
    private TextView textOrderId;
    /**
     * Read from PurchaseManager at creation and overwritten after a successful sign-in; an empty
     * value makes startPurchase sign in first, and the value is sent with each server request and
     * shown in the loading and result dialogs.
     */
    private String email;
    /**
     * Stays null until a product query returns OK with a non-empty list; while it is null, a
     * purchase tap only logs.
     */
    private ProductDetails productDetailsLicense = null;

    /**
     * Written only by the billing state listener (true on setup OK, false on disconnect) and read
     * by executeServiceRequest to decide whether to reconnect before running a request.
     */
    private boolean isServiceConnected = false;
    /**
     * Decides what onSignInResult does next: true leads to a server search for an existing
     * license, false to the Play purchase flow; the restore button sets it true and startPurchase
     * sets it false.
     */
    private boolean restorePurchase = false;
    /**
     * Tap counter for the seal image: starting at 1, the first four taps raise it to 5 and the
     * fifth tap triggers consumePurchaseOnGooglePlay, after which it is set to 100 so later taps
     * only keep increasing it.
     */
    private int counter = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_purchase);

        customDialog = new CustomDialog(this);

        purchaseManager = new PurchaseManager(this);
        email = purchaseManager.getUserEmail();

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setCardView(R.id.cardViewTop);
        // Kept in a field because updateMessagePurchased hides or shows this card.
        cardViewBottom = theme.setCardView(R.id.cardViewBottom);

        theme.setTextView(R.id.text13);
        theme.setTextView(R.id.text14);
        theme.setTextView(R.id.text15);
        theme.setTextView(R.id.text16);
        theme.setTextView(R.id.text17);
        theme.setTextView(R.id.text18);
        theme.setTextView(R.id.text19);
        theme.setTextView(R.id.text20);
        theme.setTextView(R.id.text21);
        theme.setTextView(R.id.text22);
        theme.setTextView(R.id.text23);

        // Shown only when a stored order id exists (see updateMessagePurchased).
        textOrderId = theme.setTextView(R.id.textOrderId);

        buttonPurchase = findViewById(R.id.buttonPurchase);
        buttonPurchase.setOnClickListener(view -> onPurchaseClick(view));

        View imageSeal = findViewById(R.id.imageSeal);
        imageSeal.setOnClickListener(view -> onConsumeClick(view));

        Button google = findViewById(R.id.buttonGoogle);
        Button huawei = findViewById(R.id.buttonHuawei);
        // Only the Google restore button is active; the Huawei one is hidden and gets no listener.
        huawei.setVisibility(View.GONE);
        google.setOnClickListener(view -> onRestoreClick(view));

        // Must run after buttonPurchase, cardViewBottom and textOrderId are assigned, since
        // updateMessagePurchased uses all three.
        updateMessagePurchased(purchaseManager.isLicensed());
        // The product query runs only once billing setup reports OK; if setup fails, the button
        // keeps its label without a price.
        startGooglePlayConnection(() -> queryGooglePlayProducts());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with a custom transition, but the method returns false
        // for every key, reporting the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "onPointerCaptureChanged()");
    }

    /**
     * Registered in a field initializer so registration happens while the activity is constructed,
     * before it is started, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> requestSignInGoogle = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSignInResult);

    /**
     * Dismisses the loading dialog that signInGoogle showed, then reads the account from the
     * returned intent. On success the email is stored, and restorePurchase picks the next step:
     * after the restore button it searches the server, after a purchase tap it starts the Play
     * purchase. A missing account shows an error dialog, an ApiException is logged and toasted,
     * and a non-OK result code is only toasted.
     */
    private void onSignInResult(ActivityResult result) {
        hideDialogLoading();
        int resultCode = result.getResultCode();
        if (resultCode == RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // The assignment inside the argument updates the email field and the stored
                    // user email with the same value in one step.
                    purchaseManager.setUserEmail(email = account.getEmail());
                    if (restorePurchase) {
                        requestSearchLicense();
                    } else {
                        startGooglePlayPurchase();
                    }
                } else {
                    showDialogMessageError(getString(R.string.message_empty_email));
                }
            } catch (com.google.android.gms.common.api.ApiException e) {
                Log.e(TAG, "onActivityResult(): " + e.getMessage());
                Toast.makeText(this, "onActivityResult(): " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "onActivityResult() -> resultCode: " + resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a non-cancelable dialog whose only exit is the OK button; dismissing it finishes the
     * activity through onAlreadyOwnerDismissed. It is reached through showDialogAlreadyOwner,
     * which delays it by 500 ms.
     */
    private void buildAlreadyOwnerDialog() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_information, false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this::onAlreadyOwnerDismissed);

        TextView message1 = customDialog.setTextDialog(R.id.textLine1);
        TextView message2 = customDialog.setTextDialog(R.id.textLine2);
        Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);

        message1.setText(R.string.promo_bought_01);
        message2.setText(R.string.promo_bought_02);
        buttonOk.setText(R.string.button_ok);
        buttonOk.setOnClickListener(v -> dialog.dismiss());
    }

    private void onAlreadyOwnerDismissed(DialogInterface dialog) {
        finish();
    }

    private void onConsumeClick(View view) {
        consumePurchase();
    }

    /**
     * Runs when the server insert ends; only the success flag is persisted. The screen switches to
     * purchased and the thanks dialog appears whether or not the server accepted it, because
     * requestInsertLicense already set the local license flags.
     */
    private void onInsertLicenseResult(boolean success, String message) {
        dialogLoading.dismiss();
        purchaseManager.setSavedOnServer(success);
        saveEmailForBackups(email);
        updateMessagePurchased(true);
        showDialogThanks();
    }

    /**
     * Only logs and saves the backup email; the local license flags and the already-owner dialog
     * were handled in requestRestoreLicense before the search started.
     */
    private void onRestoreLicenseResult(boolean success, String message) {
        Log.i(TAG, "found: " + success + ", message: " + message);
        saveEmailForBackups(email);
    }

    /**
     * Dismisses the loading dialog from requestSearchLicense. A found license switches the screen
     * to purchased, shows the already-owner dialog and saves the email; otherwise doSomething
     * checks for a separate license package.
     */
    private void onSearchLicenseResult(boolean isFound, String message) {
        dialogLoading.dismiss();
        if (isFound) {
            updateMessagePurchased(true);
            showDialogAlreadyOwner();
            saveEmailForBackups(email);
        } else {
            doSomething(email);
        }
    }

    private void onThanksDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Goes through executeServiceRequest so the query runs at once when connected, or after a
     * fresh connection reports OK.
     */
    private void queryGooglePlayProducts() {
        Log.i(TAG, "queryGooglePlayProducts()");
        executeServiceRequest(() -> runProductQuery());
    }

    private void runProductQuery() {
        billingClient.queryProductDetailsAsync(getQueryParams(), this::onProductDetailsResult);
    }

    /**
     * The query names a single product, so only the first entry is used. Its formatted price is
     * appended to the button label after a space, so each successful result adds it again.
     */
    private void onProductDetailsResult(BillingResult result, List<ProductDetails> productDetailsList) {
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (!productDetailsList.isEmpty()) {
                productDetailsLicense = productDetailsList.get(0);
                buttonPurchase.append(" " + productDetailsLicense.getOneTimePurchaseOfferDetails().getFormattedPrice());
            } else {
                Log.e(TAG, "queryGooglePlayProducts: skuDetailsList is empty!");
            }
        } else {
            Log.i(TAG, "Failed to access inventory: " + result);
        }
    }

    /**
     * Sets the local license, in-app, bought-once, order id and store flags before contacting the
     * server, so the license holds on this device even if the insert fails; the loading dialog is
     * dismissed in onInsertLicenseResult.
     */
    private void requestInsertLicense(String orderId, String purchaseToken) {
        Log.i(TAG, "requestInsertLicense()");
        purchaseManager.setLicense(true);
        purchaseManager.setInAppLicense(true);
        purchaseManager.setBuyLicenseOnce(true);
        purchaseManager.setOrderId(orderId);
        purchaseManager.setStore("1");

        showDialogLoading();
        new RequestLicense(this).insert(email, orderId, purchaseToken,
                (success, message) -> onInsertLicenseResult(success, message));
    }

    /**
     * Used when Play reports the item as already owned: the device is marked licensed and the
     * already-owner dialog is scheduled immediately, without waiting for the server search. No
     * loading dialog is shown, which matches onRestoreLicenseResult not dismissing one.
     */
    private void requestRestoreLicense() {
        Log.i(TAG, "requestRestoreLicense()");
        purchaseManager.setInAppLicense(true);
        purchaseManager.setLicense(true);
        showDialogAlreadyOwner();
        new RequestLicense(this).search(email, (success, message) -> onRestoreLicenseResult(success, message));
    }

    /**
     * Shows the loading dialog before the search; onSearchLicenseResult dismisses it.
     */
    private void requestSearchLicense() {
        Log.i(TAG, "requestSearchLicense(): " + email);
        showDialogLoading();
        new RequestLicense(this).search(email, (success, message) -> onSearchLicenseResult(success, message));
    }

    /**
     * Only an OK acknowledgement leads to the server insert; any other code ends the flow here
     * with no message.
     */
    private void onAcknowledgeResult(Purchase purchase, BillingResult result) {
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "Purchase successful! (" + purchase + ")");
            requestInsertLicense(purchase.getOrderId(), purchase.getPurchaseToken());
        }
    }

    /**
     * Hides any loading dialog, then branches on the response: OK goes on to acknowledgement, a
     * user cancel shows a toast, already-owned restores the license locally, and every other code
     * shows an error dialog with the numeric code.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated() -> Google Play");
        hideDialogLoading();
        int responseCode = result.getResponseCode();
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                handleGooglePlayPurchases(purchases);
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "User cancelled the purchase flow.");
                Toast.makeText(this, R.string.message_purchase_01, Toast.LENGTH_SHORT).show();
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                requestRestoreLicense();
                break;
            default:
                Log.w(TAG, "responseCode: " + responseCode);
                showDialogMessageError("responseCode: " + responseCode);
                break;
        }
    }

    /**
     * Builds billing parameters for the single cached product; startGooglePlayPurchase checks
     * productDetailsLicense for null before calling this.
     */
    private void billingGooglePlayFlow() {
        Log.i(TAG, "billingGooglePlayFlow()");
        Log.i(TAG, "productDetailsLicense: " + productDetailsLicense);
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsLicense).build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ImmutableList.of(productDetailsParams)).build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    private void closeActivity() {
        finish();
        // Called after finish so the closing animation replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    /**
     * Counts seal taps with the counter field; only the tap that finds counter equal to 5 calls
     * through, and the jump to 100 keeps it from matching again.
     */
    private void consumePurchase() {
        if (counter == 5) {
            consumePurchaseOnGooglePlay();
            counter = 100;
        } else {
            counter += 1;
        }
    }

    private void consumePurchaseOnGooglePlay() {
        Log.i(TAG, "consumePurchaseOnGooglePlay()");
    }

    /**
     * When a separate license package is installed and reports a valid license, opens the license
     * register screen; if it is installed but not valid, nothing happens; if it is absent, the
     * not-found dialog shows the email that was searched.
     */
    private void doSomething(String email) {
        Functions functions = new Functions(this);
        if (functions.existPackageLicence()) {
            if (functions.isValidLicense()) {
                startActivity(new Intent(this, ActivityLicenseRegister.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
            }
        } else {
            showDialogNotFound(email);
        }
    }

    /**
     * The runnable runs now if the service is connected; otherwise it is passed to a new
     * connection and runs only if that setup returns OK, so a failed setup drops it.
     */
    private void executeServiceRequest(Runnable runnable) {
        Log.i(TAG, "executeServiceRequest()");
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startGooglePlayConnection(runnable);
        }
    }

    /**
     * Builds a query for one in-app (INAPP) product under a fixed product id.
     */
    private QueryProductDetailsParams getQueryParams() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId("daily_expenses_license").setProductType(BillingClient.ProductType.INAPP).build();
        return QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(product)).build();
    }

    /**
     * A null list is ignored. Each purchase in PURCHASED state gets its own acknowledgement, and
     * each OK acknowledgement separately starts a server insert; purchases in any other state,
     * such as pending ones, are skipped here.
     */
    private void handleGooglePlayPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                int purchaseState = purchase.getPurchaseState();
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            billingResult -> onAcknowledgeResult(purchase, billingResult));
                }
            }
        }
    }

    /**
     * The null check is needed because dialogLoading exists only after showDialogLoading or
     * signInGoogle, while billing results can arrive before either has run.
     */
    private void hideDialogLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    private void onPurchaseClick(View view) {
        startPurchase();
    }

    /**
     * Restoring always goes through sign-in, even when an email is already stored, so the search
     * uses the account the user just picked.
     */
    private void onRestoreClick(View view) {
        restorePurchase = true;
        signInGoogle();
    }

    private void openArticle() {
        try {
            String language = getString(R.string.language);
            String apiWebsite = getString(R.string.website);
            String website = "license-register-v3/";
            if (language.equals("spanish")) {
                website = website + "";
            } else {
                website = website + "?lang=en";
            }
            if (language.equals("portuguese")) {
                website = "license-register-v3/?lang=pt-br";
            }
            Uri link = Uri.parse("https://" + apiWebsite + "/" + website);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.message_attention_35, Toast.LENGTH_LONG).show();
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * Writes the email under the "backup_email" key of the shared preferences from Functions;
     * apply saves it asynchronously.
     */
    private void saveEmailForBackups(String email) {
        Functions functions = new Functions(this);
        SharedPreferences preferences = functions.getSharedPreferences();
        preferences.edit().putString("backup_email", email).apply();
    }

    /**
     * Posts the dialog build to the main thread 500 ms later, so each caller finishes its
     * remaining steps before the dialog is built.
     */
    private void showDialogAlreadyOwner() {
        new Handler(getMainLooper()).postDelayed(()-> buildAlreadyOwnerDialog(), 500);
    }

    /**
     * Replaces the dialogLoading field, so hideDialogLoading and the result callbacks dismiss the
     * most recently shown loading dialog.
     */
    private void showDialogLoading() {
        dialogLoading = DialogLoading.initServer(this, email, R.string.message_progress_07);
        dialogLoading.show(getSupportFragmentManager(), "");
    }

    private void showDialogMessageError(String message) {
        customDialog.showDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
    }

    /**
     * The first line joins the not-found text and the email with a newline, and the second adds
     * "3" to the version text. The dialog cannot be cancelled, OK only dismisses it without
     * closing the activity, and the article link opens the help page.
     */
    private void showDialogNotFound(String email) {
        String message1 = getString(R.string.message_not_found_email) + "\n" + email;
        String message2 = getString(R.string.message_for_version) + "3";
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_license_not_found, false);
        dialog.setCancelable(false);

        TextView message1View = customDialog.setTextDialog(R.id.textLine1);
        TextView message2View = customDialog.setTextDialog(R.id.textLine2);
        TextView message3View = customDialog.setTextDialog(R.id.textLine3);
        TextView openArticleView = dialog.findViewById(R.id.textOpenArticle);
        Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);

        message1View.setText(message1);
        message2View.setText(message2);
        openArticleView.setOnClickListener(view -> openArticle());
        buttonOk.setText(R.string.button_ok);
        buttonOk.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Non-cancelable dialog showing the email the license was registered with; closing it finishes
     * the activity through onThanksDismissed.
     */
    private void showDialogThanks() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_license_purchased, false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this::onThanksDismissed);

        TextView message1View = customDialog.setTextDialog(R.id.text1);
        TextView message2View = customDialog.setTextDialog(R.id.text2);
        TextView emailView = customDialog.setTextDialog(R.id.textEmail);
        emailView.setText(email);

        Button buttonClose = customDialog.setButtonDialog(R.id.buttonClose);
        buttonClose.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Shows a loading dialog with the current email (possibly empty) before launching sign-in;
     * onSignInResult dismisses it. The options request the email scope so that account.getEmail
     * can supply the address afterwards.
     */
    private void signInGoogle() {
        Log.i(TAG, "signInWithGoogle()");
        dialogLoading = DialogLoading.initGoogle(this, email);
        dialogLoading.show(getSupportFragmentManager(), "");

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, options);
        requestSignInGoogle.launch(client.getSignInIntent());
    }

    /**
     * Builds a new client with pending one-time purchases enabled and this activity as the
     * purchase listener. A disconnect only clears isServiceConnected, so the next
     * executeServiceRequest reconnects; the runnable runs only after a setup that returns OK.
     */
    private void startGooglePlayConnection(Runnable runnable) {
        Log.i(TAG, "startGooglePlayConnection()");
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts().build();

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams)
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                Log.i(TAG, "Try to restart the connection on the next request to " +
                        "Google Play by calling the startConnection() method.");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                int responseCode = result.getResponseCode();
                if (responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    isServiceConnected = true;
                    Log.i(TAG, "BillingClient is ready.");
                    if (runnable != null)
                        runnable.run();
                }
            }
        });
    }

    /**
     * If the product query has not succeeded yet, a purchase tap only logs and shows nothing to
     * the user.
     */
    private void startGooglePlayPurchase() {
        Log.i(TAG, "startGooglePlayPurchase()");
        if (productDetailsLicense != null) {
            billingGooglePlayFlow();
        } else {
            Log.i(TAG, "skuDetails is null.");
        }
    }

    /**
     * With no stored email, sign-in runs first with restorePurchase cleared, so onSignInResult
     * continues with startGooglePlayPurchase; otherwise the purchase starts right away.
     */
    private void startPurchase() {
        Log.i(TAG, "startPurchase()");
        if (email.isEmpty()) {
            restorePurchase = false;
            signInGoogle();
        } else {
            startGooglePlayPurchase();
        }
    }

    // ============================================
    // LISTENERS
    // ============================================

    public static void onFirstViewClick(ActivityLicensePurchase activity, View view) {
        // Each static helper in this section takes the activity or dialog explicitly and forwards
        // to exactly one member, so a caller holding an activity reference can reach these
        // handlers.
        activity.onPurchaseClick(view);
    }

    public static void onSecondViewClick(ActivityLicensePurchase activity, View view) {
        activity.onConsumeClick(view);
    }

    public static void onThirdViewClick(ActivityLicensePurchase activity, View view) {
        activity.onRestoreClick(view);
    }

    public static void onFourthViewClick(ActivityLicensePurchase activity, View view) {
        activity.openArticle();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogDismissed(ActivityLicensePurchase activity, DialogInterface dialog) {
        activity.onAlreadyOwnerDismissed(dialog);
    }

    public static void onSecondDialogDismissed(ActivityLicensePurchase activity, DialogInterface dialog) {
        activity.onThanksDismissed(dialog);
    }

    public static void runFirstTask(ActivityLicensePurchase activity) {
        activity.queryGooglePlayProducts();
    }

    public static void runSecondTask(ActivityLicensePurchase activity) {
        activity.runProductQuery();
    }

    public static void runThirdTask(ActivityLicensePurchase activity) {
        activity.buildAlreadyOwnerDialog();
    }

    public static void onLicenseRequestFinished(ActivityLicensePurchase activity, boolean success, String message) {
        activity.onInsertLicenseResult(success, message);
    }

    public static void onSecondLicenseRequestFinished(ActivityLicensePurchase activity, boolean success, String message) {
        activity.onRestoreLicenseResult(success, message);
    }

    public static void onThirdLicenseRequestFinished(ActivityLicensePurchase activity, boolean isFound, String message) {
        activity.onSearchLicenseResult(isFound, message);
    }

    public static void onPurchaseAcknowledged(ActivityLicensePurchase activity, Purchase purchase, BillingResult result) {
        activity.onAcknowledgeResult(purchase, result);
    }

    public static void onProductDetailsReceived(ActivityLicensePurchase activity, BillingResult result,
                                                List<ProductDetails> productDetailsList) {
        activity.onProductDetailsResult(result, productDetailsList);
    }

    public static void onActivityResultReceived(ActivityLicensePurchase activity, ActivityResult result) {
        activity.onSignInResult(result);
    }

    /**
     * For a bought license, shows the purchased message, hides the bottom card and purchase
     * button, and shows the order id only when a non-empty one is stored. Otherwise it reverses
     * the first three and leaves the order id view unchanged.
     */
    private void updateMessagePurchased(boolean bought) {
        TextView message = findViewById(R.id.textMessagePurchased);
        if (bought) {
            message.setVisibility(View.VISIBLE);
            cardViewBottom.setVisibility(View.GONE);
            buttonPurchase.setVisibility(View.GONE);
            if (!purchaseManager.getOrderId().isEmpty()) {
                textOrderId.setVisibility(View.VISIBLE);
                textOrderId.setText(purchaseManager.getOrderId());
            }
        } else {
            message.setVisibility(View.GONE);
            cardViewBottom.setVisibility(View.VISIBLE);
            buttonPurchase.setVisibility(View.VISIBLE);
        }
    }
}
