package mic.app.gastosdiarios.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import app.dispatch.TargetRunnable;

/**
 * Draws a TapTarget over the screen: the screen darkened, a ring around the target and its title
 * and description. A tap anywhere closes it and runs the given onDismiss.
 */
public class TapTargetView extends View {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable onDismiss;
    private TapTarget target;

    public TapTargetView(Context context, Runnable onDismiss) {
        super(context);
        this.onDismiss = onDismiss;
        setClickable(true);
    }

    /**
     * Shows the target over the activity as soon as the target's view is laid out.
     */
    public static TapTargetView showFor(Activity activity, ViewTapTarget target, Runnable onDismiss) {
        TapTargetView view = new TapTargetView(activity, onDismiss);
        // The view is returned at once. The runnable passed here runs only once the target's view
        // has a size.
        ViewTapTarget.runWhenReady(target, new TargetRunnable(view, target, activity.getWindow().getDecorView(), -1));
        return view;
    }

    public static void showTarget(TapTargetView view, TapTarget target, ViewGroup viewGroup) {
        view.target = target;
        view.setContentDescription(target.title + "\n" + target.description);
        // The view fills the parent, so a tap anywhere reaches it.
        viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        ((ViewGroup) getParent()).removeView(this);
        // onDismiss may be null, and then nothing runs.
        if (onDismiss != null) onDismiss.run();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw needs the target that showTarget sets before adding the view.
        float density = getResources().getDisplayMetrics().density;
        // The radius is half the larger side plus 12 dp. For example, a 48 by 40 px target at
        // density 2 gives 24 + 24 = 48 px.
        float radius = Math.max(target.bounds.width(), target.bounds.height()) / 2f + 12 * density;
        canvas.drawColor(0xE61A3A6B);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        canvas.drawCircle(target.bounds.exactCenterX(), target.bounds.exactCenterY(), radius, paint);

        // The texts go below the target when it stands in the upper half, above it otherwise.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(16 * density);
        // A margin of 24 dp on each side, matching the translate below.
        int width = (int) (getWidth() - 48 * density);
        String text = target.title + "\n\n" + target.description;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        boolean below = target.bounds.centerY() < getHeight() / 2;
        // A 24 dp gap is left between the ring and the text.
        float top = below ? target.bounds.centerY() + radius + 24 * density
                : target.bounds.centerY() - radius - 24 * density - layout.getHeight();
        canvas.save();
        canvas.translate(24 * density, top);
        layout.draw(canvas);
        canvas.restore();
    }
}
