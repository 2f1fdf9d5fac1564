package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * The constructor takes its arguments in the order index, then dialog, unlike the field order, so
 * callers must follow the constructor.
 */
public final class TrendsTextDialogClickListener implements View.OnClickListener {

    public final FragmentTrends trends;
    public final TextView textView;
    public final Dialog dialog;
    public final int index;
    public final int mode;

    public TrendsTextDialogClickListener(FragmentTrends trends, TextView textView, int index, Dialog dialog,
            int mode) {
        this.mode = mode;
        this.trends = trends;
        this.textView = textView;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the slot's choice and any other value clears it; both get the stored target
        // TextView and the clicked view.
        switch (mode) {
            case 0:
                FragmentTrends.onSlotClick(trends, textView, index, dialog, view);
                break;
            default:
                FragmentTrends.onSlotClearClick(trends, textView, index, dialog, view);
        }
    }
}
