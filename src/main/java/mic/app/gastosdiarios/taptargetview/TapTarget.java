package mic.app.gastosdiarios.taptargetview;

import android.graphics.Rect;

/**
 * A target to highlight with a TapTargetView: its title, its description and the area of the
 * screen it stands on.
 */
public class TapTarget {

    public final String title;
    public final String description;
    /**
     * Bounds start empty. runWhenReady fills them from the view's place in its window.
     */
    public final Rect bounds = new Rect();

    public TapTarget(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
