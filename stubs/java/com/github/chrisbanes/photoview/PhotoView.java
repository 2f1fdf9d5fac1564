// Stand-in for PhotoView (not served here): a plain ImageView whose setRotationTo turns the shown image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the image to the given angle in degrees (not added to the current one). */
    public void setRotationTo(float rotationDegree) {
        setRotation(rotationDegree);
    }
}
