/*
 * Loads one row of table_movements into its fields, lets the user change each field through
 * pickers and dialogs, and writes the row back or deletes it. whereArgs, set once in onCreate from
 * the "_id" extra, is the key used by the load, the update and the delete. The sign field decides
 * which categories are offered and whether a shared amount is shown negative. CapturePhotos holds
 * the photos and launches the camera or gallery; onActivityResult and onRequestPermissionsResult
 * feed its results back. Saving writes the photo names into the row and then keeps the temporary
 * photos.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogCalculator;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;
import mic.app.gastosdiarios.dialogs.datetime.time.TimePickerDialog;
import mic.app.gastosdiarios.files.CapturePhotos;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.models.ModelPhoto;
import mic.app.gastosdiarios.utils.Currency;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Edits one movement (its id comes in the extra "_id"): date, time, type, account, category,
 * amount, detail and up to three photos; also shares or deletes it.
 */
public class ActivityEditRecords extends AppCompatActivity {

    public static final String KEY_ID = "_id";
    private static final String TABLE = "table_movements";
    private static final String WHERE_ID = "_id = ?";

    /**
     * Views of the clicks 0 to 12 of EditRecordsClickListener, in that order.
     */
    private static final int[] CLICKS = {R.id.textDate, R.id.textTime, R.id.textAccount, R.id.textCategory,
            R.id.buttonCalculator, R.id.textSign, R.id.buttonCamera, R.id.buttonGallery, R.id.buttonPhotos,
            R.id.buttonShare, R.id.buttonDelete, R.id.buttonSave, R.id.buttonClose};

    private Database database;
    private Functions functions;
    private CustomDialog customDialog;
    private CapturePhotos capturePhotos;
    /**
     * Given to the calendar, the calculator and the time picker as the receiver of their results.
     */
    private EditRecordsCallbacks callbacks;
    private TextView textSign, textDate, textTime, textAccount, textCategory;
    private EditText editAmount, editDetail;
    /**
     * The one-element argument for WHERE_ID, built once in onCreate.
     */
    private String[] whereArgs;
    /**
     * Only setSign assigns it, always to "+" or "-".
     */
    private String sign;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_edit_records);

        database = new Database(this);
        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        callbacks = new EditRecordsCallbacks(this);

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setLayoutMain(R.id.layoutMain);
        theme.setTitleDialog(R.id.textTitle);
        textSign = theme.setSpinner(R.id.textSign);
        textDate = theme.setSpinner(R.id.textDate);
        textTime = theme.setSpinner(R.id.textTime);
        textAccount = theme.setSpinner(R.id.textAccount);
        textCategory = theme.setSpinner(R.id.textCategory);
        editAmount = theme.setEditText(R.id.editAmount);
        editDetail = theme.setEditText(R.id.editDetail);
        int[] buttons = {R.id.buttonCalculator, R.id.buttonCamera, R.id.buttonGallery, R.id.buttonPhotos,
                R.id.buttonShare, R.id.buttonDelete, R.id.buttonSave};
        // The buttons are only styled here; their clicks are set from CLICKS below.
        for (int button : buttons) theme.setButton(button);
        theme.setActionButton(R.id.buttonClose);
        for (int i = 0; i < CLICKS.length; i++) {
            // Each listener gets the view's position in CLICKS as its index.
            findViewById(CLICKS[i]).setOnClickListener(new EditRecordsClickListener(this, i));
        }

        // The photos' results come back through onActivityResult and onRequestPermissionsResult.
        capturePhotos = new CapturePhotos(this, this);
        capturePhotos.setPhotoViews(findViewById(R.id.layoutMain));

        // A missing extra gives "-1"; if no row matches, loadRecord returns false and the screen
        // shows a toast and finishes.
        whereArgs = new String[]{String.valueOf(getIntent().getLongExtra(KEY_ID, -1))};
        if (!loadRecord()) {
            functions.toast(R.string.message_record_not_found);
            finish();
        }
    }

    private boolean loadRecord() {
        // SELECT * makes every column read below by name available.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + WHERE_ID, whereArgs)) {
            // With no row, false is returned and no field is filled.
            if (!cursor.moveToFirst()) return false;
            setSign(database.getString(cursor, "sign"));
            textDate.setText(functions.getShownDate(database.getString(cursor, "date")));
            textTime.setText(database.getString(cursor, "time"));
            textAccount.setText(database.getString(cursor, "account"));
            textCategory.setText(database.getString(cursor, "category"));
            editAmount.setText(functions.getFormattedValue(database.getString(cursor, "amount")));
            editDetail.setText(database.getString(cursor, "detail"));

            // Stored photos are looked for in the pictures folder, so each name becomes a file URI
            // there.
            File folderPictures = new FileManager(this).getFolderPictures();
            List<ModelPhoto> photos = new ArrayList<>();
            // The picture column holds the names as one string, split here by stringToList.
            for (String name : functions.stringToList(database.getString(cursor, "picture"))) {
                photos.add(new ModelPhoto(name, Uri.fromFile(new File(folderPictures, name))));
            }
            capturePhotos.setPhotos(photos);
            capturePhotos.loadPhotos();
            return true;
        }
    }

    private void setSign(String newSign) {
        // Anything but "+", null included, counts as an expense.
        sign = "+".equals(newSign) ? "+" : "-";
        textSign.setText(sign.equals("+") ? R.string.record_income : R.string.record_expense);
    }

    private ArrayList<String> getCategories() {
        // Only categories of the current sign, in their number order.
        return database.getList("SELECT category FROM table_categories WHERE sign = ? ORDER BY number", sign);
    }

    private void showListDialog(ArrayList<String> items, int action) {
        Dialog dialog = customDialog.buildListDialog(items);
        ListView listView = dialog.findViewById(R.id.listView);
        // The callers pass action 0 for accounts and 1 for categories.
        listView.setOnItemClickListener(new EditRecordsItemClickListener(this, items, dialog, action));
    }

    private void closeActivity() {
        finish();
        // Slides the screen out downward as it finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    /**
     * The amount must be written and above zero.
     */
    private void save() {
        String amountText = editAmount.getText().toString().trim();
        double amount = Double.parseDouble(functions.getFormattedValue(amountText));
        // e.g. "0" or a negative amount is refused with the attention dialog and nothing is
        // written.
        if (amountText.isEmpty() || amount <= 0) {
            customDialog.showDialog(R.string.message_amount_empty, "", R.layout.dialog_attention);
            return;
        }
        String account = textAccount.getText().toString();
        ContentValues values = new ContentValues();
        values.put("date", functions.getStoredDate(textDate.getText().toString()));
        values.put("time", textTime.getText().toString());
        values.put("account", account);
        values.put("category", textCategory.getText().toString());
        values.put("amount", amount);
        values.put("sign", sign);
        values.put("detail", editDetail.getText().toString().trim());
        // The currency code follows the chosen account, so changing the account can change it.
        values.put("iso_code", database.getISOCodeFromAccount(account));
        // Names come from CapturePhotos as one string, the form stringToList reads back in
        // loadRecord.
        values.put("picture", capturePhotos.getPhotoNames());
        functions.putDateColumns(values);
        database.getWritableDatabase().update(TABLE, values, WHERE_ID, whereArgs);
        capturePhotos.saveTempPhotos();
        functions.toast(R.string.message_record_saved);
        // Closes only after the row and the photos are stored.
        closeActivity();
    }

    /**
     * Deletes the record and its photos.
     */
    private void delete() {
        FileManager fileManager = new FileManager(this);
        // A photo may be in the pictures folder or still in the temporary one, so both paths are
        // deleted; File.delete returns false for a file that isn't there.
        for (String name : functions.stringToList(capturePhotos.getPhotoNames())) {
            new File(fileManager.getFolderPictures(), name).delete();
            new File(fileManager.getFolderTemporary(), name).delete();
        }
        database.getWritableDatabase().delete(TABLE, WHERE_ID, whereArgs);
        functions.toast(R.string.message_record_deleted);
        closeActivity();
    }

    private void share() {
        double amount = Double.parseDouble(functions.getFormattedValue(editAmount.getText().toString()));
        List<String[]> table = new ArrayList<>();
        // The first row is the column titles, the second the movement.
        table.add(getResources().getStringArray(R.array.movement_columns));
        table.add(new String[]{textDate.getText().toString(), textTime.getText().toString(),
                textAccount.getText().toString(), textCategory.getText().toString(),
                new Currency(this).format(sign.equals("-") ? -amount : amount), editDetail.getText().toString().trim()});
        List<File> photos = new ArrayList<>();
        FileManager fileManager = new FileManager(this);
        for (String name : functions.stringToList(capturePhotos.getPhotoNames())) {
            File file = new File(fileManager.getFolderPictures(), name);
            // A photo in the pictures folder is used; otherwise the temporary file with that name
            // is used.
            photos.add(file.exists() ? file : new File(fileManager.getFolderTemporary(), name));
        }
        new DialogShare(this, getString(R.string.title_edit_record), table, photos).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves the photos as they were.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CapturePhotos.REQUEST_CAMERA) {
            capturePhotos.savePhotoFromCamera();
        } else if (requestCode == CapturePhotos.REQUEST_GALLERY && data != null) {
            capturePhotos.savePhotoFromGallery(data.getData());
        }
    }

    /**
     * The camera needs only its own permission here (writing goes to the app's folders).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == CapturePhotos.REQUEST_PERMISSION_CAMERA) {
            if (granted) capturePhotos.dispatchIntentCamera();
            else customDialog.showDialogPermission(CapturePhotos.REQUEST_CAMERA);
        } else if (requestCode == CapturePhotos.REQUEST_PERMISSION_GALLERY) {
            if (granted) capturePhotos.dispatchIntentGallery();
            else customDialog.showDialogPermission(CapturePhotos.REQUEST_GALLERY);
        }
    }

    // ============================================
    // CLICK LISTENERS
    // ============================================

    public static void onDateClick(ActivityEditRecords activity, View view) {
        // The calendar starts at the shown date turned back into its stored form.
        new DialogCalendar(activity, activity.functions.getStoredDate(activity.textDate.getText().toString()), activity.callbacks).show();
    }

    public static void onTimeClick(ActivityEditRecords activity, View view) {
        Functions functions = activity.functions;
        String dateIdx = functions.getDateIdx(functions.getStoredDate(activity.textDate.getText().toString()),
                activity.textTime.getText().toString());
        // 24-hour mode only when time_format is exactly "24:00 hrs"; with no setting the picker
        // uses 12 hours.
        boolean is24Hours = functions.getSharedPreferences().getString("time_format", "").equals("24:00 hrs");
        // Characters 11–12 of the date index give the hour and 14–15 the minute that the picker
        // opens at.
        TimePickerDialog.newInstance(activity.callbacks, functions.strToInt(dateIdx.substring(11, 13)),
                functions.strToInt(dateIdx.substring(14, 16)), is24Hours).show(activity.getSupportFragmentManager(), "time");
    }

    public static void onAccountClick(ActivityEditRecords activity, View view) {
        activity.showListDialog(activity.database.getList("SELECT account FROM table_accounts ORDER BY account"), 0);
    }

    public static void onCategoryClick(ActivityEditRecords activity, View view) {
        activity.showListDialog(activity.getCategories(), 1);
    }

    public static void onCalculatorClick(ActivityEditRecords activity, View view) {
        // The calculator starts from the amount as typed.
        new DialogCalculator(activity, activity.editAmount.getText().toString().trim(), activity.callbacks).show();
    }

    /**
     * Turns an expense into an income or back; the category becomes the first of the new type.
     */
    public static void onSignClick(ActivityEditRecords activity, View view) {
        // setSign updates both the field and the sign's label.
        activity.setSign(activity.sign.equals("-") ? "+" : "-");
        List<String> categories = activity.getCategories();
        // The old category belongs to the other sign, so the first category of the new sign is
        // taken, or "" when that sign has none.
        activity.textCategory.setText(categories.isEmpty() ? "" : categories.get(0));
    }

    public static void onCameraClick(ActivityEditRecords activity, View view) {
        activity.capturePhotos.takePhotoFromCamera();
    }

    public static void onGalleryClick(ActivityEditRecords activity, View view) {
        activity.capturePhotos.takePhotoFromGallery();
    }

    public static void onPhotosClick(ActivityEditRecords activity, View view) {
        String names = activity.capturePhotos.getPhotoNames();
        // An empty name string means no photos, so the viewer is not opened.
        if (names.isEmpty()) {
            activity.functions.toast(R.string.message_no_photos);
            return;
        }
        Intent intent = new Intent(activity, ActivityShowPhotos.class);
        // The names go as the same single string that is stored in the picture column.
        intent.putExtra("photos", names);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    public static void onShareClick(ActivityEditRecords activity, View view) {
        activity.share();
    }

    public static void onDeleteClick(ActivityEditRecords activity, View view) {
        Dialog dialog = activity.customDialog.buildDialog(R.layout.dialog_confirm, true);
        activity.customDialog.setTextDialog(R.id.textBody).setText(R.string.question_delete_record);
        // One listener serves both buttons, so the click handler must tell them apart by the
        // clicked view's id.
        ClickDispatcher listener = new ClickDispatcher(9, activity, dialog);
        activity.customDialog.setButtonDialog(R.id.buttonOk).setOnClickListener(listener);
        activity.customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(listener);
    }

    public static void onSaveClick(ActivityEditRecords activity, View view) {
        activity.save();
    }

    public static void onCloseClick(ActivityEditRecords activity, View view) {
        activity.closeActivity();
    }

    /**
     * The delete question: OK deletes, Cancel only closes it.
     */
    public static void onConfirmDialogClick(ActivityEditRecords activity, Dialog dialog, View view) {
        // Both buttons close the dialog first.
        dialog.dismiss();
        if (view.getId() == R.id.buttonOk) activity.delete();
    }

    public static void onAccountItemClick(ActivityEditRecords activity, ArrayList<?> list, Dialog dialog,
                                          AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The item is read at the clicked position from the list the dialog was built with.
        activity.textAccount.setText((String) list.get(position));
    }

    public static void onCategoryItemClick(ActivityEditRecords activity, ArrayList<?> list, Dialog dialog,
                                           AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        activity.textCategory.setText((String) list.get(position));
    }

    // ============================================
    // DIALOG CALLBACKS
    // ============================================

    public static void onDateSelected(ActivityEditRecords activity, String selectedDate) {
        // The calendar gives the stored form of the date, shown through getShownDate as in
        // loadRecord.
        activity.textDate.setText(activity.functions.getShownDate(selectedDate));
    }

    public static void onCalculatorResult(ActivityEditRecords activity, String result) {
        activity.editAmount.setText(result);
    }

    public static void onTimeSelected(ActivityEditRecords activity, RadialPickerLayout view, int hourOfDay,
                                      int minute, int second) {
        // getTime builds the text from the hour and minute; the seconds are dropped.
        activity.textTime.setText(activity.functions.getTime(hourOfDay, minute));
    }

}
