package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A class used to implement the onClickListeners on the {@link android.app.Dialog}s
 * of {@link FragmentFrequentRecords} and {@link FragmentTransfer}.
 */
public final class FragmentActionClickListener implements View.OnClickListener {

    /**
     * Typed as the common Fragment base; onClick casts it to FragmentFrequentRecords or
     * FragmentTransfer by action.
     */
    public final Fragment fragment;
    public final String text;
    /**
     * A ListView for action 0 and an EditText for action 1; it is separate from the clicked view
     * that onClick receives.
     */
    public final View view;
    /**
     * first, second and third are views for action 0 and Strings for action 1, so they are only
     * meaningful alongside the action.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Dialog dialog;
    /**
     * Set only by the constructors, which tie each action to the field types its cast in onClick
     * needs.
     */
    public final int action;

    /**
     * The text views go into second and third in argument order, and case 0 hands them back in
     * that same order.
     */
    public FragmentActionClickListener(FragmentFrequentRecords fragment,String text,ListView listView,
                                       Button button, TextView textCount, TextView textTotal, Dialog dialog){
        action = 0;
        this.fragment = fragment;
        this.text = text;
        this.view = listView;
        this.first = button;
        this.second = textCount;
        this.third = textTotal;
        this.dialog = dialog;
    }

    /**
     * text holds the currency of the first account, and first, second and third hold the two
     * accounts and the currency of the second, in the order case 1 reads them back.
     */
    public FragmentActionClickListener(FragmentTransfer fragment,Dialog dialog,EditText editText,
                                       String isoCodeFrom,String accountFrom,String accountTo,String isoCodeTo){
        action = 1;
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = editText;
        this.text = isoCodeFrom;
        this.first = accountFrom;
        this.second = accountTo;
        this.third = isoCodeTo;
    }

    @Override
    public final void onClick(View view) {
        // Any value but 0 runs the transfer branch; the constructors only ever set 0 or 1.
        switch (action) {
            case 0:
                // this.view is the stored ListView, while the last argument is the view that was
                // clicked.
                FragmentFrequentRecords.onRecordNowClick((FragmentFrequentRecords) fragment,text,(ListView) this.view,
                                                         (Button) first,(TextView) second,(TextView) third,dialog,view);
                break;
            default:
                FragmentTransfer.onRateAcceptClick((FragmentTransfer) fragment,dialog,(EditText) this.view,text,
                                                   (String) first,(String) second,(String) third,view);
                break;
        }
    }

}
