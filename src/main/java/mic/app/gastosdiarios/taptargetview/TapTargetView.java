package mic.app.gastosdiarios.taptargetview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a TapTarget over the screen.
 */
public class TapTargetView extends View {

    public TapTargetView(Context context) {
        super(context);
    }

    public static void showTarget(TapTargetView view, TapTarget target, ViewGroup viewGroup) {
        throw new UnsupportedOperationException();
    }

}
