package mic.app.gastosdiarios.taptargetview;

import android.view.View;

import app.dispatch.RunnableDispatcher;

/**
 * A TapTarget placed on a view of the screen.
 */
public class ViewTapTarget extends TapTarget {

    private static final long RETRY_DELAY = 100;

    public final View view;

    public ViewTapTarget(View view, String title, String description) {
        super(title, description);
        this.view = view;
    }

    /**
     * Runs the runnable once the view has its size, with the target's bounds set to where the view
     * stands in its window; until then it tries again a moment later.
     */
    public static void runWhenReady(ViewTapTarget target, Runnable runnable) {
        View view = target.view;
        // A zero width or height means the view is not laid out yet, and its place would be wrong.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // RETRY_DELAY is in milliseconds, as postDelayed takes.
            view.postDelayed(new RunnableDispatcher(-1, target, runnable), RETRY_DELAY);
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // getLocationInWindow gives the top-left corner; the view's width and height give the
        // other corner.
        target.bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        runnable.run();
    }
}
