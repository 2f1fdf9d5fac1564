/*
 * Sends a click on FragmentIntro01 to onCurrencyClick when the listener is built with code 0, and
 * to onSignInClick for every other code, passing the fragment and the clicked view.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentIntro01}.
 */
public final class IntroClickListener implements View.OnClickListener {

    public final FragmentIntro01 fragment;
    public final int action;

    public IntroClickListener(FragmentIntro01 fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 1 and -5 both reach onSignInClick.
        switch (action) {
            case 0:
                FragmentIntro01.onCurrencyClick(fragment, view);
                break;
            default:
                FragmentIntro01.onSignInClick(fragment, view);
                break;
        }
    }
}
