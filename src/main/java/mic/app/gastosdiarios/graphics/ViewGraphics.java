package mic.app.gastosdiarios.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mic.app.gastosdiarios.models.ModelCategoryWidth;

/**
 * Draws the report graphics.
 */
public class ViewGraphics extends View {

    public ViewGraphics(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int compareCategoryWidths(ModelCategoryWidth first, ModelCategoryWidth second) {
        throw new UnsupportedOperationException();
    }

}
