/*
 * Lets one listener class serve dialog buttons across many screens. The constructor stores three
 * untyped arguments and a mode, and onClick casts them to the types that mode expects and calls
 * the matching static handler with the clicked view. The caller must put each object in the slot
 * its mode reads, since a wrong type throws ClassCastException at click time, not at construction.
 * Slot order is not uniform: the dialog is usually third, but it is second for modes 1, 6, 7 and
 * 12.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.files.CapturePhotos;
import mic.app.gastosdiarios.files.SearchBackupsOnDevice;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentCurrencyFormat;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.server.backups.ServerBackups;
import mic.app.gastosdiarios.server.backups.ServerBackupsS3;
import mic.app.gastosdiarios.utils.CustomDialog;

public final class GenericDialogClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Held as Object so any mix of activities, fragments, dialogs, views, cursors, strings and
     * lists fits; what each slot means depends only on mode.
     */
    public final Object first, second, third;

    public GenericDialogClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                ActivityDailyExpenses4Login activity = (ActivityDailyExpenses4Login) first;
                EditText textTo = (EditText) third;
                // second is the from field and third the to field, although they are read in the
                // opposite order.
                EditText textFrom = (EditText) second;
                ActivityDailyExpenses4Login.onSendClick(activity, textFrom, textTo, view);
            }
            case 1 -> {
                ActivityEditCategories categories = (ActivityEditCategories) first;
                View imageIcon = (View) third;
                // Here second is the Dialog and third the icon view, the reverse of modes 2 to 4.
                ActivityEditCategories.handleIconClick(categories, (Dialog) second, imageIcon, view);
            }
            case 2 -> {
                ActivityEditCategories categories = (ActivityEditCategories) first;
                TextView textSign = (TextView) second;
                Dialog dialog = (Dialog) third;
                ActivityEditCategories.handleSignClick(categories, textSign, dialog, view);
            }
            case 3 -> {
                ActivityLicenseRegister register = (ActivityLicenseRegister) first;
                EditText editText = (EditText) second;
                // second is the EditText and third the Dialog.
                Dialog dialog = (Dialog) third;
                ActivityLicenseRegister.handleSendClick(register, editText, dialog, view);
            }
            case 4 -> {
                ActivityMain main = (ActivityMain) first;
                TextView textSection = (TextView) second;
                Dialog dialog = (Dialog) third;
                // second holds the section TextView and third the dialog.
                ActivityMain.handleStartSectionClick(main, textSection, dialog, view);
            }
            case 5 -> {
                CapturePhotos photos = (CapturePhotos) first;
                // Raw list of rotation angles in degrees for the PhotoView held in second.
                ArrayList degrees = (ArrayList) third;
                CapturePhotos.onRotateClicked(photos, (PhotoView) second, degrees, view);
            }
            case 6 -> {
                SearchBackupsOnDevice searchBackups = (SearchBackupsOnDevice) first;
                String backupPath = (String) third;
                // The dialog sits in second and the backup path string in third.
                SearchBackupsOnDevice.onRestoreConfirmed(searchBackups, (Dialog) second, backupPath, view);
            }
            case 7 -> {
                FragmentAccounts accounts = (FragmentAccounts) first;
                View editName = (View) third;
                FragmentAccounts.closeAccountDialog(accounts, (Dialog) second, editName, view);
            }
            case 8 -> {
                FragmentAgenda agenda = (FragmentAgenda) first;
                // The cursor is passed through as it is; it is neither moved nor closed here.
                Cursor cursor = (Cursor) second;
                String option = (String) third;
                FragmentAgenda.onAgendaOptionClick(agenda, cursor, option, view);
            }
            case 9 -> {
                FragmentAgenda agenda = (FragmentAgenda) first;
                Cursor cursor = (Cursor) second;
                Dialog dialog = (Dialog) third;
                // Same slots as mode 8, but third is the Dialog rather than an option string.
                FragmentAgenda.onAgendaDialogClick(agenda, cursor, dialog, view);
            }
            case 10 -> {
                FragmentBudgets budgets = (FragmentBudgets) first;
                Dialog dialog = (Dialog) third;
                View checkBoxHome = (View) second;
                // The check box view is in second and the dialog in third.
                FragmentBudgets.handleSaveNewBudgetClick(budgets, checkBoxHome, dialog, view);
            }
            case 11 -> {
                FragmentBudgets budgets = (FragmentBudgets) first;
                Dialog dialog = (Dialog) third;
                // Same layout as mode 10, but second must be a Cursor.
                Cursor cursor = (Cursor) second;
                FragmentBudgets.handleSaveBudgetClick(budgets, cursor, dialog, view);
            }
            case 12 -> {
                FragmentCurrencyFormat format = (FragmentCurrencyFormat) first;
                View symbolView = (View) third;
                // second is the Dialog and third the symbol view.
                FragmentCurrencyFormat.handleSymbolOkClick(format, (Dialog) second, symbolView, view);
            }
            case 13 -> {
                FragmentCurrencyFormat format = (FragmentCurrencyFormat) first;
                Dialog dialog = (Dialog) third;
                // The separator string is in second and the dialog in third.
                String separator = (String) second;
                FragmentCurrencyFormat.handleSeparatorClick(format, separator, dialog, view);
            }
            case 14 -> {
                FragmentFrequentRecords records = (FragmentFrequentRecords) first;
                Dialog dialog = (Dialog) third;
                View checkBoxDescription = (View) second;
                // second holds the description check box view and third the dialog.
                FragmentFrequentRecords.handleDescriptionCheckClick(records, checkBoxDescription, dialog, view);
            }
            case 15 -> {
                FragmentReportByCategory category = (FragmentReportByCategory) first;
                Cursor cursor = (Cursor) second;
                // Modes 15 and 16 share a layout, a Cursor in second and a Dialog in third, but
                // call different fragments.
                Dialog dialog = (Dialog) third;
                FragmentReportByCategory.handleReportDialogClick(category, cursor, dialog, view);
            }
            case 16 -> {
                FragmentReportByDate date = (FragmentReportByDate) first;
                Cursor cursor = (Cursor) second;
                Dialog dialog = (Dialog) third;
                FragmentReportByDate.handleReportDialogClick(date, cursor, dialog, view);
            }
            case 17 -> {
                ServerBackups backups = (ServerBackups) first;
                Dialog dialog = (Dialog) third;
                // second is a raw List of backups; no element type is checked here.
                List fileBackups = (List) second;
                ServerBackups.onDeleteAllClicked(backups, fileBackups, dialog, view);
            }
            case 18 -> {
                ServerBackupsS3 backupsS3 = (ServerBackupsS3) first;
                Dialog dialog = (Dialog) third;
                // Both slots hold dialogs: second is the progress dialog and third the other one.
                Dialog dialogProgress = (Dialog) second;
                ServerBackupsS3.handleDeleteBackupsClick(backupsS3, dialogProgress, dialog, view);
            }
            default -> {
                // Every mode other than 0 to 18, including negatives, lands here and is cast to
                // CustomDialog, so a new mode needs its own case above.
                CustomDialog customDialog = (CustomDialog) first;
                Dialog dialog = (Dialog) third;
                String message = (String) second;
                CustomDialog.handleMessageClick(customDialog, message, dialog, view);
            }
        }
    }
}
