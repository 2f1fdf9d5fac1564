/*
 * Draws a chart inside a custom view from the data handed to setData, which stores it and asks for
 * a redraw. onDraw first stacks a legend of the series at the bottom of the view, each row with a
 * bar scaled against the widest series. It then uses the space above the legend for either a pie
 * (drawPie) or bars or lines (drawSeries). The sorted legend list decides the pie slices and the
 * legend order. The series and values lists keep their given order and drive the bars and lines,
 * so the i-th series must match the i-th values array.
 */
package mic.app.gastosdiarios.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ComparatorDispatcher;
import mic.app.gastosdiarios.models.ModelCategoryWidth;

/**
 * Draws the report graphics: bars or lines of one or more series over a row of labels, or a pie of
 * the series, with a legend of the series below, widest first.
 */
public class ViewGraphics extends View {

    public static final int BARS = 0;
    public static final int LINES = 1;
    public static final int PIE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text size and base spacing of 12 scaled pixels, so it follows the user's font scale; every
     * margin, row height and marker size is a multiple of it.
     */
    private final float unit;
    private int type;
    private List<String> labels = new ArrayList<>();
    private List<ModelCategoryWidth> series = new ArrayList<>();
    private List<double[]> values = new ArrayList<>();
    /**
     * The series widest first, sorted once when they are set.
     */
    private List<ModelCategoryWidth> legend = new ArrayList<>();

    public ViewGraphics(Context context, AttributeSet attrs) {
        super(context, attrs);
        unit = 12 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Orders by absolute width, largest first: widths -5 and 3 give Double.compare(3, 5) < 0, so
     * -5 comes first.
     */
    public static int compareCategoryWidths(ModelCategoryWidth first, ModelCategoryWidth second) {
        return Double.compare(Math.abs(second.getWidth()), Math.abs(first.getWidth()));
    }

    /**
     * values.get(s)[p] is the value of series s at label p; a pie takes the widths of the series.
     */
    public void setData(int type, List<String> labels, List<ModelCategoryWidth> series, List<double[]> values) {
        this.type = type;
        this.labels = labels;
        this.series = series;
        this.values = values;
        // A copy, so sorting it leaves the caller's series list in its own order, which drawSeries
        // needs because it indexes series in step with values.
        legend = new ArrayList<>(series);
        legend.sort(new ComparatorDispatcher(16));
        invalidate();
    }

    /**
     * The series as the legend shows them, widest first.
     */
    public List<ModelCategoryWidth> getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no series nothing at all is drawn, not even the zero line or the labels.
        if (legend.isEmpty()) return;
        paint.setTextSize(unit);
        float line = unit * 1.6f;
        // Legend rows fill the bottom: with a unit of 24 px each row is 38.4 px, so three series
        // on a 1000 px view start at 884.8.
        float top = getHeight() - legend.size() * line;
        // After sorting, index 0 is the widest; the tiny floor keeps the division defined when
        // every width is zero.
        float maxWidth = (float) Math.max(Math.abs(legend.get(0).getWidth()), 1e-9);
        for (int i = 0; i < legend.size(); i++) {
            ModelCategoryWidth item = legend.get(i);
            float y = top + i * line;
            float bar = (float) (Math.abs(item.getWidth()) / maxWidth) * (getWidth() / 3f);
            paint.setColor(item.getColor());
            // Bars span up to a third of the view's width; the 2 px minimum keeps a zero-width
            // series visible.
            canvas.drawRect(unit, y, unit + Math.max(bar, 2), y + unit, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(item.getCategory(), unit * 2 + getWidth() / 3f, y + unit, paint);
        }
        // The chart gets what is left above the legend, less a gap of one and a half rows; when
        // the series leave no height, only the legend is drawn.
        RectF area = new RectF(unit, unit, getWidth() - unit, top - line * 1.5f);
        if (area.height() <= 0) return;
        if (type == PIE) {
            drawPie(canvas, area, legend);
        } else {
            drawSeries(canvas, area, line);
        }
    }

    private void drawPie(Canvas canvas, RectF area, List<ModelCategoryWidth> legend) {
        double total = 0;
        for (ModelCategoryWidth item : legend) total += Math.abs(item.getWidth());
        float radius = Math.min(area.width(), area.height()) / 2;
        RectF circle = new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        // -90 degrees is twelve o'clock, and slices follow clockwise in legend order, each sized
        // by its share of the absolute total, so widths 30 and 10 take 270 and 90 degrees.
        float start = -90;
        for (ModelCategoryWidth item : legend) {
            // An all-zero total draws empty slices instead of dividing by zero.
            float sweep = total == 0 ? 0 : (float) (360 * Math.abs(item.getWidth()) / total);
            paint.setColor(item.getColor());
            canvas.drawArc(circle, start, sweep, true, paint);
            start += sweep;
        }
    }

    /**
     * Bars side by side for each label, or one line per series, over a scale from the lowest to
     * the highest value (zero always in it).
     */
    private void drawSeries(Canvas canvas, RectF area, float line) {
        // Starting both ends at 0 keeps the zero line inside the scale even when all values share
        // one sign.
        double min = 0, max = 0;
        for (double[] column : values) {
            for (double value : column) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        // All values at zero would give a zero span; 1 keeps the scale finite.
        double span = max - min == 0 ? 1 : max - min;
        int count = labels.size();
        float group = area.width() / Math.max(count, 1);
        // Pixel height of the value 0: with min -20 and max 80 the span is 100, so a 500 px area
        // ending at 600 puts it at 500.
        float zero = (float) (area.bottom - (0 - min) / span * area.height());
        paint.setColor(Color.GRAY);
        canvas.drawLine(area.left, zero, area.right, zero, paint);
        // Only every step-th label is shown, so each gets about six units of width: 30 labels, a
        // unit of 24 and a width of 720 give a step of 6.
        int step = (int) Math.ceil(count * unit * 6 / area.width());
        for (int p = 0; p < count; p += Math.max(step, 1)) {
            canvas.drawText(labels.get(p), area.left + p * group, area.bottom + line, paint);
        }
        paint.setStrokeWidth(unit / 4);
        for (int s = 0; s < values.size(); s++) {
            paint.setColor(series.get(s).getColor());
            // Together a group's bars take 80% of its width, leaving 10% on each side.
            float bar = group * 0.8f / values.size();
            for (int p = 0; p < count; p++) {
                // Each values array must hold at least labels.size() entries, because every label
                // index is read.
                float y = (float) (area.bottom - (values.get(s)[p] - min) / span * area.height());
                if (type == BARS) {
                    float x = area.left + p * group + group * 0.1f + s * bar;
                    // Taking min and max of y and the zero line lets a negative value hang below
                    // the zero line.
                    canvas.drawRect(x, Math.min(y, zero), x + bar, Math.max(y, zero), paint);
                } else {
                    float x = area.left + (p + 0.5f) * group;
                    canvas.drawCircle(x, y, unit / 3, paint);
                    if (p > 0) {
                        // Recomputes the previous point's height so the segment joins that point
                        // to this one.
                        float previous = (float) (area.bottom - (values.get(s)[p - 1] - min) / span * area.height());
                        canvas.drawLine(x - group, previous, x, y, paint);
                    }
                }
            }
        }
    }
}
