package mic.app.gastosdiarios.fragments;

/**
 * A class used to implement the runnables of {@link FragmentMovementList}.
 */
public final class MovementListRunnable implements Runnable {

    public final FragmentMovementList fragment;
    /**
     * 0 runs loadInBackground, and any other value runs showLoaded.
     */
    public final int action;

    public MovementListRunnable(FragmentMovementList fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The handler runs on whatever thread executes this Runnable; no thread is chosen here.
        switch (action) {
            case 0:
                FragmentMovementList.loadInBackground(fragment);
                break;
            default:
                FragmentMovementList.showLoaded(fragment);
                break;
        }
    }

}
