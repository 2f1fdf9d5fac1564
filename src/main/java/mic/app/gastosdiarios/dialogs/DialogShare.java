/*
 * Turns a table of records, header row first, into text or a file and hands it to another app
 * through the system chooser or to the user's backup email. The dialogs run in steps: an optional
 * list of the record and its photos, the format buttons, a licence check that can go through a
 * rewarded video, making the file, and a list of where the file goes. format, file and email stay
 * in fields between steps, because each step starts from a click or a callback. getText builds the
 * text once, and it serves as the shared text and as the content of the image and the PDF. Excel
 * and CSV work from the table itself.
 */
package mic.app.gastosdiarios.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.listeners.CallbackDispatcher;
import app.listeners.CallbackRouter;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import app.listeners.RewardedShareClickListener;
import app.listeners.ShareClickListener;
import app.listeners.ShareItemClickListener;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.ads.RewardedManager;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.server.RequestMail;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;

/**
 * Share dialog: sends the records shown as text, image, PDF, Excel or CSV. Text is free; a file
 * needs the license or a watched video, and goes to another app or to the user's email.
 */
public class DialogShare {

    private static final String TAG = "DIALOG_SHARE";
    /**
     * Format indices, with 0 for text and 4 for CSV; each one indexes EXTENSIONS and TYPES, so all
     * three must keep the same order.
     */
    private static final int IMAGE = 1, PDF = 2, EXCEL = 3;
    private static final String[] EXTENSIONS = {".txt", ".png", ".pdf", ".xls", ".csv"};
    private static final String[] TYPES = {"text/plain", "image/png", "application/pdf",
            "application/vnd.ms-excel", "text/csv"};
    /**
     * Blank border around the text in the image, in pixels.
     */
    private static final int MARGIN = 40;
    private static final int PDF_LINES = 54;

    private final Context context;
    private final String title;
    /**
     * First row: the names of the columns.
     */
    private final List<String[]> table;
    private final List<File> photos;
    private final CustomDialog customDialog;
    private Dialog dialog;
    /**
     * Set by requestFile and read later by createFile and onShareOptionClick, after the licence or
     * video step.
     */
    private int format;
    /**
     * The last file made; sendFile and the mail request take it from here.
     */
    private File file;
    /**
     * Read by confirmMail and kept for the send that follows the confirmation.
     */
    private String email;

    /**
     * The context must be an Activity (the chooser and the loading dialog start from it).
     */
    public DialogShare(Context context, String title, List<String[]> table, List<File> photos) {
        this.context = context;
        this.title = title;
        this.table = table;
        this.photos = photos;
        customDialog = new CustomDialog(context);
    }

    /**
     * With photos, first asks whether the record or one of its photos is shared.
     */
    public void show() {
        // Without photos the list step is skipped and the format buttons open at once.
        if (photos.isEmpty()) {
            showFormats();
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.share_record));
        // Item 0 is the record, so the photo at index k sits at position k + 1.
        for (File photo : photos) items.add(photo.getName());
        // Kind 0 marks the first list; the list of destinations uses kind 1.
        showList(items, 0);
    }

    private void showFormats() {
        dialog = customDialog.buildDialog(R.layout.dialog_share, true);
        customDialog.setTitleDialog(R.id.textTitle).setText(title);
        // Buttons follow the format indices, text 0 to CSV 4, and close comes last; each listener
        // gets its position.
        int[] buttons = {R.id.buttonText, R.id.buttonImage, R.id.buttonPdf, R.id.buttonExcel, R.id.buttonCsv, R.id.buttonClose};
        for (int i = 0; i < buttons.length; i++) {
            customDialog.setButtonDialog(buttons[i]).setOnClickListener(new ShareClickListener(this, i));
        }
    }

    private void showList(ArrayList<String> items, int kind) {
        Dialog dialogList = customDialog.buildListDialog(items);
        ListView listView = dialogList.findViewById(R.id.listView);
        listView.setOnItemClickListener(new ShareItemClickListener(this, items, dialogList, kind));
    }

    /**
     * One record: a line for each column; a list: a line for each record.
     */
    private String getText() {
        // Needs the header row at index 0. With title "Food", header {Item, Amount} and one row
        // {Bread, 5}, the result is "Food\n\nItem: Bread\nAmount: 5". Add a row {Milk, 3} and it
        // becomes "Food\nBread  5\nMilk  3".
        StringBuilder text = new StringBuilder(title);
        String[] header = table.get(0);
        for (String[] row : table.subList(1, table.size())) {
            text.append('\n');
            for (int i = 0; i < row.length; i++) {
                // Two rows mean the header and a single record, which is then listed one labelled
                // field per line.
                if (table.size() == 2) {
                    text.append('\n').append(header[i]).append(": ").append(row[i]);
                } else {
                    text.append(i == 0 ? "" : "  ").append(row[i]);
                }
            }
        }
        return text.toString();
    }

    private void requestFile(int newFormat) {
        // Stored before anything else, because the file may only be made later, once a rewarded
        // video ends.
        format = newFormat;
        dialog.dismiss();
        // Licensed users get the file at once; the others get the licence dialog.
        if (new PurchaseManager(context).isLicensed()) {
            offerFile();
        } else {
            showDialogLicenseRequired();
        }
    }

    /**
     * The licence dialog, with the option to watch a video instead.
     */
    private void showDialogLicenseRequired() {
        Dialog dialogLicense = customDialog.showDialogLicenseRequired();
        TextView textBenefits = dialogLicense.findViewById(R.id.textBenefits);
        TextView textWatchVideo = dialogLicense.findViewById(R.id.textWatchVideo);
        // The watch option starts disabled, with the waiting text. The rewarded manager gets this
        // view and the colour of the benefits text while the ad loads.
        textWatchVideo.setVisibility(View.VISIBLE);
        textWatchVideo.setText(R.string.message_progress_07);
        textWatchVideo.setEnabled(false);

        RewardedManager rewardedManager = new RewardedManager(context, new CallbackRouter(this, 0));
        rewardedManager.requestRewardedAd(R.string.id_admob_rewarded_share, textWatchVideo, textBenefits.getCurrentTextColor());
        // The listener gets the licence dialog and the manager, so a click can close one and show
        // the ad.
        textWatchVideo.setOnClickListener(new RewardedShareClickListener(dialogLicense, rewardedManager, 0));
    }

    /**
     * Makes the file and asks where it goes.
     */
    private void offerFile() {
        // A failed write gives null and an attention message instead of the list of destinations.
        file = createFile();
        if (file == null) {
            customDialog.showDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
        } else {
            showList(new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.share_options))), 1);
        }
    }

    private File createFile() {
        // Named from the current time to the second, plus the extension of the format.
        String name = "share_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + EXTENSIONS[format];
        File newFile = new File(new FileManager(context).getFolderTemporary(), name);
        // try-with-resources closes the stream whether writing succeeds or fails.
        try (OutputStream output = new FileOutputStream(newFile)) {
            if (format == IMAGE) {
                writeImage(output);
            } else if (format == PDF) {
                writePdf(output);
            } else {
                // Excel and CSV are plain text, written as UTF-8.
                output.write((format == EXCEL ? getExcel() : getCsv()).getBytes(StandardCharsets.UTF_8));
            }
            return newFile;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "createFile(): " + e.getMessage());
            return null;
        }
    }

    private void writeImage(OutputStream output) {
        String[] lines = getText().split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        float width = 0;
        // The widest line at text size 32 sets the bitmap width, plus a margin on each side.
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        // 32 × 1.4 = 44.8 px per line, so 3 lines give a height of round(134.4) + 80 = 214 px.
        float lineHeight = paint.getTextSize() * 1.4f;
        Bitmap bitmap = Bitmap.createBitmap((int) width + 2 * MARGIN,
                Math.round(lines.length * lineHeight) + 2 * MARGIN, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            // drawText takes the baseline: line i sits at 40 + (i + 1) × 44.8, which keeps the
            // first line's glyphs below the top margin.
            canvas.drawText(lines[i], MARGIN, MARGIN + (i + 1) * lineHeight, paint);
        }
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
    }

    /**
     * A4 pages of text lines in Helvetica (PDF 1.4: catalog, pages, font, then each page and its
     * content).
     */
    private void writePdf(OutputStream output) throws IOException {
        String[] lines = getText().split("\n");
        // Rounds up: 120 lines give (120 + 53) / 54 = 3 pages.
        int pages = (lines.length + PDF_LINES - 1) / PDF_LINES;
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Page k is object 4 + 2k and its content 5 + 2k, after catalog 1, page tree 2 and font 3;
        // the objects below must be added in exactly this order.
        for (int page = 0; page < pages; page++) kids.append(4 + 2 * page).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int page = 0; page < pages; page++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 802 Td\n");
            for (int i = page * PDF_LINES; i < Math.min(lines.length, (page + 1) * PDF_LINES); i++) {
                // Backslashes go first; escaped after the parentheses, the backslashes just added
                // for them would be doubled.
                String line = lines[i].replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                // Tj draws the line and T* moves down by the leading.
                text.append('(').append(line).append(") Tj T*\n");
            }
            text.append("ET");
            // A MediaBox of 595 × 842 pt is A4; /F1 points to the font, object 3.
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * page) + " 0 R >>");
            // Length counts characters; in ISO-8859-1 each character it holds is one byte, so this
            // matches the stream's bytes.
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // Entry 0 is the free entry the format requires; every entry, like the ones added below,
        // is exactly 20 bytes.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each object's byte offset is the length of pdf before the object is appended.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        // startxref must point at the "xref" keyword, which follows the last object.
        int start = pdf.length();
        // /Size counts the objects plus entry 0, and /Root names the catalog, object 1.
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        output.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Excel 2003 XML spreadsheet, every cell as text.
     */
    private String getExcel() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"Sheet1\"><Table>\n");
        // The header is included as the first spreadsheet row.
        for (String[] row : table) {
            xml.append("<Row>");
            for (String cell : row) {
                // htmlEncode escapes &, <, > and quotes, so no cell text can break the XML.
                xml.append("<Cell><Data ss:Type=\"String\">").append(TextUtils.htmlEncode(cell)).append("</Data></Cell>");
            }
            xml.append("</Row>\n");
        }
        return xml.append("</Table></Worksheet>\n</Workbook>\n").toString();
    }

    private String getCsv() {
        StringBuilder csv = new StringBuilder();
        for (String[] row : table) {
            for (int i = 0; i < row.length; i++) {
                // Every field is quoted and inner quotes are doubled: He said "hi" becomes "He
                // said ""hi""", so commas and line breaks stay inside the field.
                csv.append(i == 0 ? "" : ",").append('"').append(row[i].replace("\"", "\"\"")).append('"');
            }
            csv.append("\r\n");
        }
        return csv.toString();
    }

    private void sendFile(File sharedFile, String type) {
        // getUriForFile throws unless a provider declared with this authority covers the file's
        // folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", sharedFile);
        startChooser(new Intent(Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void startChooser(Intent intent) {
        // The title goes as the subject, for shared text and files alike.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * The file goes to the email saved for the backups, after the user confirms it.
     */
    private void confirmMail() {
        // The same stored address the backups use; an empty or missing one stops here with a
        // message.
        email = new Functions(context).getSharedPreferences().getString("backup_email", "");
        if (email.isEmpty()) {
            customDialog.showDialog(R.string.message_empty_email, "", R.layout.dialog_attention);
            return;
        }
        Dialog dialogConfirm = customDialog.buildDialog(R.layout.dialog_confirm, true);
        customDialog.setTextDialog(R.id.textBody).setText(context.getString(R.string.question_send_mail, file.getName(), email));
        // Each dispatcher carries the confirm dialog, so the chosen handler can close it.
        customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(new ClickDispatcher(2, this, dialogConfirm));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickDispatcher(dialogConfirm, 1));
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCloseClick(DialogShare dialogShare, View view) {
        dialogShare.dialog.dismiss();
    }

    public static void onConfirmShareClick(DialogShare dialogShare, Dialog dialog, View view) {
        dialog.dismiss();
        Context context = dialogShare.context;
        DialogLoading dialogLoading = DialogLoading.initEmail(context, dialogShare.email);
        // The cast requires a FragmentActivity. The loading dialog is shown before the request
        // starts and travels with the callback, so the result can close it.
        dialogLoading.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        new RequestMail(context).sendMailWithFile(dialogShare.email, dialogShare.file,
                new CallbackDispatcher(0, dialogShare, dialogLoading));
    }

    /**
     * Called by RewardedManager: a watched video makes the file once.
     */
    public static void onRewardedFinished(DialogShare dialogShare, boolean finished) {
        if (finished) {
            // format still holds the choice made before the video, so the file made is the one
            // asked for.
            dialogShare.offerFile();
        } else {
            dialogShare.customDialog.showDialog(R.string.rewarded_not_seen_2, "", R.layout.dialog_information);
        }
    }

    public static void onSendMailResult(DialogShare dialogShare, DialogLoading dialogLoading, Boolean isSent, String filename) {
        // The loading dialog closes first, then a toast tells whether the mail went.
        dialogLoading.dismiss();
        Toast.makeText(dialogShare.context, isSent ? R.string.message_email_sent : R.string.message_email_fail,
                Toast.LENGTH_LONG).show();
    }

    public static void onShareCsvClick(DialogShare dialogShare, View view) {
        // 4 is the CSV position in EXTENSIONS and TYPES.
        dialogShare.requestFile(4);
    }

    public static void onShareExcelClick(DialogShare dialogShare, View view) {
        dialogShare.requestFile(EXCEL);
    }

    public static void onShareImageClick(DialogShare dialogShare, View view) {
        dialogShare.requestFile(IMAGE);
    }

    /**
     * First list: the record (its formats) or one of its photos.
     */
    public static void onShareItemClick(DialogShare dialogShare, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Position 0 is the record, and photo k sits at position k + 1.
        if (position == 0) {
            dialogShare.showFormats();
        } else {
            // Photos are sent as they are, typed as JPEG, with no licence check.
            dialogShare.sendFile(dialogShare.photos.get(position - 1), "image/jpeg");
        }
    }

    /**
     * Where the file made goes: another app or the user's email.
     */
    public static void onShareOptionClick(DialogShare dialogShare, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position == 0) {
            // Position 0 hands the file to another app with its format's MIME type; any other
            // position leads to the email.
            dialogShare.sendFile(dialogShare.file, TYPES[dialogShare.format]);
        } else {
            dialogShare.confirmMail();
        }
    }

    public static void onSharePdfClick(DialogShare dialogShare, View view) {
        dialogShare.requestFile(PDF);
    }

    public static void onShareTextClick(DialogShare dialogShare, View view) {
        // Text needs no file and no licence, and goes out as EXTRA_TEXT.
        dialogShare.dialog.dismiss();
        dialogShare.startChooser(new Intent(Intent.ACTION_SEND)
                .setType(TYPES[0])
                .putExtra(Intent.EXTRA_TEXT, dialogShare.getText()));
    }

    public static void onWatchVideoClick(Dialog dialog, RewardedManager rewardedManager, View view) {
        // The licence dialog closes before the ad is shown.
        dialog.dismiss();
        rewardedManager.showRewardedAd();
    }
}
