/*
 * Funnels many dialog, activity and fragment clicks through one listener. The caller passes a
 * kind, an owner object and an extra object, and onClick casts both objects to the types that
 * kind's static handler expects before calling it with the clicked view. Nothing is checked at
 * construction, so only callers keep the pairing of kind and argument types. A mismatch shows up
 * as a ClassCastException at click time, not when the listener is built. The extra is usually the
 * Dialog the click came from, but some kinds pass a TextView, EditText, ImageView, Cursor, String,
 * ModelCell or Functions instead.
 */
package app.listeners;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;

import mic.app.gastosdiarios.activities.ActivityAppCorrupted;
import mic.app.gastosdiarios.activities.ActivityCardViews;
import mic.app.gastosdiarios.activities.ActivityEditRecords;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.dialogs.DialogCalendar;
import mic.app.gastosdiarios.dialogs.DialogShare;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.CapturePhotos;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentDevelopment;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentHelp;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentIntro01;
import mic.app.gastosdiarios.fragments.FragmentIntro03;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.models.ModelCell;
import mic.app.gastosdiarios.server.backups.ServerBackupsS3;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.MenuRecords;
import mic.app.gastosdiarios.utils.UpdateManager;

/**
 * A single click listener for twenty-seven unrelated actions; each kind fixes which static handler
 * runs and which types target and extra must have.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the handler and stays fixed for the listener's life, so one instance always performs
     * the same action.
     */
    public final int kind;
    /**
     * Passed as the handler's first argument; its runtime type must match the kind, for example
     * DialogBackups for kind 0 or DialogCalendar for kind 1.
     */
    public final Object target;
    /**
     * Second handler argument, held as Object so any of the listed types fits; for example, kind 1
     * expects a TextView, kind 14 a ModelCell and kind 15 a String.
     */
    public final Object extra;

    public ClickDispatcher(final int listenerKind, Object owner, Object extraObject) {
        kind = listenerKind;
        target = owner;
        extra = extraObject;
    }

    @Override
    public void onClick(View v) {
        // Each case casts and calls in one step. Casting null succeeds in Java, so a null target
        // or extra reaches the handler unchanged.
        switch (kind) {
            case 0:
                DialogBackups.deleteBackupsAndRefresh((DialogBackups) target, (Dialog) extra, v);
                break;
            case 1:
                DialogCalendar.setDate((DialogCalendar) target, (TextView) extra, v);
                break;
            case 2:
                DialogShare.onConfirmShareClick((DialogShare) target, (Dialog) extra, v);
                break;
            case 3:
                DropboxV2.onRestoreConfirmClick((DropboxV2) target, (Dialog) extra, v);
                break;
            case 7:
                ActivityAppCorrupted.onFixAppClick((ActivityAppCorrupted) target, (Functions) extra, v);
                break;
            case 8:
                ActivityCardViews.onPeriodClick((ActivityCardViews) target, (Dialog) extra, v);
                break;
            case 9:
                ActivityEditRecords.onConfirmDialogClick((ActivityEditRecords) target, (Dialog) extra, v);
                break;
            case 10:
                ActivityMain.onMessageClick((ActivityMain) target, (TextView) extra, v);
                break;
            case 11:
                ActivityPassword.onPasswordDialogClick((ActivityPassword) target, (Dialog) extra, v);
                break;
            case 12:
                ActivityPassword.onShowPasswordClick((ActivityPassword) target, (EditText) extra, v);
                break;
            case 13:
                CapturePhotos.onPhotoOptionClick((CapturePhotos) target, (Dialog) extra, v);
                break;
            case 14:
                FragmentAgenda.onCellClick((FragmentAgenda) target, (ModelCell) extra, v);
                break;
            case 15:
                FragmentAgenda.onLabelClick((FragmentAgenda) target, (String) extra, v);
                break;
            case 16:
                FragmentBudgets.onBudgetDialogClick((FragmentBudgets) target, (Dialog) extra, v);
                break;
            case 17:
                FragmentDevelopment.onSubmitClick((FragmentDevelopment) target, (EditText) extra, v);
                break;
            // Kind 18 is the only case whose target is a Cursor rather than the owning screen, so
            // its handler receives the Cursor and the dialog but no fragment instance.
            case 18:
                FragmentFrequentRecords.onFrequentRecordDialogClick((Cursor) target, (Dialog) extra, v);
                break;
            case 19:
                FragmentHelp.onHelpDialogClick((FragmentHelp) target, (Dialog) extra, v);
                break;
            case 20:
                FragmentHome.onHomeDialogClick((FragmentHome) target, (Dialog) extra, v);
                break;
            case 21:
                FragmentIntro01.confirmFoundDialog((FragmentIntro01) target, (Dialog) extra, v);
                break;
            case 22:
                FragmentIntro03.onPushButtonClick((FragmentIntro03) target, (ImageView) extra, v);
                break;
            case 23:
                FragmentMovementList.onMovementDialogClick((FragmentMovementList) target, (Dialog) extra, v);
                break;
            // Kinds 24 and 25 pass a Cursor as the extra, and the listener keeps that reference
            // for as long as the view holds the listener.
            case 24:
                FragmentReportByCategory.onCategoryRowClick((FragmentReportByCategory) target, (Cursor) extra, v);
                break;
            case 25:
                FragmentReportByDate.onDateRowClick((FragmentReportByDate) target, (Cursor) extra, v);
                break;
            case 26:
                FragmentSettings.openStringPicker((FragmentSettings) target, (EditText) extra, v);
                break;
            case 27:
                ServerBackupsS3.onDeleteAllClick((ServerBackupsS3) target, (Dialog) extra, v);
                break;
            case 28:
                MenuRecords.onMenuDialogClick((MenuRecords) target, (Dialog) extra, v);
                break;
            // Kinds 4 to 6 and all kinds from 29 upward reach the update dialog, so the target must
            // then be an AppUpdateManager.
            default:
                UpdateManager.onUpdateDialogClick((AppUpdateManager) target, (Dialog) extra, v);
                break;
        }
    }
}
