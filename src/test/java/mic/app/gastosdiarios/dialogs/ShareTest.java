/*
 * Robolectric tests for sharing one record as text and a movement list as a file (CSV, image,
 * spreadsheet XML or PDF), driven through the real buttons, popup menu and dialogs. List tests
 * insert two movements, open the list, pick "Share the list" from the popup, then press a format
 * button; file formats only go further after the rewarded video, which fileOptionsAfterVideo makes
 * available and plays. sentIntent unwraps the chooser the activity started into the ACTION_SEND
 * intent it carries, and read loads the shared file back from the temporary folder the provider
 * URI points to. Email delivery is checked on the server held by the StandInRule.
 */
package mic.app.gastosdiarios.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityEditRecords;
import mic.app.gastosdiarios.activities.EditRecordsTest;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.MovementListTest;
import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.Functions;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public StandInRule standIn = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps the folders of the first test run; each test has new ones.
     */
    @Before
    public void newFolders() throws ReflectiveOperationException {
        // The cached roots point at folders from an earlier test, so without clearing them
        // getUriForFile would resolve against paths that no longer exist.
        clearFileProviderRoots();
    }

    public static void clearFileProviderRoots() throws ReflectiveOperationException {
        // Reads the private static cache by reflection; if the field is absent, getDeclaredField
        // throws and the setup fails rather than running with stale roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void noAds() {
        // Only fileOptionsAfterVideo turns video availability on, so resetting it here keeps the
        // next test from starting with a video it did not ask for.
        RewardedAd.setAvailableForTest(false);
    }

    private static FragmentMovementList openList() {
        // The detail holds a comma and quotes so the CSV test can check quoting.
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch, \"quick\"");
        MovementListTest.insertMovement(0, "+", "Salary", 100, "pay");
        return MovementListTest.openMovements();
    }

    private void shareList(FragmentMovementList fragment) {
        fragment.requireView().findViewById(R.id.buttonMenu).performClick();
        // The menu is a popup window, not a dialog, so its list is reached through the
        // application's latest popup.
        MovementListTest.clickItem((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), "Share the list");
    }

    /**
     * A file format asks for the licence; once the video is watched, the file is made and the
     * user chooses where it goes.
     */
    private ListView fileOptionsAfterVideo(int button) {
        // Set before the format button is pressed, since that press opens the licence dialog;
        // without it, as in withoutLicenceNorVideoNoFileIsShared, the option stays locked.
        RewardedAd.setAvailableForTest(true);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling runs the posted work, so the next getLatestDialog returns the dialog that press
        // opened and not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.textWatchVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private Intent shareFileAfterVideo(Activity activity, int button) {
        MovementListTest.clickItem(fileOptionsAfterVideo(button), "Share with an app");
        return sentIntent(activity);
    }

    private static Intent sentIntent(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each share must be read once;
        // it returns null when nothing was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private String read(Uri uri) throws Exception {
        assertEquals("mic.app.gastosdiarios.provider", uri.getAuthority());
        // Only the last path segment is used, so this expects the file directly in the temporary
        // folder.
        File file = new File(new FileManager(app).getFolderTemporary(), uri.getLastPathSegment());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aRecordIsSharedAsText() {
        MovementListTest.insertMovement(0, "-", "Food", 12.5, "lunch");
        ActivityEditRecords activity = EditRecordsTest.openFirstRecord();

        activity.findViewById(R.id.buttonShare).performClick();
        // The text format needs neither a licence nor a video.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonText).performClick();

        Intent send = sentIntent(activity);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Edit record\n\nDate: "));
        // The amount is printed signed and with two decimals: the 12.5 expense becomes -12.50.
        assertTrue(text, text.endsWith("\nAccount: Cash\nCategory: Food\nAmount: -12.50\nDetail: lunch"));
    }

    @Test
    public void aListIsSharedAsACsvFileAfterAVideo() throws Exception {
        FragmentMovementList fragment = openList();
        shareList(fragment);

        Intent send = shareFileAfterVideo(fragment.requireActivity(), R.id.buttonCsv);

        assertEquals("text/csv", send.getType());
        String csv = read(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(csv, csv.startsWith("\"Date\",\"Time\",\"Account\",\"Category\",\"Amount\",\"Detail\"\r\n"));
        // Each field is quoted and inner quotes doubled: lunch, "quick" becomes "lunch,
        // ""quick""", so the comma stays inside the field.
        assertTrue(csv, csv.contains(",\"Food\",\"-12.50\",\"lunch, \"\"quick\"\"\"\r\n"));
    }

    @Test
    public void eachFileFormatIsMade() throws Exception {
        FragmentMovementList fragment = openList();
        Activity activity = fragment.requireActivity();

        // Each share closes its dialogs, so the menu is opened again for every format.
        shareList(fragment);
        Intent image = shareFileAfterVideo(activity, R.id.buttonImage);
        assertEquals("image/png", image.getType());
        // The PNG bytes are decoded as text only to check the file is not empty.
        assertTrue(read(image.getParcelableExtra(Intent.EXTRA_STREAM)).length() > 0);

        shareList(fragment);
        Intent excel = shareFileAfterVideo(activity, R.id.buttonExcel);
        assertEquals("application/vnd.ms-excel", excel.getType());
        assertTrue(read(excel.getParcelableExtra(Intent.EXTRA_STREAM)).contains("<Row><Cell><Data ss:Type=\"String\">Date</Data></Cell>"));

        shareList(fragment);
        Intent pdf = shareFileAfterVideo(activity, R.id.buttonPdf);
        assertEquals("application/pdf", pdf.getType());
        String text = read(pdf.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(text.startsWith("%PDF-1.4\n") && text.contains("  Cash  Salary  100.00  pay) Tj"));
        // The regex keeps only the digits between the trailing startxref line and %%EOF, the
        // offset the file gives for its cross-reference table.
        int xref = Integer.parseInt(text.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n$", "$1"));
        // That offset must land on the start of the table listing six objects; the check is made
        // on the decoded text, where an ASCII file has the same offsets as its bytes.
        assertTrue(text.startsWith("xref\n0 6\n", xref));
    }

    @Test
    public void withoutLicenceNorVideoNoFileIsShared() {
        FragmentMovementList fragment = openList();
        shareList(fragment);

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The video was not watched to the end, so the option stays locked.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());
        // No chooser was started, so nothing left the app.
        assertNull(shadowOf(fragment.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void theFileGoesToTheSavedEmailOnlyAfterConfirming() throws Exception {
        FragmentMovementList fragment = openList();
        shareList(fragment);
        MovementListTest.clickItem(fileOptionsAfterVideo(R.id.buttonExcel), "Send to my email");
        // Before the address preference exists, choosing email stops at this message.
        assertEquals("Your account has no email.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());

        // commit writes at once, so the next share already sees the address.
        new Functions(app).getSharedPreferences().edit().putString("backup_email", "me@example.com").commit();
        shareList(fragment);
        MovementListTest.clickItem(fileOptionsAfterVideo(R.id.buttonExcel), "Send to my email");
        String question = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textBody)).getText().toString();
        // The file name is share_ plus an eight-digit and a six-digit group, with escaped dots so
        // only literal dots match.
        assertTrue(question, question.matches("Send share_\\d{8}_\\d{6}\\.xls to me@example\\.com\\?"));

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // The mail is sent after the click returns, so the test waits for the confirming toast
        // before reading the server's mails.
        StandInRule.waitFor(() -> "The email was sent.".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Mail mail = standIn.server.mails.get(0);
        assertEquals("me@example.com", mail.to);
        // The second word of the question is the file name, which must match the attachment.
        assertEquals(question.split(" ")[1], mail.attachmentName);
    }
}
