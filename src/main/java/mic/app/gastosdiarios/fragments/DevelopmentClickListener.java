package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * A class used to implement the onClickListeners on {@link FragmentDevelopment}.
 */
public final class DevelopmentClickListener implements View.OnClickListener {

    /**
     * Held for the listener's lifetime, so the fragment stays reachable while any view still holds
     * this listener.
     */
    public final FragmentDevelopment fragment;
    /**
     * Selects the handler; 0 and 1 have their own cases, and any other value, negative ones
     * included, falls to the default.
     */
    public final int action;

    public DevelopmentClickListener(FragmentDevelopment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The default branch is a catch-all, so a new handler needs an explicit case added above
        // it, or its code value will run onTranslationsClick.
        switch (action) {
            case 0:
                FragmentDevelopment.onFaqClick(fragment, view);
                break;
            case 1:
                FragmentDevelopment.onSuggestionsClick(fragment, view);
                break;
            default:
                FragmentDevelopment.onTranslationsClick(fragment, view);
                break;
        }
    }

}
