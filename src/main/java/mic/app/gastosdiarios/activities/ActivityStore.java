/*
 * Shows the app's icon packs and sells them as one-time Google Play Billing products. onCreate
 * loads the packs, builds the list, and starts a billing connection; when setup succeeds it
 * queries product details for every pack id into listProducts. Tapping an unowned pack launches
 * the billing flow for the matching product, and Play reports back through onPurchasesUpdated. New
 * purchases are acknowledged first, and only then saved as owned in preferences and the pack
 * models before a thanks dialog appears. Already-owned results mark every returned product as
 * owned and refresh the whole list. The tapped row index, position, is shared between the click
 * handler and the thanks dialog.
 */
package mic.app.gastosdiarios.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterStore;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.google.SetAnalytics;
import mic.app.gastosdiarios.models.ModelIconStore;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.IconFactory;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityStore extends AppCompatActivity implements
        PurchasesUpdatedListener, AdapterStore.OnPurchaseListener {

    private static final String TAG = "BILLING_LIBRARY";
    /**
     * Replaced with a new client on every startGooglePlayConnection call.
     */
    private BillingClient billingClient;
    /**
     * Set true only when setup finishes with OK and false on disconnect; executeServiceRequest
     * uses it to decide whether to reconnect first.
     */
    private boolean isServiceConnected = false;
    private List<ModelIconStore> listIconPack;
    /**
     * Starts empty and is replaced as a whole by each successful query, so purchases cannot start
     * until a query has returned.
     */
    private List<ProductDetails> listProducts = new ArrayList<>();
    private SharedPreferences preferences;
    private CustomDialog customDialog;
    private DialogLoading dialogLoading;
    private AdapterStore adapter;
    /**
     * Adapter index of the last tapped pack; buildThanksDialog reads it and resets it to null.
     */
    private Integer position = null;

    /**
     * Only a product present in the last query result can be sold. The flow carries exactly one
     * product, and its outcome arrives later in onPurchasesUpdated.
     */
    private void billingGooglePlayFlow(String sku){
        Log.i(TAG, "billingGooglePlayFlow()");

        ProductDetails productDetails = getProductDetails(sku);
        if(productDetails != null){

            BillingFlowParams.ProductDetailsParams productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build();

            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(ImmutableList.of(productDetailsParams))
                            .build();

            billingClient.launchBillingFlow(this, billingFlowParams);

        } else {
            Toast.makeText(this, "productDetails is null.", Toast.LENGTH_LONG).show();
            Log.e(TAG, "productDetails is null.");
        }
    }

    private void closeActivity(){
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * If setup for the new connection does not return OK, the runnable is never run.
     */
    private void executeServiceRequest(Runnable runnable) {
        Log.i(TAG, "executeServiceRequest()");

        if(isServiceConnected){
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startGooglePlayConnection(runnable);
        }
    }

    /**
     * Linear search by exact product id; returns null when the id was not in the query result.
     */
    private ProductDetails getProductDetails(String sku){

        for(ProductDetails product : listProducts) {
            if( product.getProductId().equals(sku) ){
                return product;
            }
        }

        return null;
    }

    /**
     * Builds one INAPP product entry per icon pack, using the pack id as the product id, so
     * listIconPack must already be loaded.
     */
    private QueryProductDetailsParams getQueryParams() {
        Log.i(TAG, "getQueryParams()");

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (ModelIconStore iconPack: listIconPack) {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(iconPack.getId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            );
        }

        return QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
    }

    /** Acknowledges every purchase that is in the purchased state. */
    private void handleGooglePlayPurchases(List<Purchase> purchases){
        Log.i(TAG, "handleGooglePlayPurchases()");

        if(purchases != null){

            for(Purchase purchase : purchases){

                // Purchases in any other state, such as pending ones, are neither acknowledged nor
                // saved here.
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                    AcknowledgePurchaseParams param =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                    // The lambda captures the purchase so the acknowledgement callback can save
                    // its product ids.
                    AcknowledgePurchaseResponseListener listener =
                            billingResult -> onPurchaseAcknowledged(purchase, billingResult);
                    billingClient.acknowledgePurchase(param, listener);
                }
            }

        } else {
            Log.e(TAG, "purchases is null.");
        }
    }

    /**
     * Null until the first purchase attempt shows the loading dialog.
     */
    private void hideDialogLoading(){
        if(dialogLoading != null){
            dialogLoading.dismiss();
        }
    }

    private void onCloseClick(View view) {
        closeActivity();
    }

    /**
     * Logging-only overload called from the public onPointerCaptureChanged(boolean).
     */
    private void onPointerCaptureChanged() {
        Log.i(TAG, "onPointerCaptureChanged()");
    }

    /**
     * On OK the listener's list replaces listProducts even when it is empty. On any other code
     * listProducts keeps its previous contents, which is an empty list before the first success.
     */
    private void onProductsQueried(BillingResult billingResult, List skuDetailsList){

        switch( billingResult.getResponseCode() ) {

            case BillingClient.BillingResponseCode.OK:

                listProducts = skuDetailsList;
                if(!listProducts.isEmpty()){

                    logProducts();

                } else {
                    Log.e(TAG, "queryGooglePlayProducts: skuDetailsList is empty!");
                }

                break;

            default:
                Log.i(TAG, "Failed to access inventory: " + billingResult);
        }
    }

    /**
     * Only an acknowledged purchase is saved: each of its product ids is stored as owned, then the
     * thanks dialog is scheduled. Any other code shows the error dialog and saves nothing.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult){

        switch(billingResult.getResponseCode()){

            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "getOriginalJson(): " + purchase.getOriginalJson());
                Log.i(TAG, "getPurchaseTime(): " + purchase.getPurchaseTime());

                for(String sku : purchase.getProducts()){
                    Log.i(TAG, "handleGooglePlayPurchase: " + sku);
                    savePurchase(sku, purchase.getOrderId());
                }

                showDialogThanks();
                break;

            default:
                Log.i(TAG, "handleGooglePlayPurchase: code " + billingResult.getResponseCode());
                showDialogMessage("responseCode: " + billingResult.getResponseCode());
                break;
        }
    }

    private void launchProductQuery(){
        QueryProductDetailsParams queryParams = getQueryParams();
        ProductDetailsResponseListener listener = this::onProductsQueried;
        billingClient.queryProductDetailsAsync(queryParams, listener);
    }

    /**
     * Logs each product's formatted one-time price, or a note when it has no one-time offer
     * details.
     */
    private void logProducts(){
        Log.i(TAG, "logProducts()");

        for(ProductDetails skuDetails : listProducts){
            String sku = skuDetails.getProductId();
            ProductDetails.OneTimePurchaseOfferDetails detail = skuDetails.getOneTimePurchaseOfferDetails();

            if(detail != null) {
                String price = detail.getFormattedPrice();
                Log.i(TAG, sku + " => " + price);
            } else {
                Log.i(TAG, "OfferDetails is null.");
            }
        }
    }

    /**
     * Refreshes every row, because a restore can change any number of packs.
     */
    private void onRestoreDone(){
        Toast.makeText(this, R.string.message_purchase_02, Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    /**
     * Built 500 ms after an acknowledged purchase, and the icon flips in over 1000 ms. When a row
     * was tapped, the dialog shows that pack's image and refreshes the row before clearing
     * position.
     */
    private void buildThanksDialog(){
        Dialog alertDialog = customDialog.buildDialog(R.layout.dialog_thanks, false);
        ImageView imageView = alertDialog.findViewById(R.id.imageIconPack);
        YoYo.with(Techniques.FlipInX).duration(1000).playOn(imageView);

        customDialog.setTextDialog(R.id.text1);
        customDialog.setButtonDialog(R.id.buttonClose).setOnClickListener(
                view1 -> alertDialog.dismiss()
        );

        if(position != null) {
            imageView.setImageResource(listIconPack.get(position).getImage());
            adapter.notifyItemChanged(position);
            position = null;
        }
    }

    /**
     * Goes through executeServiceRequest so a disconnected client is rebuilt before querying.
     */
    private void queryGooglePlayProducts(){
        Log.i(TAG, "queryGooglePlayProducts()");
        executeServiceRequest(this::launchProductQuery);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void restoreGooglePurchases(@Nullable List<Purchase> purchases){
        Log.i(TAG, "restoreGooglePurchases()");

        if(purchases != null){

            for(Purchase purchase : purchases){
                for(String sku : purchase.getProducts()) {
                    savePurchase(sku, "");
                }
            }

            Runnable runnable = this::onRestoreDone;
            new Handler(getMainLooper()).postDelayed(runnable, 500);
        }
    }

    /**
     * The preference key is the product id itself, with the value true. Only the first pack with a
     * matching id is flagged; an id that matches no pack is still stored in preferences.
     */
    private void savePurchase(String sku, String purchaseID){
        Log.i(TAG, "savePurchase() " + sku + " -> " + purchaseID);
        preferences.edit().putBoolean(sku, true).apply();

        for(ModelIconStore iconPack : listIconPack) {
            if(sku.equals(iconPack.getId())){
                iconPack.setPurchased(true);
                break;
            }
        }
    }

    /**
     * Shown instead of a purchase when the tapped pack is already owned.
     */
    private void showDialogInformation() {
        Dialog alertDialog = customDialog.buildDialog(R.layout.dialog_icon_store_help, true);

        customDialog.setTextDialog( R.id.textTitle1 );
        customDialog.setTextDialog( R.id.textTitle2 );
        customDialog.setTextDialog( R.id.textCategory1 );
        customDialog.setTextDialog( R.id.textCategory2 );
        customDialog.setTextDialog( R.id.textCategory3 );
        customDialog.setTextDialog( R.id.textCategory4 );
        customDialog.setTextDialog( R.id.textCategory5 );
        customDialog.setTextDialog( R.id.textAccount1 );
        customDialog.setTextDialog( R.id.textAccount2 );
        customDialog.setTextDialog( R.id.textAccount3 );
        customDialog.setTextDialog( R.id.textAccount4 );

        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(
                view -> alertDialog.dismiss()
        );
    }

    /**
     * Each call replaces dialogLoading, so hideDialogLoading dismisses only the most recent one.
     */
    private void showDialogLoading() {
        String TAG_DIALOG = "";
        String title = "";
        int message = R.string.message_progress_07;
        dialogLoading = DialogLoading.initServer(this, title, message);
        dialogLoading.show(getSupportFragmentManager(), TAG_DIALOG);
    }

    private void showDialogMessage(String message) {
        int title = R.string.message_error_try_again;
        customDialog.showDialog(title, message, R.layout.dialog_attention);
    }

    /**
     * Defers building the dialog by 500 ms on the main looper.
     */
    private void showDialogThanks(){
        Log.i(TAG, "showDialogThanks()");

        Runnable runnable = this::buildThanksDialog;
        new Handler(getMainLooper()).postDelayed(runnable, 500);
    }

    /**
     * Builds a fresh client with this activity as the purchase listener and pending one-time
     * purchases enabled, then connects.
     */
    private void startGooglePlayConnection(Runnable runnable){
        Log.i(TAG, "startGooglePlayConnection()");

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The next executeServiceRequest sees false and reconnects.
                isServiceConnected = false;
                Log.i(TAG, "Try to restart the connection on the next request to" +
                        " Google Play by calling the startConnection() method.");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                // A non-OK setup leaves isServiceConnected unchanged and drops the runnable.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    isServiceConnected = true;
                    Log.i(TAG, "BillingClient is ready.");

                    if( runnable != null ) {
                        runnable.run();
                    }
                }
            }
        });
    }

    /**
     * The loading dialog is shown before the product check; onPurchasesUpdated dismisses it.
     */
    private void startGooglePlayPurchase(String sku){
        Log.i(TAG, "startGooglePlayPurchase()");

        showDialogLoading();
        if(!listProducts.isEmpty()){
            billingGooglePlayFlow(sku);

        } else {
            Log.i(TAG, "listProducts is empty.");
        }
    }

    @Override
    public void OnPurchaseClick(int position, ModelIconStore item) {
        Log.i(TAG, "OnPurchaseClick(): " + item.getId());

        // Stored before branching so the thanks dialog can later update this row.
        this.position = position;
        if(item.isPurchased()){
            showDialogInformation();
        } else {
            startGooglePlayPurchase(item.getId());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        preferences = new Functions(this).getSharedPreferences();
        customDialog = new CustomDialog(this);
        // Loaded before the adapter and the billing connection, since getQueryParams and
        // savePurchase iterate it.
        listIconPack = new IconFactory(this).getListIconPack();

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setConstraintLayoutMain(R.id.layoutMain);
        Toolbar toolbar = theme.setToolbar(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(this::onCloseClick);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        adapter = new AdapterStore(this, listIconPack);
        RecyclerView recyclerView = theme.setRecyclerView(R.id.recyclerView);
        recyclerView.setLayoutManager( new LinearLayoutManager(this) );
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The product query runs only after billing setup succeeds.
        Runnable runnable = this::queryGooglePlayProducts;
        startGooglePlayConnection(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the store with the same slide-out animation as the toolbar navigation icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        onPointerCaptureChanged();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.i(TAG, "Google Play: onPurchasesUpdated()");
        // Hidden first, whatever the result code is.
        hideDialogLoading();

        switch(billingResult.getResponseCode()){

            case BillingClient.BillingResponseCode.OK:
                handleGooglePlayPurchases(purchases);
                break;

            // Play reports that the user already owns the product; the returned purchases are
            // saved as owned.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                restoreGooglePurchases(purchases);
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Handle an error caused by a user cancelling the purchase flow.
                Log.i(TAG, "User cancelled the purchase flow.");
                Toast.makeText(this, R.string.message_purchase_01, Toast.LENGTH_SHORT).show();
                break;

            default:
                Log.w(TAG, "responseCode: " + billingResult.getResponseCode());
                showDialogMessage("responseCode: " + billingResult.getResponseCode());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates a new analytics helper on every resume.
        new SetAnalytics(this);
    }

    /**
     * Static forwarders that take the activity explicitly; each calls the private method of the
     * same name on the given store.
     */
    public static void buildThanksDialog(ActivityStore store) {
        store.buildThanksDialog();
    }

    public static void callQueryGooglePlayProducts(ActivityStore store) {
        store.queryGooglePlayProducts();
    }

    /**
     * Dismisses the given dialog; the view argument is not read.
     */
    public static void dismissInformationDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissThanksDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void launchProductQuery(ActivityStore store) {
        store.launchProductQuery();
    }

    public static void onCloseClick(ActivityStore store, View view) {
        store.onCloseClick(view);
    }

    public static void onProductsQueried(ActivityStore store, BillingResult billingResult, List skuDetailsList) {
        store.onProductsQueried(billingResult, skuDetailsList);
    }

    public static void onPurchaseAcknowledged(ActivityStore store, Purchase purchase, BillingResult billingResult) {
        store.onPurchaseAcknowledged(purchase, billingResult);
    }

    public static void onRestoreDone(ActivityStore store) {
        store.onRestoreDone();
    }

}
