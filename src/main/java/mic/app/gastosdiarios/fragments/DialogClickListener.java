/*
 * Closes dialogs for many fragments through one listener class: the constructor stores a Dialog
 * and an integer code, and each click forwards the Dialog and the clicked view to the static
 * dismiss handler that code selects. Codes are grouped by owning fragment: 0 to 2
 * FragmentCurrencyFormat, 3 to 7 FragmentDatabase, 8 and 9 FragmentDevelopment, 10 to 14
 * FragmentFrequentRecords, 15 FragmentHelp, 16 FragmentHome, 17 FragmentIntro01, 18 and 19 the two
 * report fragments, 20 to 28 FragmentSettings. No fragment reference is kept, so handlers have
 * only the Dialog and the view to work from.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * The dialog handed to whichever handler the code picks; it is fixed at construction rather
     * than looked up from the clicked view.
     */
    public final Dialog dialog;
    /**
     * Selector code set once; codes 0 to 28 each name a handler, and any other value is treated as
     * the FragmentTransfer case.
     */
    public final int mode;

    public DialogClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each case passes the stored dialog first and the clicked view second, so the handler
        // gets the dialog this listener was built for regardless of which view fired.
        switch (mode) {
            case 0:
                FragmentCurrencyFormat.dismissDialog(dialog, view);
                break;
            case 1:
                FragmentCurrencyFormat.dismissMessageDialog(dialog, view);
                break;
            case 2:
                FragmentCurrencyFormat.dismissErrorDialog(dialog, view);
                break;
            case 3:
                FragmentDatabase.dismissErrorDialog(dialog, view);
                break;
            case 4:
                FragmentDatabase.dismissTestDialog(dialog, view);
                break;
            case 5:
                FragmentDatabase.dismissResetDialog(dialog, view);
                break;
            case 6:
                FragmentDatabase.dismissDetailsDialog(dialog, view);
                break;
            case 7:
                FragmentDatabase.dismissBackupDialog(dialog, view);
                break;
            case 8:
                FragmentDevelopment.dismissDialog(dialog, view);
                break;
            case 9:
                FragmentDevelopment.dismissMessageDialog(dialog, view);
                break;
            case 10:
                FragmentFrequentRecords.dismissDialog(dialog, view);
                break;
            case 11:
                FragmentFrequentRecords.dismissMessageDialog(dialog, view);
                break;
            case 12:
                FragmentFrequentRecords.dismissErrorDialog(dialog, view);
                break;
            case 13:
                FragmentFrequentRecords.dismissDeleteDialog(dialog, view);
                break;
            case 14:
                FragmentFrequentRecords.dismissEditDialog(dialog, view);
                break;
            case 15:
                FragmentHelp.dismissDialog(dialog, view);
                break;
            case 16:
                FragmentHome.dismissDialog(dialog, view);
                break;
            case 17:
                FragmentIntro01.dismissNotFoundDialog(dialog, view);
                break;
            case 18:
                FragmentReportByCategory.dismissDialog(dialog, view);
                break;
            case 19:
                FragmentReportByDate.dismissDialog(dialog, view);
                break;
            case 20:
                FragmentSettings.dismissPasswordDialog(dialog, view);
                break;
            case 21:
                FragmentSettings.dismissDevelopmentDialog(dialog, view);
                break;
            case 22:
                FragmentSettings.dismissColorsDialog(dialog, view);
                break;
            case 23:
                FragmentSettings.dismissTranslationsDialog(dialog, view);
                break;
            case 24:
                FragmentSettings.dismissTransfersDialog(dialog, view);
                break;
            case 25:
                FragmentSettings.dismissSuggestionsDialog(dialog, view);
                break;
            case 26:
                FragmentSettings.dismissNotificationsDialog(dialog, view);
                break;
            case 27:
                FragmentSettings.dismissDateFormatDialog(dialog, view);
                break;
            case 28:
                FragmentSettings.dismissRateAppDialog(dialog, view);
                break;
            // Code 29 and any value outside 0 to 28, for example 40 or -1, reach
            // FragmentTransfer.dismissDialog, so an out-of-range code does not throw but is
            // handled here.
            default:
                FragmentTransfer.dismissDialog(dialog, view);
        }
    }
}
