/*
 * Maps each button of the share dialog to a static DialogShare handler by kind: 0 to 4 pick text,
 * image, PDF, Excel or CSV output, and any other value closes. Each call passes the stored dialog
 * and the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdiarios.dialogs.DialogShare;

public final class ShareClickListener implements View.OnClickListener {

    /**
     * Final, so each button's listener keeps its format for life.
     */
    public final int kind;
    public final DialogShare share;

    public ShareClickListener(final DialogShare dialog, final int listenerKind) {
        kind = listenerKind;
        share = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogShare.onShareTextClick(share, v);
                break;
            case 1:
                DialogShare.onShareImageClick(share, v);
                break;
            case 2:
                DialogShare.onSharePdfClick(share, v);
                break;
            case 3:
                DialogShare.onShareExcelClick(share, v);
                break;
            case 4:
                DialogShare.onShareCsvClick(share, v);
                break;
            default:
                DialogShare.onCloseClick(share, v);
                break;
        }
    }
}
