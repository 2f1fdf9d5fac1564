package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentHome}.
 */
public final class HomeClickListener implements View.OnClickListener {

    public final FragmentHome fragment;
    /**
     * 0 to 6 select their own handlers, and any other value runs onCase7.
     */
    public final int action;

    public HomeClickListener(FragmentHome fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // New actions must be added before the default, since every unlisted code already reaches
        // onCase7.
        switch (action) {
            case 0:
                FragmentHome.onCase0(fragment, view);
                break;
            case 1:
                FragmentHome.onCase1(fragment, view);
                break;
            case 2:
                FragmentHome.onCase2(fragment, view);
                break;
            case 3:
                FragmentHome.onCase3(fragment, view);
                break;
            case 4:
                FragmentHome.onCase4(fragment, view);
                break;
            case 5:
                FragmentHome.onCase5(fragment, view);
                break;
            case 6:
                FragmentHome.onCase6(fragment, view);
                break;
            default:
                FragmentHome.onCase7(fragment, view);
                break;
        }
    }

}
