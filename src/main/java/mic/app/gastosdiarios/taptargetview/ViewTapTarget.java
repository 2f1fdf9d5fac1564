package mic.app.gastosdiarios.taptargetview;

/**
 * A TapTarget placed on a view of the screen.
 */
public class ViewTapTarget extends TapTarget {

    public static void runWhenReady(ViewTapTarget target, Runnable runnable) {
        throw new UnsupportedOperationException();
    }

}
