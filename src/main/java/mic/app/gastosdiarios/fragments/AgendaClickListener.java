/*
 * Sends each agenda control's click to its own static handler in FragmentAgenda. The caller
 * chooses kind when it creates the listener, and the clicked view is passed through unchanged.
 * Because kind is final, a listener stays bound to one control for its whole life.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * Agenda controls dispatched by kind 0 to 12. Values 8 to 10 choose the pending, paid or all
 * filter. Any value other than 0 to 11, including negatives, closes the search via onCloseClick.
 */
public final class AgendaClickListener implements View.OnClickListener {
    /**
     * 0 add, 1 previous month, 2 next month, 3 today, 4 calendar, 5 list, 6 filter, 7 search, 11
     * month; the values 8 to 10 and the fallback are covered in the comment above.
     */
    public final int kind;
    public final FragmentAgenda fragment;

    public AgendaClickListener(FragmentAgenda fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                FragmentAgenda.onAddClick(fragment, v);
                break;
            case 1:
                FragmentAgenda.onPreviousMonthClick(fragment, v);
                break;
            case 2:
                FragmentAgenda.onNextMonthClick(fragment, v);
                break;
            case 3:
                FragmentAgenda.onTodayClick(fragment, v);
                break;
            case 4:
                FragmentAgenda.onCalendarClick(fragment, v);
                break;
            case 5:
                FragmentAgenda.onListClick(fragment, v);
                break;
            case 6:
                FragmentAgenda.onFilterClick(fragment, v);
                break;
            case 7:
                FragmentAgenda.onSearchClick(fragment, v);
                break;
            case 8:
                FragmentAgenda.onPendingClick(fragment, v);
                break;
            case 9:
                FragmentAgenda.onPaidClick(fragment, v);
                break;
            case 10:
                FragmentAgenda.onAllClick(fragment, v);
                break;
            case 11:
                FragmentAgenda.onMonthClick(fragment, v);
                break;
            // This branch catches 12 and every unmatched value, so a wrong kind runs onCloseClick
            // instead of throwing.
            default:
                FragmentAgenda.onCloseClick(fragment, v);
                break;
        }
    }
}
