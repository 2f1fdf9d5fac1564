/*
 * Handles button clicks for all settings dialogs through one listener class. The caller creates
 * one instance per dialog with the matching kind and the dialog itself. onClick passes that dialog
 * and the clicked view to the FragmentSettings handler for that kind, so each handler knows which
 * dialog the click came from without searching for it.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;

public final class SettingsDialogClickListener implements View.OnClickListener {
    /**
     * 0 language, 1 theme, 2 currency, 3 date format, 4 first day, 5 start screen, 6 font size, 7
     * decimals, 8 separator, 9 password, 10 remove password, 11 question, 12 backup, 13 restore,
     * 14 reset, 15 delete data, 16 close, 17 license, 18 notification, 19 reminder; 20 goes to
     * export.
     */
    public final int kind;
    public final FragmentSettings fragment;
    public final Dialog dialog;

    public SettingsDialogClickListener(FragmentSettings fragment, Dialog dialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentSettings.onLanguageDialogClick(fragment, dialog, v);
                break;
            case 1:
                FragmentSettings.onThemeDialogClick(fragment, dialog, v);
                break;
            case 2:
                FragmentSettings.onCurrencyDialogClick(fragment, dialog, v);
                break;
            case 3:
                FragmentSettings.onDateFormatDialogClick(fragment, dialog, v);
                break;
            case 4:
                FragmentSettings.onFirstDayDialogClick(fragment, dialog, v);
                break;
            case 5:
                FragmentSettings.onStartScreenDialogClick(fragment, dialog, v);
                break;
            case 6:
                FragmentSettings.onFontSizeDialogClick(fragment, dialog, v);
                break;
            case 7:
                FragmentSettings.onDecimalsDialogClick(fragment, dialog, v);
                break;
            case 8:
                FragmentSettings.onSeparatorDialogClick(fragment, dialog, v);
                break;
            case 9:
                FragmentSettings.onPasswordDialogClick(fragment, dialog, v);
                break;
            case 10:
                FragmentSettings.onRemovePasswordDialogClick(fragment, dialog, v);
                break;
            case 11:
                FragmentSettings.onQuestionDialogClick(fragment, dialog, v);
                break;
            case 12:
                FragmentSettings.onBackupDialogClick(fragment, dialog, v);
                break;
            case 13:
                FragmentSettings.onRestoreDialogClick(fragment, dialog, v);
                break;
            case 14:
                FragmentSettings.onResetDialogClick(fragment, dialog, v);
                break;
            case 15:
                FragmentSettings.onDeleteDataDialogClick(fragment, dialog, v);
                break;
            case 16:
                FragmentSettings.onCloseDialogClick(fragment, dialog, v);
                break;
            case 17:
                FragmentSettings.onLicenseDialogClick(fragment, dialog, v);
                break;
            case 18:
                FragmentSettings.onNotificationDialogClick(fragment, dialog, v);
                break;
            case 19:
                FragmentSettings.onReminderDialogClick(fragment, dialog, v);
                break;
            // Catches 20 and every unmatched value, negatives included, so an out-of-range kind
            // runs the export handler instead of throwing.
            default:
                FragmentSettings.onExportDialogClick(fragment, dialog, v);
                break;
        }
    }
}
