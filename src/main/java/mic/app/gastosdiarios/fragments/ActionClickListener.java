/*
 * Sends a click to one of three static handlers, in FragmentAccounts, FragmentFrequentRecords or
 * FragmentTransfer, along with the views and strings that handler needs. Each constructor fixes
 * kind and puts its arguments into shared, loosely typed fields. onClick reads kind, casts those
 * fields back to the types that constructor accepted, and adds the clicked view as the last
 * argument.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only the constructors set this, to 0, 1 or 2, so it also tells onClick which casts will
     * succeed.
     */
    public final int kind;
    public final Fragment owner;
    public final View view;
    /**
     * Declared as TextView so it can hold the EditText of kinds 0 and 2 as well as the Button of
     * kind 1.
     */
    public final TextView widget;
    public final String text;
    /**
     * Declared as Object so it can hold a String for kinds 0 and 2 or a TextView for kind 1;
     * valueB follows the same rule.
     */
    public final Object valueA;
    public final Object valueB;

    public ActionClickListener(FragmentAccounts owner, ImageView view, EditText widget,
            String text, String valueA, String valueB) {
        this.kind = 0;
        this.owner = owner;
        this.view = view;
        this.widget = widget;
        this.text = text;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    /**
     * Kind 1 takes the text before the views, and valueA and valueB receive TextViews rather than
     * strings.
     */
    public ActionClickListener(FragmentFrequentRecords owner, String text, ListView view,
            Button widget, TextView valueA, TextView valueB) {
        this.kind = 1;
        this.owner = owner;
        this.text = text;
        this.view = view;
        this.widget = widget;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    public ActionClickListener(FragmentTransfer owner, ImageView view, String text, String valueA,
            String valueB, EditText widget) {
        this.kind = 2;
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.valueA = valueA;
        this.valueB = valueB;
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentAccounts.onRequestExchangeRateClick((FragmentAccounts) owner, (ImageView) view, (EditText) widget, text, (String) valueA, (String) valueB, v);
                break;
            case 1:
                FragmentFrequentRecords.onShowRecordsClick((FragmentFrequentRecords) owner, text, (ListView) view, (Button) widget, (TextView) valueA, (TextView) valueB, v);
                break;
            // Only kind 2 reaches this branch, because no constructor sets any other value.
            default:
                FragmentTransfer.onRequestExchangeRateClick((FragmentTransfer) owner, (ImageView) view, text, (String) valueA, (String) valueB, (EditText) widget, v);
                break;
        }
    }
}
