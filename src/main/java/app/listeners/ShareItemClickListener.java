/*
 * Handles item clicks in the share dialog's lists. It forwards the stored DialogShare, item list
 * and current Dialog, together with the AdapterView arguments, to one of two DialogShare handlers
 * chosen by kind.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import mic.app.gastosdiarios.dialogs.DialogShare;

public final class ShareItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final DialogShare share;
    /**
     * A raw ArrayList with no element type, so the compiler checks nothing about its contents. The
     * handler receives the same list reference the caller passed in.
     */
    public final ArrayList items;
    public final Dialog dialog;

    public ShareItemClickListener(final DialogShare dialogShare,
                                  final ArrayList shareItems,
                                  final Dialog currentDialog,
                                  final int listenerKind) {
        kind = listenerKind;
        share = dialogShare;
        items = shareItems;
        dialog = currentDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        switch (kind) {
            case 0:
                DialogShare.onShareItemClick(share, items, dialog, adapter, view, position, id);
                break;
            default:
                DialogShare.onShareOptionClick(share, items, dialog, adapter, view, position, id);
                break;
        }
    }
}
