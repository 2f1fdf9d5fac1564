/*
 * Runs the licence flows end to end: the exchange-rate option gated by a licence, the purchase
 * screen and its price, restoring purchases, registering by code or mail, the icon-pack store and
 * a refused verify. Requests go to the server held by the standIn rule, which records them in
 * licenseRequests. Billing purchases are queued with addPurchaseForTest and cleared after each
 * test. Signing in runs SignInActivity on the intent the screen started and hands its result back,
 * and PurchaseManager.isLicensed then shows whether a licence was granted.
 */
package mic.app.gastosdiarios.activities;

import static mic.app.gastosdiarios.fragments.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.ExchangeLicenseCallback;
import mic.app.gastosdiarios.fragments.Screens;
import mic.app.gastosdiarios.server.RequestLicense;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Built on the application, so it reads the licence state the screens leave behind.
     */
    private final PurchaseManager purchaseManager = new PurchaseManager(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Drops purchases queued by addPurchaseForTest so they do not carry into the next test.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void aLicensedOptionOpensTheLicenceScreen() throws Exception {
        // No purchase is queued, so tapping exchange shows a dialog instead of a rate, and that
        // dialog's textBenefits starts the purchase screen through the application.
        View exchange = accountDialog().findViewById(R.id.imageExchange);
        exchange.performClick();
        idle();
        Dialog required = ShadowDialog.getLatestDialog();
        required.findViewById(R.id.textBenefits).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLicensePurchase.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLicenceScreenShowsThePriceFromBilling() {
        assertEquals("Buy license $1.99", button(openPurchase(), R.id.buttonPurchase).getText().toString());
    }

    @Test
    public void aPurchaseAttemptEndsUnpaid() throws Exception {
        ActivityLicensePurchase activity = openPurchase();
        // Buying needs a sign-in first. With no purchase queued, billing returns none, so the
        // message shows, nothing is licensed and the buy button stays visible.
        button(activity, R.id.buttonPurchase).performClick();
        signIn(activity, "ana@mail.example");
        assertEquals(activity.getString(R.string.message_purchase_01), ShadowToast.getTextOfLatestToast());
        assertFalse(purchaseManager.isLicensed());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPurchase).getVisibility());
    }

    @Test
    public void restorePurchasesFindsNone() throws Exception {
        ActivityLicensePurchase activity = openPurchase();
        button(activity, R.id.buttonGoogle).performClick();
        signIn(activity, "ana@mail.example");
        // The answer comes back asynchronously, so the test waits for the message dialog. The
        // request sent carries option "search", and the message ends with the signed-in address on
        // its own line.
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textLine1) != null);
        assertEquals("search", standIn.server.licenseRequests.get(0).optString("option"));
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString();
        assertEquals(activity.getString(R.string.message_not_found_email) + "\nana@mail.example", text);
        assertFalse(purchaseManager.isLicensed());
    }

    @Test
    public void aLicenceIsRegisteredByCodeOrMail() {
        ActivityLicenseRegister activity = Robolectric.buildActivity(ActivityLicenseRegister.class).setup().get();
        // While checkActivities is on, Robolectric fails any start of an activity that nothing
        // resolves. The button must still end with a dialog showing, and checking is turned off
        // again for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button(activity, R.id.buttonOpenLicense).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.textEmail).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        Button send = mail.findViewById(R.id.buttonSend);
        // Send stays disabled while the body is empty. Once text is typed, it starts a chooser
        // whose wrapped ACTION_SEND text begins with that body, and mailing the code grants no
        // licence.
        assertFalse(send.isEnabled());
        ((EditText) mail.findViewById(R.id.editBody)).setText("My licence code is 1234");
        send.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("My licence code is 1234"));
        assertFalse(purchaseManager.isLicensed());
    }

    @Test
    public void theStoreListsItsIconPacksAndBuyingOneEndsUnpaid() {
        ActivityStore store = Robolectric.buildActivity(ActivityStore.class).setup().get();
        idle();
        RecyclerView recyclerView = store.findViewById(R.id.recyclerView);
        // Measuring and laying out creates the children the test clicks. After the failed
        // purchase, the CheckBox that is the third view of child 1 stays unchecked.
        recyclerView.measure(800, 1600);
        recyclerView.layout(0, 0, 800, 1600);
        assertTrue(recyclerView.getAdapter().getItemCount() > 1);
        recyclerView.getChildAt(1).performClick();
        idle();
        assertEquals(store.getString(R.string.message_purchase_01), ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CheckBox) ((android.view.ViewGroup) recyclerView.getChildAt(1)).getChildAt(2)).isChecked());
    }

    @Test
    public void aPurchaseMadeThroughBillingUnlocksTheExchangeRate() throws Exception {
        // Queued so billing reports the licence purchase after sign-in. The test then waits until
        // the server has received a licence request before checking isLicensed.
        BillingClient.addPurchaseForTest("daily_expenses_license");
        ActivityLicensePurchase activity = openPurchase();
        button(activity, R.id.buttonPurchase).performClick();
        signIn(activity, "ana@mail.example");
        StandInRule.waitFor(() -> !standIn.server.licenseRequests.isEmpty());
        assertTrue(purchaseManager.isLicensed());

        Dialog dialog = accountDialog();
        EditText editRate = dialog.findViewById(R.id.editRate);
        // The rate is cleared first, so a non-empty field proves that the exchange option filled
        // it from the server.
        editRate.setText("");
        dialog.findViewById(R.id.imageExchange).performClick();
        StandInRule.waitFor(() -> editRate.getText().length() > 0);
        assertEquals("1.086957", editRate.getText().toString());
    }

    @Test
    public void theServerRefusingAVerifyLeavesTheLicenceOff() throws Exception {
        AtomicReference<Boolean> licensed = new AtomicReference<>();
        // The reference starts null, so waitFor holds until the callback reports either result.
        // false means the server refused and the licence stays off.
        PurchaseManager.OnFinishedListener listener = licensed::set;
        new RequestLicense(RuntimeEnvironment.getApplication()).verify("ana@mail.example", "GPA.1",
                new ExchangeLicenseCallback(0, "ana@mail.example", purchaseManager, listener, "GPA.1"));
        StandInRule.waitFor(() -> licensed.get() != null);
        assertFalse(licensed.get());
        assertFalse(purchaseManager.isLicensed());
    }

    private static ActivityLicensePurchase openPurchase() {
        ActivityLicensePurchase activity = Robolectric.buildActivity(ActivityLicensePurchase.class).setup().get();
        // Drains the looper so results posted while the screen loads, such as the price, are
        // shown.
        idle();
        return activity;
    }

    /** The sign-in screen the activity opened, the address typed there and its answer returned. */
    public static Activity signIn(Activity activity, String email) {
        // Drains the looper so the sign-in request has been started, then runs SignInActivity on
        // that request, types the address and presses its first button. The result code and data
        // go back through receiveResult, and the looper is drained again so the screen acts on
        // them.
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(android.R.id.edit)).setText(email);
        screen.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** The licence bought through billing on the licence screen, signed in as email. */
    public static void buyLicense(String email) throws InterruptedException {
        BillingClient.addPurchaseForTest("daily_expenses_license");
        ActivityLicensePurchase purchase = openPurchase();
        purchase.findViewById(R.id.buttonPurchase).performClick();
        signIn(purchase, email);
        // Returns only once a PurchaseManager on the purchase screen reports the licence, so
        // callers can rely on it.
        StandInRule.waitFor(() -> new PurchaseManager(purchase).isLicensed());
    }

    /** The accounts section with a EUR account; its row opens the account dialog. */
    private static Dialog accountDialog() throws InterruptedException {
        // Seeds the currencies, sets USD as the main code and adds a EUR account, Savings, at rate
        // 1.1 counted in the total. It then calls Screens.open(1) and waits for its progress to
        // end.
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.createCurrencies();
        database.setISOCode("USD");
        ContentValues values = new ContentValues();
        values.put("account", "Savings");
        values.put("iso_code", "EUR");
        values.put("sign", "+");
        values.put("rate", 1.1);
        values.put("include_total", 1);
        database.getWritableDatabase().insert("table_accounts", null, values);
        Activity main = Screens.open(1).requireActivity();
        Screens.waitForProgress();
        ListView list = main.findViewById(R.id.listAccounts);
        // The row view for adapter position 1 is built straight from the adapter and clicked, so
        // the list never needs laying out.
        list.getAdapter().getView(1, null, list).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
