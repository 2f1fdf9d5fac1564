package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentMovementList}.
 */
public final class MovementListClickListener implements View.OnClickListener {

    public final FragmentMovementList fragment;
    /**
     * 0 to 11 select their own handlers, and any other value runs onCase12.
     */
    public final int action;

    public MovementListClickListener(FragmentMovementList fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Thirteen handlers rely on fixed numbering; a code passed by the fragment that is not
        // listed here reaches onCase12 rather than failing.
        switch (action) {
            case 0:
                FragmentMovementList.onCase0(fragment, view);
                break;
            case 1:
                FragmentMovementList.onCase1(fragment, view);
                break;
            case 2:
                FragmentMovementList.onCase2(fragment, view);
                break;
            case 3:
                FragmentMovementList.onCase3(fragment, view);
                break;
            case 4:
                FragmentMovementList.onCase4(fragment, view);
                break;
            case 5:
                FragmentMovementList.onCase5(fragment, view);
                break;
            case 6:
                FragmentMovementList.onCase6(fragment, view);
                break;
            case 7:
                FragmentMovementList.onCase7(fragment, view);
                break;
            case 8:
                FragmentMovementList.onCase8(fragment, view);
                break;
            case 9:
                FragmentMovementList.onCase9(fragment, view);
                break;
            case 10:
                FragmentMovementList.onCase10(fragment, view);
                break;
            case 11:
                FragmentMovementList.onCase11(fragment, view);
                break;
            default:
                FragmentMovementList.onCase12(fragment, view);
                break;
        }
    }

}
