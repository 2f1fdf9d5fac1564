package mic.app.gastosdiarios.models;

/**
 * A series of the graphics view (a category or an account) with its colour and its width: the sum
 * of its values, which sizes its bar in the legend.
 */
public class ModelCategoryWidth {

    private final String category;
    private final int color;
    private final double width;

    /**
     * width may be negative or zero; the graphics view sizes legend bars and pie slices by its
     * absolute value.
     */
    public ModelCategoryWidth(String category, int color, double width) {
        this.category = category;
        this.color = color;
        this.width = width;
    }

    public String getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public double getWidth() {
        return width;
    }
}
